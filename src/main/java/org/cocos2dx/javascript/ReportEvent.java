/*
 * Forwards game events to MpsdkApi reports, using the game id and user id held in GameDef. The
 * WeChat login report either initializes the SDK-based conversion tracker or records the
 * registration time for later reports.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.qmo.game.mpsdk.base.MpsdkApi;

public class ReportEvent {
    /**
     * Copied once, when this class is first initialized. It holds the channel value only if that
     * happens after SdkInitApp.onCreate has replaced GameDef.GAME_ID. reportLevelChange reads
     * GameDef.GAME_ID directly.
     */
    public static String gameId = GameDef.GAME_ID; //游戏id

    public static void reportStart(String userID, String event_name, int reportId, long reg_time){
        MpsdkApi.getInstance().reportTransformActive(userID, event_name, reportId, reg_time);
    }

    //微信登录
    public static void reportWXLoginTransform(String regTimeStr){
        if (GameDef.IS_USE_SDK_TRANS) {
            if (GameDef.TRANSFORM_PLAT.equals(GameDef.VIDEO_CHANNEL_KWAI)) {
            } else if (GameDef.TRANSFORM_PLAT.equals(GameDef.VIDEO_CHANNEL_BYTEDANCE)) {
                SdkInitApp.initTTTransform();
            } else if (GameDef.TRANSFORM_PLAT.equals(GameDef.VIDEO_CHANNEL_GDT)) {
            }
        }else{
            // Stores the parsed time in GameDef.REG_TIME for reportTransformWatchVideo. A
            // non-numeric string throws NumberFormatException.
            long regLong = GameDef.REG_TIME = Long.parseLong(regTimeStr);
            //微信登录上报
            MpsdkApi.getInstance().reportTransformActive(gameId, GameDef.USER_ID, 2, regLong);
        }
    }

    //次日留存上报
    public static void reportNextDayRetention(String reg_time){
        long regTime = Long.parseLong(reg_time);
        MpsdkApi.getInstance().reportTransformNextDayRetention(gameId, GameDef.USER_ID, regTime);
    }

    //看视频
    public static void reportTransformWatchVideo(){
        // REG_TIME stays 0 unless a non-SDK WeChat login report ran first.
        long regTime = GameDef.REG_TIME;
        MpsdkApi.getInstance().reportTransformWatchVideo(gameId, GameDef.USER_ID, regTime);
        MpsdkApi.getInstance().reportTransformActive(gameId, GameDef.USER_ID, 3, regTime);
    }

    //打印微信信息
    public static void reportWxInfo(String nickname, String unionid){
        Log.e("cocos", "nickname:" + nickname + ",unionid:" + unionid);
    }

    public static void reportLevelChange(int level){
        Log.e("cocos", "reportLevelChange:" + level + "Lv");
        MpsdkApi.getInstance().reportTransformLevel(GameDef.GAME_ID, GameDef.USER_ID, level);
    }
}

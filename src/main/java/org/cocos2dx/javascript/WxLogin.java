/*
 * Drives the WeChat login through MpsdkApi and reports every outcome to the game's JavaScript
 * through Tools.RunJS. The listener stores the account and then the profile fields in static
 * fields. It then calls accountFinish or accountOthersFinish, which read those statics back.
 * Errors are toasted and forwarded to loginFail, and both cancel and deny map to
 * loginCancelByUser.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.qmo.game.mpsdk.base.Account;
import com.qmo.game.mpsdk.base.MpsdkApi;
import com.qmo.game.mpsdk.base.OnLoginListener;

public class WxLogin {

    public static Account account;
    public static String nickName = "";
    public static String avatarUrl = "";
    public static String others = "";

    public static String TAG = "WxLogin";

    public static void loginWx(boolean useShumengDid) {

        String deviceId = null;
        // A device id is passed only when requested and GameDef holds a non-empty one; otherwise
        // null goes to loginWX.
        if(useShumengDid && GameDef.shumengDid.length() > 0){
            deviceId = GameDef.shumengDid;
        }

        MpsdkApi.getInstance().loginWX(AppActivity._ins, deviceId, new OnLoginListener() {
            //授权登陆成功，返回微信授权结果
            @Override
            public void onSuccess(Account account) {
                Log.e(TAG, "onSuccess" + account.toString());
                // The static account must be set before accountFinish runs, because that method
                // reads the field, not this parameter.
                WxLogin.account = account;
                GameDef.USER_ID = account.getOpenId();
                accountFinish();
            }

            //授权登陆失败
            @Override
            public void onError(String code, String message) {
                Log.e(TAG, "onError:" + code + "," + message);
                Tools.toast("登录失败：code=" + code + ",msg=" + message);
                loginFail(code, message);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel 应该在5s后再次拉起微信授权");
                loginCancelByUser();
            }

            @Override
            public void onDenied() {
                Log.e(TAG, "onDenied 应该在5s后再次拉起微信授权");
                loginCancelByUser();
            }

            @Override
            public void onGetUserInfo(String openId, String nickname, String avatarUrl, String others) {
                Log.e(TAG, "onGetUserInfo:" + openId + "," + nickname + "," + avatarUrl);
                nickName = nickname;
                WxLogin.avatarUrl = avatarUrl;
                WxLogin.others = others;
                accountOthersFinish();
            }
        });
    }

    //返回微信信息，openid等账号信息
    public static void accountFinish() {
        Tools.RunJS("accountFinish('"+ account.getOpenId() +"','" + account.getUnionId() + "','" + account.getUserStatus() + "')");
    }

    //返回微信信息，nickname等信息
    public static void accountOthersFinish() {
        Tools.RunJS("accountOthersFinish('"+ escapeJs(nickName) +"','" + escapeJs(avatarUrl) + "','" + escapeJs(others) + "')");
    }

    //返回微信登录失败回调
    public static void loginFail(String code, String msg) {
        Tools.RunJS("loginWxFail('"+ escapeJs(code) +"','" + escapeJs(msg) + "')");
    }

    //返回用户取消登录
    public static void loginCancelByUser() {
        Tools.RunJS("loginWxCanelByUser()");
    }

    // 转义后可安全放入单引号的 JS 字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; e.g. it's becomes it\'s. A null value stays null and reaches JS
        // as the text null inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}

/*
 * Wraps one rewarded video ad object for a single placement id and turns its SDK callbacks into
 * the state and notification methods of BaseRewardVideo. The constructor creates the ad, registers
 * this object as its listener and starts a timer that polls the SDK, moving the state to cached
 * whenever a ready ad is reported. show checks readiness, tells JavaScript and starts playback.
 * Play start records ad info and eCPM and sets custom placement data from RewardVideoFlowGroup.
 * Close reloads the ad so the next show has one.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.qmo.game.mpsdk.base.MpsdkApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Tools;

public class TOPONRewardVideo extends BaseRewardVideo implements ATRewardVideoListener {
    private ATRewardVideoAd mAd;

    public TOPONRewardVideo(AppActivity context, String adid) {
        TAG = "cocos_TOPONRewardVideo(" + adid + "):";
        this.context = context;
        this.adid = adid;

        mAd = new ATRewardVideoAd(this.context, adid);
        mAd.setAdListener(this);
        setAdState(AdState.NONE);
        startTimer();
    }

    public void loadAd() {
        Log.d(TAG, "loadAd");
        // Each call to loadAd clears the count of refused show attempts.
        showFailTimes = 0;
        if (mAd == null) {
            Log.e(TAG, "拉取失败：mAd = null !!!");
        }

        // A second request while the SDK is already loading is skipped, but the state is still set
        // to LOADING so that it matches the SDK.
        if (isLoading()) {
            Log.e(TAG, "取消加载,因为正在加载中");
            setAdState(AdState.LOADING);
            return;
        }

        mAd.load();
        setAdState(AdState.LOADING);
    }

    private int showFailTimes = 0;
    private int MAX_SHOW_FAIL_TIMES = 3;

    //展示
    public boolean show(String scene) {
        // Reset for each show attempt. The click callback goes through click, and the close
        // callback logs the flag.
        isClick = false;
        this.scene = scene;

        if (mAd == null) {
            Tools.toast("广告准备中...");
            showFailTimesPlus();
            return false;
        }
        // Every refused attempt counts toward MAX_SHOW_FAIL_TIMES and sends adShowFail to
        // JavaScript.
        if (isLoading() || !isReady()) {
            Tools.toast("广告准备中...");
            showFailTimesPlus();
            return false;
        }

        // JS is told the show succeeded before the SDK actually shows.
        Tools.RunJS("adShowSucc('" + adid + "')");

        mAd.show(context);
        // SHOWING keeps refreshAdState from overwriting the state while the ad plays.
        setAdState(AdState.SHOWING);

        return true;
    }

    public boolean isReady() {
        if (mAd == null) {
            return false;
        }
        return mAd.isAdReady();
    }

    public boolean isLoading() {
        if (mAd == null) {
            return false;
        }

        ATAdStatusInfo info = mAd.checkAdStatus();
        if (info == null) {
            return false;
        }
        return info.isLoading();
    }

    public void showFailTimesPlus() {
        showFailTimes++;
        // On the third refused show, loadAd runs and resets the count to zero. As a result, a
        // reload is forced after every three refusals in a row.
        if (showFailTimes == MAX_SHOW_FAIL_TIMES) {
            loadAd();
        }
        Tools.RunJS("adShowFail('" + adid + "')");
    }

    public void startTimer() {
        // The first check comes after 5 seconds, then one runs every second on the timer's own
        // thread. Each constructed object starts its own timer.
        new Timer().schedule(new TimerTask() {
            public void run() {
                refreshAdState();
            }
        }, 5000, 1000);
    }

    public void refreshAdState() {

        // CASHED and SHOWING are left as they are, so polling does not report a cached ad again or
        // mark a playing ad as cached.
        if (adState == AdState.CASHED || adState == AdState.SHOWING) { //已缓存或展示中不刷新
            return;
        }

        if (isReady() && !isLoading()) {
            Log.e(TAG, "更新广告状态 isReady = true");
            loadSucc();
        }
    }

    public void refreshPlacement(double ecpm, int channel, String placementid) {
        // 定向
        Log.e(TAG, "scene:" + scene);
        Map<String, Object> localMap;
        // 免费金币
        if ("11".equals(scene)) {
            localMap = new HashMap<>();
            localMap.put("type", "gold");
            localMap.put("channel", channel);
            localMap.put("placementid", placementid);
            ATSDK.initPlacementCustomMap(adid, localMap);
            Log.e(TAG, "setCustomGroup: gold" + ", ecpm: " + ecpm);
            return;
        }

        int type = RewardVideoFlowGroup.getTypeByEcpm(ecpm);
        localMap = new HashMap<>();
        localMap.put("type", "" + type);
        localMap.put("channel", channel);
        localMap.put("placementid", placementid);
        // The map is registered with the SDK under this object's adid, so it is tied to this
        // placement.
        ATSDK.initPlacementCustomMap(adid, localMap);
        Log.e(TAG, "setCustomGroup: " + type + " ecpm: " + ecpm);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loadSucc();
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        loadFail(adError.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
        Log.e(TAG, "on show:" + entity.getNetworkPlacementId() + ",channel:" + entity.getChannel() + ",firmId:" + entity.getNetworkFirmId());

        adJsonInfo = MpsdkApi.getInstance().getAdInfo(entity);
        String placementId = entity.getNetworkPlacementId();
        int firmId = entity.getNetworkFirmId();
        showStart(placementId, firmId);

        double ecpm = entity.getEcpm();
        refreshPlacement(ecpm, firmId, placementId);

        // ecpm
        String json = "refreshEcpm('" + placementId + "','" + ecpm + "')";
        // The eCPM report is passed to the activity as a ready-made JavaScript call string instead
        // of being run here.
        context.setRefreshEcpm(json);
    }

    // 播放完成
    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
        Log.e(TAG, "播放结束");
        showEnd();
    }

    // 播放失败
    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
        Log.e(TAG, "播放失败 onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
        showFailed(entity.getNetworkPlacementId());
    }

    // 播放关闭
    @Override
    public void onRewardedVideoAdClosed(ATAdInfo entity) {
        Log.d(TAG, "onRewardedVideoAdClosed,isClick:" + isClick);
        closeAd(entity.getNetworkPlacementId(), entity.getNetworkFirmId());

        adJsonInfo = null;
        // Reloads after close so the next show has an ad. This calls the SDK directly instead of
        // loadAd, so neither the fail count nor the state is reset here.
        mAd.load();
    }

    // 广告被点击
    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
        click();
        Log.d(TAG, "onRewardClick,isClick:" + isClick);
    }

    // 发放奖励
    @Override
    public void onReward(ATAdInfo entity) {
        Log.e(TAG, "发放奖励");
        reward();
    }
}

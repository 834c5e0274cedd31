// Stand-in for the TopOn (AnyThink) ad SDK's ATRewardVideoAd: simulated load (1 s) and a 15 s video.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdState;

public class ATRewardVideoAd {
    /** The video's length: play end, reward and close come this long after play start. */
    public static final long VIDEO_LENGTH_MS = 15000;

    /** Public so tests can simulate the user's click. */
    public ATRewardVideoListener listener;
    private final StandInAdState state;

    public ATRewardVideoAd(Context context, String placementId) {
        state = new StandInAdState("ATRewardVideoAd", placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        state.load(() -> {
            if (listener != null) listener.onRewardedVideoAdLoaded();
        }, (AdError e) -> {
            if (listener != null) listener.onRewardedVideoAdFailed(e);
        });
    }

    public boolean isAdReady() {
        return state.isAdReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return state.checkAdStatus();
    }

    /**
     * The activity is ignored and the callbacks come on fixed timers; the real SDK shows the ad in
     * that activity and reports close only when the user closes it.
     */
    public void show(Activity activity) {
        final ATAdInfo info = state.newAdInfo();
        if (!state.consumeForShow()) {
            final AdError error = state.notReadyError();
            state.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(error, info);
            });
            return;
        }
        state.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayStart(info);
        });
        state.postDelayed(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        }, VIDEO_LENGTH_MS);
    }
}

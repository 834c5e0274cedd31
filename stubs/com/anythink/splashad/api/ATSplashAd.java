// Stand-in for the TopOn (AnyThink) ad SDK's ATSplashAd: simulated load (1 s) and a 5 s splash countdown.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdState;

import java.util.Map;

public class ATSplashAd {
    private static final String TAG = "ATSplashAd";
    /** The splash countdown: onAdDismiss comes this long after onAdShow. */
    public static final long COUNTDOWN_MS = 5000;

    /** Public so tests can simulate the user's click. */
    public ATSplashAdListener listener;
    private final StandInAdState state;

    public ATSplashAd(Context context, String placementId, Object mediationRequestInfo,
                      ATSplashAdListener listener, int fetchTimeoutMs) {
        this.listener = listener;
        state = new StandInAdState(TAG, placementId);
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Object defaultConfig) {
        Log.i(TAG, "checkSplashDefaultConfigList " + placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i(TAG, "setLocalExtra " + localExtra);
    }

    public void loadAd() {
        state.load(() -> {
            if (listener != null) listener.onAdLoaded();
        }, (AdError e) -> {
            if (listener != null) listener.onNoAdError(e);
        });
    }

    public boolean isAdReady() {
        return state.isAdReady();
    }

    /** Not ready: only logs, as the listener has no show-failure callback. */
    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = state.newAdInfo();
        if (!state.consumeForShow()) {
            Log.w(TAG, "show called but no splash ad is ready");
            return;
        }
        // In this stub no view is added to the container, unlike the ad SDK, which shows the
        // splash inside it.
        state.post(() -> {
            if (listener != null) listener.onAdShow(info);
        });
        state.postDelayed(() -> {
            if (listener != null) listener.onAdDismiss(info, null);
        }, COUNTDOWN_MS);
    }
}

// Stand-in for the TopOn (AnyThink) ad SDK's ATInterstitial: simulated load (1 s) and show (closed after 3 s).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAdState;

public class ATInterstitial {
    /** How long the user looks at the ad before closing it. */
    public static final long CLOSE_DELAY_MS = 3000;

    /** Public so tests can simulate the user's click. */
    public ATInterstitialListener listener;
    private final StandInAdState state;

    public ATInterstitial(Context context, String placementId) {
        state = new StandInAdState("ATInterstitial", placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        state.load(() -> {
            if (listener != null) listener.onInterstitialAdLoaded();
        }, (AdError e) -> {
            if (listener != null) listener.onInterstitialAdLoadFail(e);
        });
    }

    public boolean isAdReady() {
        return state.isAdReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return state.checkAdStatus();
    }

    /** Not ready: posts onInterstitialAdVideoError (the closest thing to a show failure). */
    public void show(Activity activity) {
        final ATAdInfo info = state.newAdInfo();
        if (!state.consumeForShow()) {
            final AdError error = state.notReadyError();
            state.post(() -> {
                if (listener != null) listener.onInterstitialAdVideoError(error);
            });
            return;
        }
        state.post(() -> {
            if (listener != null) listener.onInterstitialAdShow(info);
        });
        // In this stub the ad closes itself after 3 s, while the ad SDK waits for the user.
        state.postDelayed(() -> {
            if (listener != null) listener.onInterstitialAdClose(info);
        }, CLOSE_DELAY_MS);
    }
}

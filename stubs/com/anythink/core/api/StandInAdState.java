// Stand-in helper with no TopOn counterpart: the load/ready/show state shared by the stand-in ad classes.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A load answers after {@link #LOAD_DELAY_MS} on the main looper: loaded when the placement id is
 * non-empty, otherwise failed. A second load while one is in flight is ignored. Showing consumes
 * the ad. Public only because the ad classes live in other packages; the app does not use it.
 */
public final class StandInAdState {
    public static final long LOAD_DELAY_MS = 1000;

    public interface ErrorCallback {
        void onError(AdError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String tag;
    private final String placementId;
    private boolean loading;
    private boolean ready;

    public StandInAdState(String tag, String placementId) {
        this.tag = tag;
        this.placementId = placementId;
    }

    public void load(final Runnable onLoaded, final ErrorCallback onFailed) {
        if (loading) {
            Log.i(tag, "load ignored, already loading " + placementId);
            return;
        }
        Log.i(tag, "load " + placementId);
        loading = true;
        ready = false;
        handler.postDelayed(() -> {
            loading = false;
            if (placementId != null && !placementId.isEmpty()) {
                ready = true;
                onLoaded.run();
            } else {
                onFailed.onError(new AdError("4001", "stand-in: empty placement id"));
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }

    /** Returns whether an ad was ready; if so it is used up. */
    public boolean consumeForShow() {
        boolean wasReady = ready;
        ready = false;
        Log.i(tag, "show " + placementId + " ready=" + wasReady);
        return wasReady;
    }

    public ATAdInfo newAdInfo() {
        return new ATAdInfo(placementId, "stand-in", 15, 12.5);
    }

    public AdError notReadyError() {
        return new AdError("4002", "stand-in: ad not ready");
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }
}

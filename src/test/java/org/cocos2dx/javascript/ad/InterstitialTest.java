/*
 * Drives Interstitial inside a Robolectric AppActivity and advances the main looper by hand so the
 * ad SDK's posted callbacks fire. Loads answer 1 s after they start, and a shown interstitial
 * closes 3 s later. Each test checks readiness and the JavaScript that Support.js reads back from
 * the log. The @Before clears the static mInterstitialAd so an ad from an earlier test does not
 * carry over.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Before
    public void launch() {
        Interstitial.mInterstitialAd = null;
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then, such as
     * delayed SDK callbacks.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void interstitialLoadsShowsAndLoadsTheNextOnClose() {
        // The load that starts here answers only after 1 s, so the ad is not ready yet.
        Interstitial.setAdid("i1", 3);
        assertFalse(Interstitial.isInterstitialReady());
        idleFor(1000);
        assertTrue(Interstitial.isInterstitialReady());

        assertTrue(Interstitial.show("tag"));
        // Runs the posted show callback, so insertAdShow is logged before the simulated click.
        shadowOf(Looper.getMainLooper()).idle();
        Interstitial.mInterstitialAd.listener.onInterstitialAdClicked(new ATAdInfo("i1", "c", 15, 12.5));
        // 3 s covers the close posted by show; the close starts a new load, which needs one more
        // second.
        idleFor(3000);
        assertEquals(Arrays.asList("window.insertAdShow('i1','tag')", "window.insertAdFaultClick('i1','tag')",
                "window.closeInsertAd('i1','tag')"), Support.js());
        idleFor(1000);
        assertTrue(Interstitial.isInterstitialReady());
    }

    @Test
    public void showBeforeAnyLoadReturnsFalseAndLoads() {
        Interstitial.adid = "i1";
        assertFalse(Interstitial.show("tag"));
        idleFor(1000);
        assertTrue(Interstitial.isInterstitialReady());
    }
}

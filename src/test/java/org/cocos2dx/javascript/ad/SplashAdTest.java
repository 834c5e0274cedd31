/*
 * Runs SplashAd inside a Robolectric AppActivity and checks its views and the JavaScript it sends,
 * advancing the main looper so the splash SDK's callbacks fire: a load answers after 1 s, and a
 * shown splash is dismissed 5 s later. loadSplashAd(true) is expected to show as soon as the ad
 * loads. loadSplashAd(false) only reports success and waits for showSplashAd.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameDef;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * isShown also requires every ancestor to be visible, so this holds only when the container is
     * really on screen.
     */
    private static boolean shown() {
        int v = View.VISIBLE;
        return SplashAd.view.getVisibility() == v && SplashAd.bgview.getVisibility() == v
                && SplashAd.mFrameLayout.getVisibility() == v && SplashAd.container.isShown();
    }

    @Test
    public void splashShowsAtOnceOrWhenJavaScriptAsksAndHidesOnDismiss() {
        AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Expects 23% of the screen height, truncated: for example, 800 px gives 184.
        assertEquals((int) (a.getResources().getDisplayMetrics().heightPixels * 0.23),
                SplashAd.view.getLayoutParams().height);

        SplashAd.loadSplashAd(true);
        idleFor(1000);
        assertTrue(shown());
        idleFor(5000);
        assertEquals(View.GONE, SplashAd.view.getVisibility());
        assertEquals(View.GONE, SplashAd.bgview.getVisibility());
        assertEquals(View.GONE, SplashAd.mFrameLayout.getVisibility());
        assertEquals(Arrays.asList("window.closeSplashAd()"), Support.js());

        // Empties the log that Support.js reads, so the next assert sees only scripts from the
        // second load.
        ShadowLog.clear();
        SplashAd.loadSplashAd(false);
        idleFor(1000);
        assertFalse(SplashAd.container.isShown());
        assertEquals(Arrays.asList("window.splashAdLoadSucc()"), Support.js());
        SplashAd.showSplashAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown());
    }

    @Test
    public void failedLoadTellsJavaScript() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String id = GameDef.SPLASH_APP_ID;
        // An empty placement id makes the load fail after its delay; finally restores the static
        // id for later tests.
        GameDef.SPLASH_APP_ID = "";
        try {
            SplashAd.loadSplashAd(true);
            idleFor(1000);
        } finally {
            GameDef.SPLASH_APP_ID = id;
        }
        assertEquals(Collections.singletonList("window.splashAdLoadFail()"), Support.js());
    }
}

/*
 * One test launches AppActivity against a local SDK server and checks the state setup leaves
 * behind. It checks the splash container in the layout, the splash frame hidden, the config
 * holder's game id matching GameDef, and a NetWorkChangReceiver registered on the application. The
 * server starts before the test and stops after it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.core.AppContext;
import app.device.MpConfigHolder;

import com.zyl.hltqq.R;

import org.cocos2dx.javascript.ad.SplashAd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SdkServerStandIn;

/** The start: Robolectric runs SdkInitApp, then AppActivity, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private SdkServerStandIn server;

    @Before
    public void startServer() {
        // serverUrl is set before the launch so startup requests go to this server.
        server = SdkServerStandIn.start();
        AppContext.serverUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchSetsUpSplashSdkAndNetworkReceiver() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        View overlay = activity.findViewById(R.id.splash_ad_container);
        assertNotNull(overlay);
        // The static splash frame is left hidden once setup ends.
        assertEquals(View.GONE, SplashAd.mFrameLayout.getVisibility());
        assertEquals(GameDef.GAME_ID, MpConfigHolder.getGameId());
        boolean registered = false;
        // The receiver is found by type among every registered receiver, since others are
        // registered too.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof NetWorkChangReceiver;
        }
        assertTrue(registered);
    }
}

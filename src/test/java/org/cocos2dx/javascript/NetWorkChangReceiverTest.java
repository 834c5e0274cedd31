/*
 * Sends connectivity and Wi-Fi broadcasts to the receiver AppActivity registers. Only a lost
 * network calls window.netBreak() in JavaScript. Connected Wi-Fi, connected mobile and a
 * Wi-Fi-enabled change make no call, and the Wi-Fi state is logged under "TAG".
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangReceiverTest {
    /**
     * Broadcasts to the whole application, then idles the main looper so the receiver has run
     * before the caller checks.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Subtype is 0 and the network is marked available; only the detailed state, type and state
     * vary between calls.
     */
    private static Intent net(DetailedState d, int type, State s) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(d, type, 0, true, s));
    }

    @Test
    public void onlyALostNetworkTellsJavaScript() {
        Robolectric.buildActivity(AppActivity.class).setup();

        send(net(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, State.DISCONNECTED));
        assertEquals(Arrays.asList("window.netBreak()"), Support.js());

        // Clearing the log keeps the earlier netBreak call out of the empty-list check below.
        ShadowLog.clear();
        send(net(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, State.CONNECTED));
        send(net(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, State.CONNECTED));
        send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(Collections.emptyList(), Support.js());
        // WIFI_STATE_ENABLED is 3, and the receiver logs the raw value.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("wifiState:3")));
    }
}

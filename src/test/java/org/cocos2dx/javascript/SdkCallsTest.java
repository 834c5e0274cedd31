/*
 * Launches AppActivity against a local SDK server and checks calls that end as HTTP reports or
 * JavaScript callbacks. ReportEvent methods become EventReport requests, and Tools.hasSimCard
 * reports each SIM state as a UserAttrReport. Tools.getDownloadedApkInfoList lists APKs changed
 * within a time window in three download folders. Tools.checkIsAdUser answers JavaScript according
 * to the SIM state. Responses arrive asynchronously, so tests wait for the count of "response={"
 * log lines, then compare the server's recorded paths as sets because their order isn't fixed.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.until;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.core.AppContext;
import app.device.DownloadUtils;

import com.qmo.game.mpsdk.base.MpsdkApi;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.server.SdkServerStandIn;
import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private final SdkServerStandIn server = SdkServerStandIn.start();
    private AppActivity activity;

    @Before
    public void setUp() {
        AppContext.serverUrl = server.baseUrl();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        GameDef.REG_TIME = 0;
    }

    /**
     * Builds the path the server records for an event; openId is empty because no login took
     * place.
     */
    private static String ev(String event, String p1, String p2) {
        return "/EventReport/data/report.action?version=v1&gameId=" + GameDef.GAME_ID + "&openId=&eventId=" + event
                + "&param1=" + p1 + "&param2=" + p2;
    }

    private static long responses() {
        return ShadowLog.getLogsForTag("Statistic").stream().filter(l -> l.msg.contains("response={")).count();
    }

    private void sim(int state) {
        shadowOf((TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    @Test
    public void gameReportsReachServerAsEvents() {
        ReportEvent.reportStart(GameDef.GAME_ID, GameDef.USER_ID, 1, 5);
        ReportEvent.reportWXLoginTransform("100");
        assertEquals(100, GameDef.REG_TIME);
        ReportEvent.reportNextDayRetention("200");
        ReportEvent.reportTransformWatchVideo();
        ReportEvent.reportLevelChange(7);
        // Five calls make six requests: reportStart sends transformActive 1 with its numbers 1 and
        // 5, the login sends transformActive 2 with time 100 and sets REG_TIME, watch video
        // carries REG_TIME 100, and the level change sends both transformLevel 7 and
        // transformActive 3 with 100.
        until(() -> responses() == 6);
        assertEquals(new HashSet<>(Arrays.asList(ev("transformActive", "1", "5"), ev("transformActive", "2", "100"),
                ev("transformNextDayRetention", "200", ""), ev("transformWatchVideo", "100", ""),
                ev("transformActive", "3", "100"), ev("transformLevel", "7", ""))), new HashSet<>(server.paths));
        // A non-numeric time throws NumberFormatException at the caller instead of being reported.
        assertThrows(NumberFormatException.class, () -> ReportEvent.reportWXLoginTransform("x"));
        assertThrows(NumberFormatException.class, () -> ReportEvent.reportNextDayRetention("x"));
    }

    @Test
    public void hasSimCardAnswersAndReportsSimState() {
        String attr = "/UserAttrReport/data/report.action?version=v1&gameId=" + GameDef.GAME_ID + "&openId="
                + MpsdkApi.getInstance().getLocalDeviceUUID() + "&type=10001&attrId=0&param1=";
        HashSet<String> expected = new HashSet<>();
        // Each pair is a SIM state and the swType its report carries: 5 (ready) gives 1, 2 to 4
        // give 2, 1 (absent) gives 0; hasSimCard is false only for state 1.
        for (int[] state : new int[][] {{5, 1}, {2, 2}, {3, 2}, {4, 2}, {1, 0}}) {
            sim(state[0]);
            assertEquals(state[0] != 1, Tools.hasSimCard());
            expected.add(attr + state[0] + "&param2=&param3=&swType=" + state[1]);
        }
        until(() -> responses() == 5);
        assertEquals(expected, new HashSet<>(server.paths));
    }

    @Test
    public void downloadedApksSinceStartComeAsJson() throws Exception {
        long now = System.currentTimeMillis();
        // Each of the three folders gets one file changed 1 s ago and one changed 100 s ago; the
        // 10 s window keeps only the three recent ones.
        for (File dir : new File[] {activity.getExternalFilesDir("ksadsdk/Download"),
                new File(activity.getExternalCacheDir(), "com_qq_e_download/apk"),
                new File(activity.getExternalFilesDir(null), "csj_downloads")}) {
            dir.mkdirs();
            for (long age : new long[] {1000, 100000}) {
                File apk = new File(dir, age + ".apk");
                // Copying the app's resources apk gives each file a package name the listing can
                // read.
                Files.copy(new File("target/res/resources.ap_").toPath(), apk.toPath());
                apk.setLastModified(now - age);
            }
        }
        JSONArray list = new JSONArray(Tools.getDownloadedApkInfoList("" + (now - 10000), "" + now));
        assertEquals(3, list.length());
        for (int i = 0; i < 3; i++) {
            assertEquals("com.zyl.hltqq", list.getJSONObject(i).getString("packagename"));
        }
        // The start time is parsed as a number, so "x" throws.
        assertThrows(NumberFormatException.class, () -> Tools.getDownloadedApkInfoList("x", "" + now));
        // Shared storage unavailable: no external dirs, so an empty list.
        assertEquals(0, DownloadUtils.getDownloadList(new ContextWrapper(activity) {
            public File getExternalFilesDir(String type) {
                return null;
            }

            public File getExternalCacheDir() {
                return null;
            }
        }, now - 10000).size());
    }

    @Test
    public void checkIsAdUserTellsJavaScript() {
        ShadowLog.clear();
        Tools.checkIsAdUser();
        // The first call, under the default SIM state, answers "true"; after the SIM is marked
        // absent the second answers "false", and idling the looper delivers both in call order.
        sim(TelephonyManager.SIM_STATE_ABSENT);
        Tools.checkIsAdUser();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("window.checkIsAdUser(\"true\")", "window.checkIsAdUser(\"false\")"), Support.js());
    }
}

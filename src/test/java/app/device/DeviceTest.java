/*
 * Robolectric tests of device reporting against a local SDK server. Each test starts its own
 * server, points AppContext.serverUrl at it, replaces the gyroscope tracker, and builds
 * AppActivity to run SDK init with game id g1. Reports run on background threads, so checks wait
 * with until on the server's recorded paths or the Statistic log. tearDown clears the static ids
 * so that no test leaks them into the next.
 */
package app.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.core.AppContext;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import standin.server.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Created in a field initializer, so JUnit's fresh instance per test gives each test its own
     * server.
     */
    private final SdkServerStandIn server = SdkServerStandIn.start();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.serverUrl = server.baseUrl();
        // A fresh tracker keeps sensor readings from earlier tests out of the gyroscope reports.
        GyroTracker.GyroHolder.INSTANCE.tracker = new GyroTracker();
        Robolectric.buildActivity(AppActivity.class).setup();
        MpsdkNativeUtils.gameId = "g1";
        MpsdkNativeUtils.openId = "";
    }

    @After
    public void tearDown() {
        server.stop();
        MpsdkNativeUtils.openId = "";
        MpsdkNativeUtils.gameId = "";
    }

    /**
     * Counts Statistic-tag log lines containing part, to tell when background reports have
     * finished.
     */
    private static long logs(String part) {
        return ShadowLog.getLogsForTag("Statistic").stream().filter(l -> l.msg.contains(part)).count();
    }

    @Test
    public void reportsReachServerWithValues() {
        // Sent while openId is empty, this report is absent from the expected paths; only the one
        // with pastTime 30 arrives.
        Reporter.reportOnlineTime(40);
        MpsdkNativeUtils.openId = "o1";
        Reporter.reportEvent("p1", "p2", "e1");
        Reporter.reportOnlineTime(30);
        until(() -> logs("response={\"code\":0") == 2);
        // Compared as sets because the two reports may arrive in either order.
        assertEquals(new HashSet<>(Arrays.asList(
                "/EventReport/data/report.action?version=v1&gameId=g1&openId=o1&eventId=e1&param1=p1&param2=p2",
                "/OnlineTimeReport/data/report.action?version=v1&gameId=g1&openId=o1&pastTime=30")), new HashSet<>(server.paths));

        // With the server stopped, the event report and the user-attribute report each log their
        // failure message once.
        server.stop();
        Reporter.reportEvent("p1", "p2", "e1");
        Reporter.reportAppUserAttr("o1", "g1", "0");
        until(() -> logs("上报特定事件失败") == 1 && logs("上报用户属性失败") == 1);
    }

    @Test
    public void reportGyroSendsTheTurnSinceLastReport() {
        String attr = "/UserAttrReport/data/report.action?version=v1&gameId=g1&openId=o1&type=10003&attrId=0&param1=";
        // Before any gyroscope exists, the report carries empty params and swType.
        Reporter.reportGyro("o1", "g1");
        until(() -> server.paths.size() == 1);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyro);
        // A second activity build runs init again, which now finds the added gyroscope and
        // registers the listener.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Rotation rates in radians per second around x, sent one second apart: 0, 10°, 0, 7°.
        float[] turns = {0, (float) Math.toRadians(10), 0, (float) Math.toRadians(7)};
        for (int i = 0; i < 4; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                    .setTimestamp(86400000000000L + 1000000000L * (i + 1)).setValues(new float[] {turns[i], 0, 0}).build());
            if (i % 2 == 1) {
                Reporter.reportGyro("o1", "g1");
                // Reports follow the second and fourth events: when i is 1 the test waits for 2
                // paths, and when i is 3 it waits for 3.
                int n = i / 2 + 2;
                until(() -> server.paths.size() == n);
            }
        }
        assertEquals(attr + "&param2=&param3=&swType=", server.paths.get(0));
        assertEquals(attr + "0.0&param2=0.0&param3=0.0&swType=0", server.paths.get(1));
        // The second report shows 0.0 with swType 0, and the third about 7 with swType 1; the
        // pattern accepts float rounding such as 6.99.
        assertTrue(server.paths.get(2).matches(".*param1=(7\\.0|6\\.99)\\d*&param2=0\\.0&param3=0\\.0&swType=1"));
    }

    @Test
    public void clickReportSendsPackagesInstalledAfterClick() {
        SharedPreferences prefs = app.getSharedPreferences(ClickRecordStore.PREFS_NAME, 0);
        String record = "{\"param1\":\"a1\",\"param2\":\"a2\",\"clickTime\":\"1000\"}";
        // All three records share clickTime 1000. pk.after installs at 2000, pk.before at 500 and
        // pk.none never, so only pk.after passes isInstalledAfterClick.
        prefs.edit().putString("pk.after", record).putString("pk.before", record).putString("pk.none", record).commit();
        for (String pkg : new String[] {"pk.after", "pk.before"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.firstInstallTime = pkg.equals("pk.after") ? 2000 : 500;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Run synchronously with an empty openId, this sends nothing and keeps every record, as
        // the final asserts show.
        new ClickReportThread().run();
        MpsdkNativeUtils.openId = "o1";
        new ClickReportThread().start();
        until(() -> logs("eventId=999006, response=") == 1 && !prefs.contains("pk.after"));
        assertEquals(Arrays.asList("/EventReport/data/report.action?version=v1&gameId=g1&openId=o1&eventId=999006&param1=a1&param2=a2"),
                server.paths);
        // The reported record is removed and the other two remain.
        assertEquals(new HashSet<>(Arrays.asList("pk.before", "pk.none")), prefs.getAll().keySet());
    }

    @Test
    public void throttleAllowsOneRequestPerFiveSeconds() {
        Throttle throttle = Throttle.ThrottleSingleton.INSTANCE.throttle;
        // With lastCheck at 0 the first call passes. Moving it back 3000 ms is not enough for a
        // second call, but 5000 ms in all is.
        Throttle.lastCheck = 0;
        assertTrue(throttle.allowRequest());
        Throttle.lastCheck -= 3000;
        assertFalse(throttle.allowRequest());
        Throttle.lastCheck -= 2000;
        assertTrue(throttle.allowRequest());
    }

    @Test
    public void md5AndAppJson() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5Hex("abc"));
        String x = "x".repeat(250);
        // y is 200 characters long, so desc, appname and appicon are cut to that length while
        // platform keeps all 250.
        String y = x.substring(50);
        assertEquals("{\"desc\":\"" + y + "\",\"appname\":\"" + y + "\",\"platform\":\"" + x + "\",\"appicon\":\"" + y
                + "\",\"downloadurl\":\"\"}", JsonBuilder.buildAppJsonNoUrl(x, null, x, x, x).toString());
        // downloadurl keeps its full 250 characters.
        assertEquals(x, JsonBuilder.buildAppJson("", null, "", "", "", x).getString("downloadurl"));
    }

    @Test
    public void deviceIdsAndReflection() throws Exception {
        String mac = DeviceUtils.getMacAddressFromContext(app);
        // The MAC may be empty, or upper-case hex pairs joined by colons.
        assertTrue(mac, mac.matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
        assertEquals("", DeviceUtils.getAndroidId(app));

        Throttle throttle = new Throttle();
        throttle.key = "k";
        assertEquals("k", ReflectionUtils.getField(throttle, "key"));
        // A missing class yields null rather than an exception.
        assertNull(ReflectionUtils.invokeStaticMethod("no.Such", "valueOf", int.class, 7));
    }
}

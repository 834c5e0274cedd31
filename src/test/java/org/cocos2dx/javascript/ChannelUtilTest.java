/*
 * Makes a copy of the app's packaged resources with an APK Signing Block holding channel JSON,
 * points the application's sourceDir at it, and checks ChannelUtil.getString and the app's
 * startup. getString answers from the block and gives the default for keys the JSON lacks. A saved
 * value keeps answering while the version code is unchanged and is dropped when it changes. The
 * startup test reruns onCreate so GameDef picks up the channel's game id and TopOn id.
 * ChannelUtil's static map and three GameDef fields are cleared or restored around each test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Channel config from the apk's signing block (Walle), and SdkInitApp's start that reads it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    private static final String BLOCK = "{\"channel\":\"c1\",\"game_id\":\"9001\",\"topon_app_id\":\"t1\"}";
    private static final String APK = "target/res/resources.ap_";
    private final Application app = RuntimeEnvironment.getApplication();
    private String[] saved;

    /**
     * ChannelUtil keeps values in a private static map, reached here by reflection; clearing it
     * before and after stops one test's channel from answering another's lookups.
     */
    @Before
    @After
    public void clearCache() throws Exception {
        Field f = ChannelUtil.class.getDeclaredField("hashMap");
        f.setAccessible(true);
        ((HashMap<?, ?>) f.get(null)).clear();
    }

    /**
     * Startup overwrites these GameDef statics; saving them here and restoring them after keeps
     * later tests on the original values.
     */
    @Before
    public void saveGameDef() {
        saved = new String[] {GameDef.GAME_ID, GameDef.TOPON_APP_ID, GameDef.shumengDid};
    }

    @After
    public void restoreGameDef() {
        GameDef.GAME_ID = saved[0];
        GameDef.TOPON_APP_ID = saved[1];
        GameDef.shumengDid = saved[2];
    }

    /** A copy of the app's apk with an APK Signing Block holding the channel JSON under Walle's id. */
    private String apkWithChannel() throws Exception {
        byte[] zip = Files.readAllBytes(Paths.get(APK));
        ByteBuffer eocd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The end-of-central-directory record is 22 bytes when the zip has no comment, so it is
        // taken to end the file; its offset 16 holds where the central directory starts.
        int at = zip.length - 22;
        int cd = eocd.getInt(at + 16);
        byte[] json = BLOCK.getBytes(StandardCharsets.UTF_8);
        // size counts everything after the leading size field: one pair (8-byte length, 4-byte id,
        // 53-byte JSON), the trailing 8-byte size and the 16-byte magic, so 12+53+8+16 = 89, and
        // the buffer adds 8 for the leading size, 97 bytes in all.
        int size = 12 + json.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4+53 = 57 covers the id and the value; the size is written at both ends,
        // as the signing-block layout requires.
        block.putLong(size).putLong(4 + json.length).putInt(0x71777777).put(json).putLong(size);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // Inserting 97 bytes before the central directory moves it, so its recorded start grows by
        // size+8 or the zip would no longer open.
        eocd.putInt(at + 16, cd + size + 8);
        File apk = new File(app.getFilesDir(), "channel.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The block sits between the last entry and the central directory, where a reader
            // finds it by stepping back from the central directory's start.
            out.write(zip, 0, cd);
            out.write(block.array());
            out.write(zip, cd, zip.length - cd);
        }
        return apk.getPath();
    }

    @Test
    public void getStringReadsChannelBlockAndCachesItPerVersion() throws Exception {
        // Pointing sourceDir at the copy is what makes getString read the block from it.
        app.getApplicationInfo().sourceDir = apkWithChannel();

        assertEquals("9001", ChannelUtil.getString(app, ChannelUtil.GAME_ID, "d"));
        // WX_APP_ID is not in the JSON, so the default comes back.
        assertEquals("d", ChannelUtil.getString(app, ChannelUtil.WX_APP_ID, "d"));

        // Same version: the saved value answers even with the block gone.
        app.getApplicationInfo().sourceDir = new File(APK).getAbsolutePath();
        clearCache();
        assertEquals("9001", ChannelUtil.getString(app, ChannelUtil.GAME_ID, "d"));
        // A new version drops it, and an apk without the block answers the default.
        clearCache();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertEquals("d", ChannelUtil.getString(app, ChannelUtil.GAME_ID, "d"));
    }

    @Test
    public void startInitsBuglyTopOnShuMengWithChannelValues() throws Exception {
        app.getApplicationInfo().sourceDir = apkWithChannel();
        // Blanking shumengDid lets the final check prove startup filled it, and clearing the log
        // keeps only this start's TopOn line.
        GameDef.shumengDid = "";
        ShadowLog.clear();

        // Robolectric created the app before the test could place the block; start it again as Android would.
        app.onCreate();
        // Runs whatever startup queued on the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9001", GameDef.GAME_ID);
        assertEquals("t1", GameDef.TOPON_APP_ID);
        assertTrue(ShadowLog.getLogsForTag("ATSDK").stream().anyMatch(l -> l.msg.endsWith("init (again) appId=t1")));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // The id is passed as the failure message so a mismatch shows it; it must be "D" followed
        // by 32 lowercase hex digits.
        assertTrue(GameDef.shumengDid, GameDef.shumengDid.matches("D[0-9a-f]{32}"));
    }
}

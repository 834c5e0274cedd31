/*
 * Launches AppActivity and drives AppActivity.downloadApk and DownloadHelper through Robolectric's
 * DownloadManager, package manager and started-activity queue. A download is enqueued to the app's
 * external Downloads folder as "<name>.apk", recorded and reported to JavaScript. A
 * DOWNLOAD_COMPLETE broadcast with the matching id then starts an install intent through the file
 * provider and reports success. Web downloads open a browser, an empty URL does nothing, and a
 * broadcast for an unknown id is ignored. Other tests cover installed-package checks, launching
 * only apps with a launcher activity, and deleting files but not folders.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import testsupport.Support;

/** The game's APK download (AppActivity.downloadApk) and the DownloadHelper calls around it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void startGame() throws Exception {
        // The download records are static: each test starts without them, as a new process would.
        for (String name : new String[] {"downArrRecordList", "downPackageName", "downStatuArr"}) {
            // The three maps are private static fields, so they are reached by reflection.
            Field f = DownloadHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        Robolectric.buildActivity(AppActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Draining the queue means each test's getNextStartedActivity sees only the intents that
        // test causes.
        while (shadowApp.getNextStartedActivity() != null) { } // the launch asks for a permission
        ShadowLog.clear();
    }

    @Test
    public void downloadApkInstallsWhenDownloadCompletes() {
        AppActivity.downloadApk("http://localhost/g.apk", "game", false, "com.g");

        // The file is expected at "<name>.apk" under the app's external Downloads folder, here
        // game.apk.
        String path = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk").getPath();
        // This is the first request, id 0, the id the completion broadcast below names.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(Uri.fromFile(new File(path)), shadowOf(request).getDestination());
        assertEquals("http://localhost/g.apk", shadowOf(request).getUri().toString());
        // Once enqueued, the name is recorded, but the file is not finished because no completion
        // has arrived.
        assertTrue(DownloadHelper.isFileInRecordList(app, "game"));
        assertFalse(DownloadHelper.isDownLoadFinish(path));
        // Starting a download makes one JavaScript call, carrying the package name.
        assertEquals("[window.customAdreport(\"startDownload\",\"com.g\")]", Support.js().toString());

        // The broadcast carries id 0; idling the main looper lets the receiver run before the
        // checks.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowApp.getNextStartedActivity();
        // The install intent points at a content URI from the app's file provider under its
        // download path and is typed as an APK package archive.
        assertEquals("content://com.zyl.hltqq.TTFileProvider/download/game.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(DownloadHelper.isDownLoadFinish(path));
        // Completion adds a report and a success callback after the start report, in that order.
        assertEquals("[window.customAdreport(\"startDownload\",\"com.g\"), window.customAdreport(\"downloadSucc\",\"com.g\"),"
                + " window.downloadSucc(\"downloadSucc\",\"com.g\")]", Support.js().toString());
    }

    @Test
    public void webDownloadOpensBrowserAndEmptyUrlOrUnknownIdDoNothing() {
        // With the web flag set, the URL opens in a view intent instead of the DownloadManager.
        AppActivity.downloadApk("http://localhost/g.apk", "game", true, "com.g");
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/g.apk", browser.getDataString());

        // An empty URL enqueues nothing and records nothing.
        AppActivity.downloadApk("", "game", false, "com.g");
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        assertFalse(DownloadHelper.isFileInRecordList(app, "game"));

        // Id 7 matches no request, so no install starts and the file is not finished; the single
        // JavaScript call is this download's start, so the browser and empty-URL calls made none.
        AppActivity.downloadApk("http://localhost/g.apk", "game", false, "com.g");
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(DownloadHelper.isDownLoadFinish(DownloadHelper.formatPath(app, "game")));
        assertEquals(1, Support.js().size());
    }

    @Test
    public void checkAppInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other";
        // Only com.other is made known to the package manager; an absent or empty name gives
        // false.
        shadowOf(app.getPackageManager()).installPackage(info);

        assertTrue(DownloadHelper.checkAppInstalled(app, "com.other"));
        assertFalse(DownloadHelper.checkAppInstalled(app, "com.absent"));
        assertFalse(DownloadHelper.checkAppInstalled(app, ""));
    }

    @Test
    public void openAppStartsLauncherActivityOnly() {
        // The app's own package resolves to AppActivity with the launcher category; com.other,
        // installed with no activities, starts nothing.
        DownloadHelper.openApp("com.zyl.hltqq", app);
        Intent launch = shadowApp.getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        DownloadHelper.openApp("com.other", app);
        assertNull(shadowApp.getNextStartedActivity());
    }

    /**
     * deleteFile returns true only when it removes an existing file; a second call on the removed
     * file and a call on a folder return false, and the folder survives.
     */
    @Test
    public void deleteFileDeletesOnlyFiles() throws Exception {
        File file = new File(app.getFilesDir(), "old.apk");
        assertTrue(file.createNewFile());

        assertTrue(DownloadHelper.deleteFile(file.getPath()));
        assertFalse(file.exists());
        assertFalse(DownloadHelper.deleteFile(file.getPath()));
        assertFalse(DownloadHelper.deleteFile(app.getFilesDir().getPath()));
        assertTrue(app.getFilesDir().isDirectory());
    }
}

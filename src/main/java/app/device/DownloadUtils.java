/*
 * Collects .apk files last modified within a time window and turns each into a JSON record of
 * package name and label. getDownloadList scans two fixed folders under the app's external files
 * and cache dirs. It then asks a downloader class, reached by reflection, for its finished APK
 * downloads. Every file goes through a, which checks the window and parses the archive with
 * PackageManager. Results are appended in that order.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {
    public static List<JSONObject> getDownloadList(Context context, long lastArtTime) {
        // The window ends at the current time.
        long end = System.currentTimeMillis();

        long start = lastArtTime;
        // Zero or a negative lastArtTime opens the window from the epoch, so -1 becomes 0.
        if (start <= 0) {
            start = 0;
        }

        // end is at or below zero only when the clock reads at or before the epoch, and then it is
        // read again.
        if (end <= 0) {
            end = System.currentTimeMillis();
        }

        ArrayList<JSONObject> resultList = new ArrayList<JSONObject>();

        Log.d("AcmeSDK::ADDownloaderUtils", "getDownloadList_KS");
        // getExternalFilesDir can give null, and scanDirectory returns an empty list for it.
        resultList.addAll(scanDirectory(context, context.getExternalFilesDir("ksadsdk/Download"), start, end));

        Log.d("AcmeSDK::ADDownloaderUtils", "getDownloadList_GDT");
        resultList.addAll(scanDirectory(context, new File(context.getExternalCacheDir(), "com_qq_e_download/apk"), start, end));

        Log.d("AcmeSDK::ADDownloaderUtils", "getDownloadList_CSJ");
        // Entries go into their own list, so anything added before a caught exception is still
        // appended below.
        ArrayList<JSONObject> csjList = new ArrayList<>();
        try {
            Object downloader = ReflectionUtils.invokeStaticMethod("com.ss.android.socialbase.downloader.downloader.Downloader",
                    "getInstance", Context.class, context);

            // The reflected result is cast unchecked, and each element is taken as a download info
            // object.
            List<Object> list = (List<Object>) ReflectionUtils.invokeMethod(downloader, "getSuccessedDownloadInfosWithMimeType", "application/vnd.android.package-archive");
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    File f = getDownloadedFile(list.get(i));
                    // getDownloadedFile gives null for a missing path, and a ignores null.
                    a(context, f, csjList, start, end);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        resultList.addAll(csjList);

        return resultList;
    }

    /**
     * An .apk file modified within [start, end] is added to list as its package name and label.
     */
    public static void a(Context context, File file, ArrayList<JSONObject> list, long start, long end) {
        // The window bounds are inclusive. With start 1000 and end 2000, a file modified at 2000
        // is kept and one at 2001 is skipped.
        if (file == null || !file.isFile() || !file.getName().endsWith(".apk")
                || file.lastModified() < start || file.lastModified() > end) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        // A file that is not a parsable package gives null and is skipped.
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (info == null || info.applicationInfo == null) {
            return;
        }
        // The archive is not installed, so both source paths are pointed at the file so that
        // loadLabel can read its resources.
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        try {
            // platform, desc and appicon are sent empty. Only the package name and label come from
            // the archive.
            list.add(JsonBuilder.buildAppJsonNoUrl("", info.packageName, "", String.valueOf(info.applicationInfo.loadLabel(pm)), ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 拿到目标下载文件夹的文件
    public static File getDownloadedFile(Object downloadInfo) {
        try {
            // Any exception from reflection or the cast is printed and gives null.
            String targetPath = (String) ReflectionUtils.invokeMethod(downloadInfo,"getTargetFilePath");
            if (TextUtils.isEmpty(targetPath)) {
                return null;
            }
            File file = new File(targetPath);
            if (file.exists() && file.isFile()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Adds only the files directly inside root. Subfolders are not descended, because a rejects
     * anything that is not a file.
     */
    public static List<JSONObject> scanDirectory(Context context, File root, long start, long end) {
        ArrayList<JSONObject> resultList = new ArrayList<>();

        // A missing root, or none when storage is unavailable, gives an empty list; listFiles also
        // gives null when root is not a directory or cannot be read.
        if (root == null || !root.exists()) {
            Log.d("AcmeSDK::ADDownloaderUtils", "ADDownloaderUtils->root不存在:" + root);
            return resultList;
        }

        File[] files = root.listFiles();
        if (files == null) {
            return resultList;
        }

        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            a(context, f, resultList, start, end);
        }

        return resultList;
    }


}

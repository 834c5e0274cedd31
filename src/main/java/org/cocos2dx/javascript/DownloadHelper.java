/*
 * Downloads an APK in one of two ways: it hands the URL to a view intent, or it uses the system
 * DownloadManager, then installs the file and notifies the game scripts when the download
 * completes. downloadBySelf enqueues the request, records the download id against its output path
 * and package name, marks the path unfinished and registers this receiver for completion
 * broadcasts. onReceive then looks the id up, marks the path finished, launches the installer and
 * runs the JS callbacks. The three maps are static, so status queries by title or path see
 * downloads started from any instance.
 */
package org.cocos2dx.javascript;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadHelper extends BroadcastReceiver {

    private static String TAG = "cocos";

    /**
     * Keyed by DownloadManager id. Only ids recorded here lead to an install in onReceive.
     */
    private static Map<Long, String> downArrRecordList = new HashMap<Long, String>(); //记录当前下载列表
    private static Map<Long, String> downPackageName = new HashMap<Long, String>(); //记录相应下载的包名
    /**
     * Keyed by output path rather than id. The value is false from enqueue until the completion
     * broadcast sets it to true.
     */
    private static Map<String, Boolean> downStatuArr = new HashMap<String, Boolean>(); //记录下载状态
    /**
     * Kept per instance, unlike the maps, so each DownloadHelper object registers itself on its
     * first self download.
     */
    private boolean isRegisted = false; //是否注册过

    /**
     * 安装更新信息
     *
     * @param context 当前activity
     */
    public void install(final Context context, final String apk_url, String title, boolean use_web, String packageName) {
        Log.e(TAG, "install");
        // With use_web, the URL goes to whatever app handles ACTION_VIEW, and no record, status or
        // report is kept.
        if (use_web) {
            downloadByWeb(context, apk_url);
        } else {
            downloadBySelf(context, apk_url, title, packageName);
        }
    }

    private void downloadByWeb(Context context, String apk_url) {
        Uri uri = Uri.parse(apk_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void downloadBySelf(Context context, String apk_url, String apk_title, String packageName) {
        Log.e(TAG, "downloadBySelf");
        // An empty URL returns before any report, so AppActivity gets neither a start nor a fail
        // event.
        if (TextUtils.isEmpty(apk_url)) {
            Log.e(TAG, "isEmpty");
            return;
        }
        try {
            Uri uri = Uri.parse(apk_url);
            // 初始化下载管理用者
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            //通知栏显示在下载UI中
            request.setVisibleInDownloadsUi(true);
            //通知栏标题
            request.setTitle(apk_title);
            //通知栏副标题
            request.setDescription("");
            //文件类型
            request.setMimeType("application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                //下载时显示通知
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }

            // 设置存储目录
            String outDir = formatPath(context, apk_title);
            // For title "game" the file lands as game.apk in the app's external Downloads files
            // directory. formatPath builds the same path for later record and status lookups.
            request.setDestinationUri(Uri.fromFile(new File(outDir)));

            //入队下载并获取下载id
            final long downloadId = downloadManager.enqueue(request);

            addToRecordList(downloadId, outDir); //存下载列表记录

            downPackageName.put(downloadId, packageName);
            //记录下载状态
            downStatuArr.put(outDir, false);

            //下载状态广播监听
            if (!isRegisted) {
                //注册增加广播
                context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                isRegisted = true;
            }
            // Reached only after enqueue succeeded. Any exception above reports a download failure
            // instead.
            AppActivity._ins.downloadApkReport(GameDef.OPERATE_START_DOWNLOAD, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            AppActivity._ins.downloadApkReport(GameDef.OPERATE_DOWNLOAD_FAIL, packageName);
        }
    }

    /**
     * Single source of the output path. Lookups by title rely on it so that the paths compare
     * equal.
     */
    public static String formatPath(Context context, String apk_title) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + apk_title + ".apk";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "下载完成了");
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            //查询下载完成的apk id
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //存在下载列表，则执行安装操作
            if (downArrRecordList.get(downloadApkId) != null) {
                // Ids not in the record map are ignored, so no install or callback happens for
                // them.
                String baseFunPath = downArrRecordList.get(downloadApkId);
                if (!TextUtils.isEmpty(baseFunPath)) {

                    Log.e(TAG, "监听到下载完成了 onReceive:" + baseFunPath);
                    // Marked finished before installation starts, so isDownLoadFinish reports true
                    // even if the installer is dismissed.
                    downStatuArr.put(baseFunPath, true);
                    installNormal(context, baseFunPath);

                    String packageName = downPackageName.get(downloadApkId);
                    // The callbacks run only when a package name was stored with this download id.
                    if (packageName != null) {
                        Tools.RunJS("customAdreport(\"" + GameDef.OPERATE_DOWNLOAD_SUCC + "\",\"" + packageName + "\")");
                        Tools.RunJS("downloadSucc(\"" + GameDef.OPERATE_DOWNLOAD_SUCC + "\",\"" + packageName + "\")");
                    }
                }
            }
        }
    }

    public static void installNormal(Context context, String baseFunPath) {
        Log.e(TAG, "开始安装 installNormal");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        //Android 7.0及以上通过FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                File file = new File(baseFunPath);
                Uri apkUri;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match a FileProvider declared with this application id plus
                // .TTFileProvider, and the file must lie in a directory that provider exposes.
                apkUri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".TTFileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } catch (Exception e) {
                Log.e(TAG, "installNormal apkUri 发生错误:" + e);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(new File(baseFunPath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 给指定路径设置权限
     */
    private static void setPermission(String orialPath) {


        String command = "chmod 777" + " " + orialPath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加下载记录
     */
    public static void addToRecordList(Long key, String val) {
        downArrRecordList.put(key, val);
    }

    /**
     * Matches the full output path built from the title. Entries are never removed, so a completed
     * download still counts as recorded.
     */
    public static Boolean isFileInRecordList(Context context, String apk_title) {
        String checkPath = formatPath(context, apk_title);
        //在下载队列中查找
        Iterator<Map.Entry<Long, String>> iterator = downArrRecordList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, String> entry = iterator.next();
            if (checkPath.equals(entry.getValue())) {
                Log.e(TAG, "====isFileInRecordList： 已在下载列表中====");
                return true;
            }
        }

        Log.e(TAG, "====isFileInRecordList： 没有在下载列表中====");
        return false;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo == null ||
                pinfo.isEmpty()) {
            return false;
        }
        // Linear scan over every installed package, matching on the exact package name.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pkgName.equals(pinfo.get(i).packageName))
                return true;
        }
        return false;
    }

    public static void openApp(String packageName, Context context) {
        Log.e(TAG, "====openApp 打开app====");
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        // Starts the package's first launcher activity as an explicit component. If none resolves,
        // nothing happens.
        Iterator<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0).iterator();
        ResolveInfo resolveinfo = resolveInfos.hasNext() ? resolveInfos.next() : null;
        if (resolveinfo != null) {
            String className = resolveinfo.activityInfo.name;
            Intent intent1 = new Intent(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className); //packageName表示目标应用的包名，className表示要启动的Activity名称
            intent1.setComponent(cn);
            context.startActivity(intent1);
        }
    }

    public static boolean isDownLoadFinish(String baseFunPath) {
        // The null check avoids unboxing a missing entry, so unknown paths and unfinished
        // downloads both give false.
        return downStatuArr.get(baseFunPath) != null && downStatuArr.get(baseFunPath);
    }

    public static boolean deleteFile(String filepath) {
        File file = new File(filepath);
        // Directories and missing paths return false without deleting anything. Otherwise the
        // result is that of File.delete.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}

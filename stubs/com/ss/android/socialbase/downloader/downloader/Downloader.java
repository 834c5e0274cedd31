// Stand-in for the CSJ (Pangle) ad SDK's Downloader: finished downloads are the files in new File(context.getExternalFilesDir(null), "csj_downloads").
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Downloader {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context context;

    private Downloader(Context context) {
        this.context = context;
    }

    /** A fresh instance each call, so no context outlives a test. */
    public static Downloader getInstance(Context context) {
        return new Downloader(context);
    }

    /** For the apk mime type: the ".apk" files in csj_downloads, sorted by name; otherwise empty. */
    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> result = new ArrayList<>();
        File base = context.getExternalFilesDir(null);
        File[] files = base == null ? null : new File(base, "csj_downloads").listFiles();
        if (!APK_MIME.equals(mimeType) || files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".apk")) {
                result.add(new DownloadInfo(f.getAbsolutePath()));
            }
        }
        return result;
    }
}

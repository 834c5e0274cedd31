// Stand-in for the CSJ (Pangle) ad SDK's DownloadInfo: one finished download's file path.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final String targetFilePath;

    public DownloadInfo(String path) {
        this.targetFilePath = path;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }
}

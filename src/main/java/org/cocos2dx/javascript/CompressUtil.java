/*
 * Extracts a zip archive with zip4j into an output directory, and supplies the password only when
 * the archive is encrypted. Every failure is logged and swallowed, including an invalid archive or
 * a null password for an encrypted one, so callers receive no error.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.io.File;
import java.util.zip.ZipException;

import net.lingala.zip4j.ZipFile;

public class CompressUtil {
    private static String TAG = "asset bundle hot";

    public static void uncompressZip4j(String zipfilepath, String zipoutpath, String pwd) {
        // 获取压缩文件
        File zipfile = new File(zipfilepath);
        // 获取解压输出路径
        File disfile = new File(zipoutpath);
        try {
            ZipFile zipFile = new ZipFile(zipfile);
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }
            if (!disfile.exists()) {
                // mkdir creates only the last path segment, so its parent must already exist.
                disfile.mkdir();
            }
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(pwd.toCharArray());
            }
            zipFile.extractAll(zipoutpath);
            Log.i(TAG, "uncompressZip4j: 解压成功");
        } catch (Exception e) {
            Log.e(TAG, "uncompressZip4j: 异常：" + e);
        }
    }
}

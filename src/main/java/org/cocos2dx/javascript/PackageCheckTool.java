/*
 * Searches a directory, optionally with its subdirectories, for files whose path ends with a given
 * name. Matches go into a static list, which scanApksAll clears before each search and returns in
 * List.toString form.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找文件夹下各类型文件，并统一管理
 */
public class PackageCheckTool {
    /**
     * Calling scanApks directly appends without clearing, so results accumulate across searches.
     */
    public static List<String> lstFile = new ArrayList<String>(); //结果 List
    public static String scanApksAll(String strPath, String apk_name, boolean bfindInSub) {
        lstFile.clear();
        scanApks(strPath, apk_name, bfindInSub);
        Log.e("cocos","扫包结果：" + lstFile.toString());
        return lstFile.toString();
    }

    public static void scanApks(String strPath, String apk_name, boolean bfindInSub) {
        File dir = new File(strPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {

            File file = files[i];
            int length_filePath = file.getPath().length();

            if (file.isFile()) {
                // Compares the tail of the path. For /sdcard/Download/game.apk (25 chars) and
                // game.apk (8 chars), substring(17) yields game.apk, a match.
                String checkFileStr = (file.getPath()).substring(length_filePath - apk_name.length());
                if (checkFileStr.equals(apk_name)) {
                    lstFile.add(file.getPath());
                }
            }
            else if (file.isDirectory()) {
                // Skips any directory whose path contains /., which excludes hidden directories
                // and everything beneath them.
                if (bfindInSub && file.getPath().indexOf("/.") == -1) {
                    scanApks(file.getPath(), apk_name, bfindInSub);
                }
            }
        }
    }
}

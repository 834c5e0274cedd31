/*
 * Extracts each entry of a zip archive under outputDirectory. Every entry is first checked with
 * isInsideDir against the canonical output path: a directory entry that fails is logged and
 * skipped, while a file entry that fails aborts with false. File entries get their parent folders
 * from getRealFileName and are copied through a 1024-byte buffer. An I/O failure at any step
 * returns false at once, and true means all entries were written and the archive was closed.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
	private  static  String TAG = "assetBundle hot";
	public static boolean unzipFile(String zipPath, String outputDirectory){
		Log.i(TAG, String.format("zipPath = %s", zipPath));
		Log.i(TAG, String.format("outputDirectory = %s", outputDirectory));
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(zipPath);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		Enumeration<? extends ZipEntry> zipList = zipfile.entries();
		ZipEntry zipEntry = null;
		byte[] buffer = new byte[1024];
		while (zipList.hasMoreElements()) {
			zipEntry = zipList.nextElement();
			if (zipEntry.isDirectory()) {
				//获取此条目的目录名
				String dirstr = outputDirectory + zipEntry.getName();
				Log.i(TAG, "dirstr="+dirstr);
				dirstr.trim();
				File f = new File(dirstr);
				if (isInsideDir(outputDirectory, new File(outputDirectory, zipEntry.getName().replace("\\", "/")))) {
					f.mkdir();
				} else {
					Log.e(TAG, "entry outside output directory: " + zipEntry.getName());
				}
				continue;
			}
			// 写文件
			if (!isInsideDir(outputDirectory, new File(outputDirectory, zipEntry.getName().replace("\\", "/")))) {
				Log.e(TAG, "entry outside output directory: " + zipEntry.getName());
				return false;
			}
			// The containment check above runs before getRealFileName, which creates parent
			// folders and would otherwise act on an escaping path.
			File real_file = getRealFileName(outputDirectory,zipEntry.getName());
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(real_file);
			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			InputStream is = null;
			try {
				is = new BufferedInputStream(zipfile.getInputStream(zipEntry));
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
			int readLen = 0;
			try {
				while ((readLen = is.read(buffer, 0, 1024)) != -1) {
					bos.write(buffer, 0, readLen);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
			try {
				is.close();
				bos.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				return false;
			}
		}
		try {
			zipfile.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
		return true;
	}
	private static boolean isInsideDir(String baseDir, File target) {
		try {
			// Canonical paths resolve .. segments and symbolic links before comparing, and the
			// appended separator keeps a sibling such as /data/out2 from counting as inside
			// /data/out.
			String base = new File(baseDir).getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			return false;
		}
	}
	public static File getRealFileName(String baseDir, String absFileName){
		Log.i(TAG, "baseDir="+baseDir+"------absFileName="+absFileName);
		absFileName = absFileName.replace("\\", "/");
		Log.i(TAG, "absFileName="+absFileName);
		// Splits on / after backslashes are normalised; for a/b/c.png the folders base/a/b are
		// created and base/a/b/c.png is returned, while a single-segment name maps straight to
		// base/name.
		String[] dirs=absFileName.split("/");
		Log.i(TAG, "dirs="+dirs);
		File ret = new File(baseDir);
		String substr = null;
		if(dirs.length>1){
			for (int i = 0; i < dirs.length-1;i++) {
				substr = dirs[i];
				ret = new File(ret, substr);
			}
			if(!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length-1];
			ret = new File(ret, substr);
		}
		else
			ret = new File(ret, absFileName);

		return ret;
	}
}

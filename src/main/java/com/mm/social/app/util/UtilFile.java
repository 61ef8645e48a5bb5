/*
 * Resolves the app's storage folders and does file chores: gallery picture paths, random-named
 * temp folders and image URIs, the log path, recursive deletion and stream copies. The storage
 * root is external storage when UtilCommon reports it writable, and otherwise a private app
 * directory. The cloth and match folders are built under that root and created when needed.
 */
package com.mm.social.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.sys.App;
import com.mm.social.app.sys.SysConstant;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class UtilFile {

	/**
	 * The file path of a picture picked from the gallery, or null when its provider gives no cursor,
	 * no row or no path column.
	 */
	public static String getPicturePath(ContentResolver resolver, Uri picked) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(picked, filePathColumn, null, null, null);
		String picturePath = null;
		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
			} finally {
				// Closed in finally so the cursor is released even if reading throws.
				cursor.close();
			}
		}
		return picturePath;
	}

	/**
	 * Creates a folder named with a random UUID under the cloth image directory and returns it.
	 */
	public static File createClothTempDir() throws SDCardNotFoundException {
		String clothDirName = UUID.randomUUID().toString();
		File cloth = new File(getClothImageDir(), clothDirName);
		cloth.mkdir();
		return cloth;
	}

	/**
	 * Only builds a URI for a UUID-named file inside clothDir; nothing is created on disk.
	 */
	public static Uri createImageTempFile(File clothDir) {
		String clothImgName = UUID.randomUUID().toString();
		File clothImg = new File(clothDir, clothImgName);
		return Uri.fromFile(clothImg);
	}

	/**
	 * mkdir creates only the last level, which is enough because the storage root already exists.
	 */
	public static String getLogFileString() throws SDCardNotFoundException {
		String logpathStr = getStorgeDirString() + File.separator + "logs";
		File logpath = new File(logpathStr);
		if (!logpath.exists()) {
			logpath.mkdir();
		}
		return logpathStr + File.separator + "mlshow.log";
	}

	public static String getStorgeDirString() throws SDCardNotFoundException {
		if (UtilCommon.isExternalStorageWritable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return App.appContext.getDir("mlshow", Context.MODE_PRIVATE).getAbsolutePath();
		}
	}

	public static File getStorgeDir() throws SDCardNotFoundException {
		if (UtilCommon.isExternalStorageWritable()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return App.appContext.getDir("mlshow", Context.MODE_PRIVATE);
		}
	}

	/**
	 * mkdirs also creates any missing parents of the cloth folder; getMatchDir follows the same
	 * steps for its folder.
	 */
	public static File getClothImageDir() throws SDCardNotFoundException {
		File sdcard = getStorgeDir();
		File imgDir = null;
		if (sdcard != null) {
			imgDir = new File(sdcard.getPath() + File.separator + SysConstant.APP_CLOTHES_DIR);
			if (!imgDir.exists())
				imgDir.mkdirs();
		}
		return imgDir;
	}

	public static File getMatchDir() throws SDCardNotFoundException {
		File sdcard = getStorgeDir();
		File imgDir = null;
		if (sdcard != null) {
			imgDir = new File(sdcard.getPath() + File.separator + SysConstant.APP_MATCH_DIR);
			if (!imgDir.exists())
				imgDir.mkdirs();
		}
		return imgDir;
	}

	/**
	 * Blank or missing paths are ignored. For a directory, every child is removed, with subfolders
	 * emptied recursively first, but the directory itself is kept.
	 */
	public static void deleteFile(String filePath) {
		if (filePath == null || filePath.trim().length() == 0)
			return;

		File file = new File(filePath);

		if (!file.exists())
			return;

		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					deleteFile(f.getPath());
					f.delete();
				} else {
					f.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param src
	 * @param target
	 * @return
	 */
	public static boolean copy(File src, File target) {
		// Any exception, including a missing source, logs a warning and returns false, and the
		// target may be left partly written.
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(src);
			fout = new FileOutputStream(target);
			byte[] buff = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len = fin.read(buff)) > 0) {
				fout.write(buff, 0, len);
				fout.flush();
			}
		} catch (Exception e) {
			Log.w("copy", "复制失败.", e);
			return false;
		} finally {
			close(fin);
			close(fout);
		}

		return true;
	}

	/**
	 * 关闭流
	 * 
	 * @param reader
	 */
	public static void close(Closeable reader) {
		// Errors on close are printed and swallowed, so cleanup never throws.
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Reports whether external storage is mounted by comparing its state string with MEDIA_MOUNTED.
 */
package com.mm.social.app.util;

import android.os.Environment;

public class Tools {

	/**
	 * SDCard是否存在
	 * 
	 * @return 返回true表示存在
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}

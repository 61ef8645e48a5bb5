/*
 * Device id helper that creates a random UUID once and keeps it in the default preferences, plus a
 * check for writable external storage.
 */
package com.mm.social.app.util;

import java.util.UUID;

import android.content.Context;
import android.os.Environment;

import com.mm.social.app.sys.SPConstant;

public class UtilCommon {

	/**
	 * 设备标识：首次调用时生成 UUID 并保存在 SP 中，之后一直返回同一个值。
	 */
	public static String getDeviceId(Context context) {
		String id = UtilSP.getString(SPConstant.DEVICE_ID, null);
		// Only the first call on an install stores a new id; later calls read it back.
		if (id == null) {
			id = UUID.randomUUID().toString();
			UtilSP.put(SPConstant.DEVICE_ID, id);
		}
		return id;
	}

	public static boolean isExternalStorageWritable() {
		// Read-only media report a different state, so they give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

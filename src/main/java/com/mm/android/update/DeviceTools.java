/*
 * Reports writable external storage by checking that Environment's storage state equals
 * MEDIA_MOUNTED.
 */
package com.mm.android.update;

import android.os.Environment;

public class DeviceTools {

    /**
     * 检查是否有可写的外部存储，指sd卡
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}

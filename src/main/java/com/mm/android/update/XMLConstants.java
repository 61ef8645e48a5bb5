/*
 * Interface fields, implicitly public static final, holding lowercase key strings for version,
 * url, descriphtion, size and names.
 */
package com.mm.android.update;

public interface XMLConstants {

    static final String versionCode = "versioncode";
    static final String downloadURL = "url";
    static final String descriphtion = "descriphtion";
    static final String updateSize = "updatesize";
    static final String versionName = "versionname";
    static final String appName = "appname";
}

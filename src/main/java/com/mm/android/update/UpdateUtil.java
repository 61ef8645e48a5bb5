/*
 * Turns null or the text "null", in any case, into an empty string.
 */
package com.mm.android.update;

public class UpdateUtil {

    public static String notNullString(String str) {
        return str == null || "null".equalsIgnoreCase(str) ? "" : str;
    }
    
}

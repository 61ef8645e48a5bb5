/*
 * Treats a failure as a network error when its root cause is an EOFException, or the throwable
 * itself is one if it has no cause.
 */
package com.mm.social.app.util;

import java.io.EOFException;

public class ExceptionUtils {

    public ExceptionUtils() {
    }

    public static boolean isNetworkError(Throwable t) {
        boolean isNetworkError = false;
        Throwable throwable = org.apache.commons.lang.exception.ExceptionUtils.getRootCause(t);
        if((throwable != null ? throwable : t) instanceof EOFException) {
            isNetworkError = true;
        }

        return isNetworkError;
    }
}

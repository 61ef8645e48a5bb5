/*
 * Looks up a string resource through App.appContext, which must be set first.
 */
package com.mm.social.app.util;

import com.mm.social.app.sys.App;

public class UtilString {

	public static String getString(int resId) {
		return App.appContext.getString(resId);
	}
}

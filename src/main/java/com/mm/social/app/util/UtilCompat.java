/*
 * Sets a view background through whichever method the running Android version has.
 */
package com.mm.social.app.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class UtilCompat {

	/** API 16 起用 setBackground，之前用 setBackgroundDrawable；d 可为 null */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void setBackground(View v, Drawable d) {
		// setBackground exists only from API 16, so older versions use the deprecated call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(d);
		} else {
			v.setBackgroundDrawable(d);
		}
	}
}

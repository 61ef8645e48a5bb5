/*
 * Routes all app logging through android.util.Log, with one static method pair per level (with and
 * without a Throwable). Error logging is always on, while verbose, debug, info and warn run only
 * when the installed app is debuggable. Because IS_SINGLE_TAG is true, every message goes under
 * the shared tag, and the caller's tag becomes a prefix. For example, d("Feed", 3) logs "Feed-3"
 * under "Social".
 */
package com.mm.social.app.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.mm.social.app.sys.App;

public class UtilLog {

	private static final boolean IS_SINGLE_TAG = true;

	private static final String SINGLE_TAG = "Social";

	/**
	 * This is read once, when the class initializes, from App.appContext. App.appContext must be
	 * set before any UtilLog member is first touched, or class initialization fails.
	 */
	private final static boolean IS_DEBUG = (App.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;

	/**
	 * Errors stay enabled even in release builds. Only this level does not depend on IS_DEBUG.
	 */
	public final static boolean ENABLE_E = true;

	public final static boolean ENABLE_D = IS_DEBUG;

	public final static boolean ENABLE_I = IS_DEBUG;

	public final static boolean ENABLE_V = IS_DEBUG;

	public final static boolean ENABLE_W = IS_DEBUG;

	public static void v(String tag, Object log) {
		if (ENABLE_V) {
			// This is a compile-time constant, so only the single-tag branch can run. The caller's
			// tag survives only as the text before the "-" separator.
			if (IS_SINGLE_TAG) {
				Log.v(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.v(tag, tag + "-" + log);
			}
		}
	}

	public static void v(String tag, Object log, Throwable tr) {
		if (ENABLE_V) {
			if (IS_SINGLE_TAG) {
				Log.v(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.v(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void d(String tag, Object log) {
		if (ENABLE_D) {
			if (IS_SINGLE_TAG) {
				Log.d(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.d(tag, tag + "-" + log);
			}
		}
	}

	public static void d(String tag, Object log, Throwable tr) {
		if (ENABLE_D) {
			if (IS_SINGLE_TAG) {
				Log.d(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.d(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void i(String tag, Object log) {
		if (ENABLE_I) {
			if (IS_SINGLE_TAG) {
				Log.i(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.i(tag, tag + "-" + log);
			}
		}
	}

	public static void i(String tag, Object log, Throwable tr) {
		if (ENABLE_I) {
			if (IS_SINGLE_TAG) {
				Log.i(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.i(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void w(String tag, Object log) {
		if (ENABLE_W) {
			if (IS_SINGLE_TAG) {
				Log.w(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.w(tag, tag + "-" + log);
			}
		}
	}

	public static void w(String tag, Object log, Throwable tr) {
		if (ENABLE_W) {
			if (IS_SINGLE_TAG) {
				Log.w(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.w(tag, tag + "-" + log, tr);
			}
		}
	}

	public static void e(String tag, Object log) {
		if (ENABLE_E) {
			if (IS_SINGLE_TAG) {
				Log.e(SINGLE_TAG, tag + "-" + log);
			} else {
				Log.e(tag, tag + "-" + log);
			}
		}
	}

	public static void e(String tag, Object log, Throwable tr) {
		if (ENABLE_E) {
			if (IS_SINGLE_TAG) {
				Log.e(SINGLE_TAG, tag + "-" + log, tr);
			} else {
				Log.e(tag, tag + "-" + log, tr);
			}
		}
	}
}

/*
 * Stand-in for JPush's JPushInterface (a push service that no registry serves): no push connection
 * is made and no notification arrives. It keeps the device's alias and tags and answers each
 * setAlias/setAliasAndTags on the main thread with the code of the setting jpush.resultCode
 * (system property, default 0 = success; e.g. 6002 is a timeout).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPush";

	private static boolean debug;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug) Log.d(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		if (debug) Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		if (debug) Log.d(TAG, "onPause " + context);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	/** A null alias or tags leaves that one as it was. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		final int code = Integer.getInteger("jpush.resultCode", 0);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					if (newAlias != null) alias = newAlias;
					if (newTags != null) tags = newTags;
				}
				if (debug) Log.d(TAG, "alias=" + alias + " tags=" + tags + " code=" + code);
				if (callback != null) callback.gotResult(code, newAlias, newTags);
			}
		});
	}
}

/*
 * Stand-in for ShareSDK's PlatformDb: a platform's stored sign-in (the user id), kept in the app's
 * SharedPreferences as the service keeps its tokens, so a platform stays signed in until
 * removeAccount.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences sp;

	PlatformDb(Context context, String platformName) {
		sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	/** The signed-in user's id on the platform, or null before sign-in. */
	public String getUserId() {
		return sp.getString("userId", null);
	}

	void putUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	void removeAccount() {
		sp.edit().clear().commit();
	}
}

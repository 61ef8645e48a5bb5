/*
 * Stand-in for ShareSDK's Platform (a sign-in and share service that no registry serves). Nothing
 * leaves the machine: authorize and showUser sign in the user whose profile the settings give, and
 * share sends nothing; each answers the listener on the main thread.
 *
 * Settings (system properties, read at each call, so a test may set them):
 *   sharesdk.answer                 complete (default), error or cancel: how every action answers
 *   sharesdk.<NAME>.userId          the signed-in user's id on platform NAME
 *   sharesdk.<NAME>.<field>         a field of the profile that showUser gives (defaults per platform)
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private final Map<String, String> profile;
	private PlatformActionListener listener;

	/** profile: pairs of a profile field and its default; the field userId is the default user id. */
	protected Platform(Context context, String name, String... profile) {
		this.name = name;
		this.db = new PlatformDb(context, name);
		this.profile = new HashMap<String, String>();
		for (int i = 0; i + 1 < profile.length; i += 2) {
			this.profile.put(profile[i], profile[i + 1]);
		}
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True once a user signed in, until removeAccount. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** true: sign in through a web page instead of the platform's app. Here both ways are the same. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void authorize() {
		answer(ACTION_AUTHORIZING, new HashMap<String, Object>(), true);
	}

	/** Signs in if needed and answers the profile of the signed-in user (account is not used). */
	public void showUser(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		for (String field : profile.keySet()) {
			if (!"userId".equals(field)) {
				res.put(field, setting(field));
			}
		}
		answer(ACTION_USER_INFOR, res, true);
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share " + params.values);
		answer(ACTION_SHARE, new HashMap<String, Object>(), false);
	}

	private String setting(String field) {
		return System.getProperty("sharesdk." + name + "." + field, profile.get(field));
	}

	private void answer(final int action, final HashMap<String, Object> res, final boolean signIn) {
		final String kind = System.getProperty("sharesdk.answer", "complete");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean complete = !"error".equals(kind) && !"cancel".equals(kind);
				if (complete && signIn) {
					db.putUserId(setting("userId"));
				}
				if (listener == null) {
					return;
				} else if (complete) {
					listener.onComplete(Platform.this, action, res);
				} else if ("error".equals(kind)) {
					listener.onError(Platform.this, action, new Exception(name + " refused the action"));
				} else {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}

	/** What to share; this stand-in sends it nowhere. */
	public static class ShareParams {

		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}

/*
 * Stand-in for ShareSDK's entry point (a sign-in and share service that no registry serves): it
 * keeps the application context and hands out the stand-in platforms by name. No network is used.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The platform named name (its NAME constant), or null for a platform this stand-in lacks. */
	public static Platform getPlatform(Context context, String name) {
		Context c = appContext != null ? appContext : context.getApplicationContext();
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(c);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(c);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(c);
		}
		return null;
	}
}

/*
 * Stand-in for ShareSDK's Sina Weibo platform (see cn.sharesdk.framework.Platform): its showUser
 * profile has the fields name, profile_image_url and gender ("m" or "f"), each overridable by the
 * setting sharesdk.SinaWeibo.<field>; the user id by sharesdk.SinaWeibo.userId.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "userId", "weibo-20001", "name", "微博用户",
				"profile_image_url", "http://images.example/face/weibo-20001.png", "gender", "f");
	}
}

/*
 * Stand-in for ShareSDK's Sina Weibo platform (see cn.sharesdk.framework.Platform): its showUser
 * profile has the fields name, profile_image_url and gender ("m" or "f"), each overridable by the
 * setting sharesdk.SinaWeibo.<field>; the user id by sharesdk.SinaWeibo.userId.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;
import java.util.Map;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, profile());
	}

	private static Map<String, String> profile() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", "weibo-20001");
		p.put("name", "微博用户");
		p.put("profile_image_url", "http://images.example/face/weibo-20001.png");
		p.put("gender", "f");
		return p;
	}
}

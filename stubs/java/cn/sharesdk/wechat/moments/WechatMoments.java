/*
 * Stand-in for ShareSDK's WeChat Moments platform (see cn.sharesdk.framework.Platform); the user id
 * that authorize signs in is the setting sharesdk.WechatMoments.userId.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME, "userId", "wechat-30001");
	}
}

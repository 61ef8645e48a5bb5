/*
 * Stand-in for ShareSDK's QQ Zone platform (see cn.sharesdk.framework.Platform): its showUser
 * profile has the fields nickname, figureurl_qq_1 and gender ("男" or "女"), each overridable by the
 * setting sharesdk.QZone.<field>; the user id by sharesdk.QZone.userId.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME, "userId", "qzone-10001", "nickname", "QQ用户",
				"figureurl_qq_1", "http://images.example/face/qzone-10001.png", "gender", "男");
	}
}

/*
 * Stand-in for ShareSDK's OnekeyShare (the share menu): show() shares the title and text through
 * the platform that the setting sharesdk.onekeyshare.platform names (default SinaWeibo), as if the
 * user had picked it in the menu; the callback gets that platform's answer.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	/** Sign in through a web page instead of the platform's app; the same here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatform(context,
				System.getProperty("sharesdk.onekeyshare.platform", SinaWeibo.NAME));
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}

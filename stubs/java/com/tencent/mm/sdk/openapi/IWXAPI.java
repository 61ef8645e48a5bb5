/*
 * Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the intent's request or response to handler; false if it holds neither. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

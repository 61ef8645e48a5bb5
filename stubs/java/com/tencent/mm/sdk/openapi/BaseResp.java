/*
 * Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request of the app, of a type
 * (1 = SendAuth) with an error code.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}

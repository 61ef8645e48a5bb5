/*
 * Stand-in for the WeChat SDK's BaseReq: a request that WeChat sends to the app, of a type
 * (1 = SendAuth).
 */
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	private final int type;

	BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "BaseReq{type=" + type + "}";
	}
}

/*
 * Stand-in for the WeChat SDK's SendAuth (sign-in through WeChat, type 1): its response carries the
 * sign-in token.
 */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Resp extends BaseResp {

		public String token;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}

/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat is not on this machine, and the SDK is not
 * served). WeChat would start the app's WXEntryActivity with an intent holding its request or
 * response; the IWXAPI made here reads them back from the intent's extras:
 *   a response: "wx.resp.type" (int, 1 = SendAuth), "wx.resp.errCode" (int, BaseResp.ErrCode),
 *               "wx.resp.token" (String, SendAuth.Resp.token);
 *   a request:  "wx.req.type" (int).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (registeredId == null || extras == null) {
					return false;
				}
				if (extras.containsKey("wx.resp.type")) {
					final int type = extras.getInt("wx.resp.type");
					BaseResp resp;
					if (type == SendAuth.TYPE) {
						SendAuth.Resp auth = new SendAuth.Resp();
						auth.token = extras.getString("wx.resp.token");
						resp = auth;
					} else {
						resp = new BaseResp() {
							@Override
							public int getType() {
								return type;
							}
						};
					}
					resp.errCode = extras.getInt("wx.resp.errCode", BaseResp.ErrCode.ERR_OK);
					handler.onResp(resp);
					return true;
				}
				if (extras.containsKey("wx.req.type")) {
					handler.onReq(new BaseReq(extras.getInt("wx.req.type")));
					return true;
				}
				return false;
			}
		};
	}
}

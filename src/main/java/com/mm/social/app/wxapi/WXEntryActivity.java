/*
 * Receives callbacks from the WeChat SDK. onCreate builds the IWXAPI instance, which onNewIntent
 * later reuses, and both hand their intent to handleIntent, which calls back onReq or onResp on
 * this activity. onResp shows the result in a toast and, for a type 1 response, broadcasts the
 * code and token within this app. Each callback finishes the activity.
 */
package com.mm.social.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * 微信AppId
     */
    private static final String APP_ID_WX = "YOUR_WX_APP_ID";

    /**
     * 微信open api
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID_WX); // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api.registerApp(APP_ID_WX);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("", "BaseReq ==>" + req.toString());
        Toast.makeText(this, req.getType() + "," + req.toString(), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("", "BaseResp ==> type=" + resp.getType() + ", errCode=" + resp.errCode);

        String result;
        // Maps the code to the toast text: ERR_OK gives "sent successfully", ERR_USER_CANCEL
        // "cancelled", ERR_AUTH_DENIED "send failed", and any other code "an error occurred".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送失败";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消";
                break;
            default:
                result = "出现异常";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // 1: SendAuth response
        if (resp.getType() == 1) {
            SendAuth.Resp localResp = (SendAuth.Resp) resp;
            if (localResp != null) {
                Intent localIntent = new Intent("weixin_login_resp");
                // setPackage limits delivery to receivers in this app; the error code goes under
                // weixin_result and the token under weixin_oauth_code.
                localIntent.setPackage(getPackageName());
                localIntent.putExtra("weixin_result", localResp.errCode);
                localIntent.putExtra("weixin_oauth_code", localResp.token);
                sendBroadcast(localIntent);
            }
        }
        // Reached after every response, whatever its type or code.
        finish();
    }
}

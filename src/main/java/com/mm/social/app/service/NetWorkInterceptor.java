/*
 * RMI interceptor that every remote call passes through. It checks connectivity first and adds the
 * current user id as a header before invoking the call. It turns any exception into an
 * unsuccessful RestResult, so callers see failures as results rather than exceptions. Offline and
 * network-type failures also send the NetworkErrorAction broadcast.
 */
package com.mm.social.app.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.dto.RestResult;
import com.mm.rmi.core.Invocation;
import com.mm.rmi.core.interceptor.Interceptor;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.ExceptionUtils;
import com.mm.social.app.util.UtilLog;

/**
 * 网络调用拦截器：检查网络状态并在请求头中带上当前用户ID，
 * 调用失败时返回失败的结果
 */
public class NetWorkInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation inv) throws Exception {

        Object o;
        RestResult result;
        try {
            // This check uses isAvailable only, not isConnected, so it is looser than
            // NetworkDetector's check.
            if (!isNetworkConnected(App.appContext)) {
                Intent msgIntent = new Intent("com.mm.action.NetworkErrorAction");
                App.appContext.sendBroadcast(msgIntent);
                result = new RestResult();
                result.setSuccess(false);
                // The call is not invoked at all, and the returned result has no error message
                // set.
                return result;
            }
            // The header value is text; when no user is logged in it is "0".
            inv.getHeader().put("customerId", "" + LoginManager.getCurrentUserId());
            o = inv.invoke();
        } catch (Exception e) {
            result = new RestResult();
            result.setSuccess(false);

            String errorMessage = "rmi异常:" + e.getMessage();
            // Network errors get their own message prefix and send the same broadcast as the
            // offline case; any other exception keeps the "rmi" prefix.
            if (ExceptionUtils.isNetworkError(e)) {
                errorMessage = "网络连接异常:" + e.getMessage();
                Intent msgIntent = new Intent("com.mm.action.NetworkErrorAction");
                App.appContext.sendBroadcast(msgIntent);
            }

            result.setErrorMessage(errorMessage);
            //正常异常，一般是rmi异常
            UtilLog.i("NetWorkInterceptor", errorMessage);
            e.printStackTrace();
            return result;
        }

        return o;
    }

    /**
     * 判断网络
     * 
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断WiFi网络
     * 
     * @param context
     * @return
     */
    public boolean isWifiConnected(Context context) {
        // Looks at the Wi-Fi network info whether or not Wi-Fi is the active network, and returns
        // false for a null context.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}

/*
 * Fetches the version file on an AsyncTask's background thread using the Request's method and URL.
 * The whole body is read into memory and decoded as UTF-8. Any status other than 200, or any
 * exception, is logged and gives null.
 */
package com.mm.android.update.request;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the version file of a Request in the background; the result is its text, or null when
 * it could not be fetched.
 */
public class UpdateRequestTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "UpdateRequestTask";
    private final Request request;

    public UpdateRequestTask(Request request) {
        this.request = request;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // setRequestMethod must come before getResponseCode, which opens the connection.
            conn.setRequestMethod(request.getMethod());
            conn.setConnectTimeout(10000);
            // 10 s each to connect and between reads; a timeout lands in the catch block and gives
            // null.
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "版本信息获取失败: " + code + " " + request.getUrl());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "版本信息获取失败: " + request.getUrl(), e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs after success, a non-200 status and an exception alike.
                conn.disconnect();
            }
        }
    }
}

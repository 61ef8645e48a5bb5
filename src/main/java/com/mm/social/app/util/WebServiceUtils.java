/*
 * Calls a SOAP 1.1 web service with ksoap2 on a new thread for each call. The request is built
 * from the method name and the properties, and the response body is taken as a SoapObject. The
 * callback is always posted to the main thread, with null when anything failed.
 */
package com.mm.social.app.util;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import android.os.Handler;
import android.os.Looper;

/**
 * 通过 ksoap2 调用 WebService：在后台线程请求，在主线程回调（失败时回调 null）。
 */
public class WebServiceUtils {

	/** webxml 服务的命名空间 */
	public static final String NAMESPACE = "http://WebXml.com.cn/";

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	public static void callWebService(final String url, final String methodName,
			final HashMap<String, String> properties, final WebServiceCallBack callBack) {
		// Bound to the main looper, so the callback runs on the main thread whichever thread calls
		// this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null on any exception, which is how failure reaches the callback.
				SoapObject result = null;
				try {
					SoapObject request = new SoapObject(NAMESPACE, methodName);
					if (properties != null) {
						for (Map.Entry<String, String> entry : properties.entrySet()) {
							request.addProperty(entry.getKey(), entry.getValue());
						}
					}
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					// Makes ksoap2 encode the request in the style .NET services expect.
					envelope.dotNet = true;
					// The SOAP action is the namespace followed by the method name.
					new HttpTransportSE(url).call(NAMESPACE + methodName, envelope);
					// A body that is not a SoapObject fails this cast, is caught, and gives null.
					result = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					UtilLog.w("WebServiceUtils", "callWebService " + methodName + " " + e.getMessage());
				}
				// A final copy is needed for the inner Runnable.
				final SoapObject answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(answer);
					}
				});
			}
		}).start();
	}
}

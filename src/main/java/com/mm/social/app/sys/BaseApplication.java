/*
 * The Android Application entry point. It initializes the App state, starts ServiceInit, and
 * installs CndicExceptionHandler as the default handler for uncaught exceptions.
 */
package com.mm.social.app.sys;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.mm.social.app.exception.CndicExceptionHandler;
import com.mm.social.app.service.ServiceInit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		//初始化App
		App.init(this);
		//启动内部服务
		Intent intent = new Intent(this, ServiceInit.class);
		this.startService(intent);
		
		/*----- 设置crash捕获器-------*/
		if(App.IS_DEBUG)
			Thread.setDefaultUncaughtExceptionHandler(CndicExceptionHandler.getInstence(getApplicationContext()));
		else
			Thread.setDefaultUncaughtExceptionHandler(CndicExceptionHandler.getInstence(getApplicationContext()));
	}
}

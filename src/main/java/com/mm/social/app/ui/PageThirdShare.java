/*
 * Entry screen opened from another app. It shows the sending app's name when one is supplied, then
 * starts PageWelcome.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.TextView;

import com.mm.social.app.R;

import org.apache.commons.lang.StringUtils;

public class PageThirdShare extends FragmentActivity {
	public static final String TAG = "PageThird";

	private TextView tvMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thirdshare_party);
		tvMsg = (TextView) findViewById(R.id.tv_msg);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// All four extras are read, but only appName affects what this screen does.
		String appName = null, sourceApp = null, param = null, extra = null;
		if (intent.getExtras() != null) {
			appName = intent.getExtras().getString("fromApp");
			sourceApp = intent.getExtras().getString("fromAppPackage");
			param = intent.getExtras().getString("param");
			extra = intent.getExtras().getString("extra");
		}

		// A null or blank app name leaves the layout's default message.
		if (StringUtils.isNotBlank(appName)) {
			tvMsg.setText("来自" + appName + ", 正在跳转...");
		}
		Intent intentWelcome = new Intent();
		intentWelcome.setClass(getApplicationContext(), PageWelcome.class);
		// PageWelcome is started through the application context, and this activity does not call
		// finish.
		startActivity(intentWelcome);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}

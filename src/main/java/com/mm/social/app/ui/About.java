/*
 * Shows the app's version and lets the user start an update check. init() finds the two views,
 * wires the check button, sets the title and appends the installed version name to the label's
 * existing layout text. Pressing the button builds a GET request for a version file and hands it
 * to APKUpdater, which is configured, bound to this activity and then checked, in that order.
 */
package com.mm.social.app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.update.APKUpdater;
import com.mm.android.update.request.Request;
import com.mm.social.app.R;
import com.mm.social.app.util.UtilLog;

/**
 * 关于页面
 */
public class About extends PageBase {

	private TextView versionName;
	private Button checkNewVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		findView();
		setListener();
		// 设置标题
		setTitle();
		// 显示当前版本号
		versionName.setText(versionName.getText().toString() + getVersionName());
	}

	public void findView() {
		versionName = (TextView) findViewById(R.id.versionName);
		checkNewVersion = (Button) findViewById(R.id.checkNewVersion);
	}

	public void setListener() {
		checkNewVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh request and updater chain are built on each click, so repeated taps
				// start separate checks.
				Request request = new Request("GET", "http://www.update-host.example/updates/mlyc/update_version.txt");
				APKUpdater.instance(getApplicationContext())
						.configRequest(request)
					    .init(About.this).check();
			}
		});
	}
	
	private void setTitle(){
		titleSetText(R.string.setting_about);
		titleSetLeftBackButton();
	}

	public void handleInput(Bundle savedInstanceState) {

	}

	public void displayContent() {

	}
	
	/**
	 * 得到当前客户端的版本号
	 */
	private String getVersionName() {
		// Hard-coded fallback returned when the package lookup throws NameNotFoundException.
		String versionName="1.1.001";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			UtilLog.w("About", "获取当前版本发生错误");
		}
		return versionName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view references after the base teardown, then requests a garbage collection.
		checkNewVersion= null;
		versionName = null;
		System.gc();
	}
}

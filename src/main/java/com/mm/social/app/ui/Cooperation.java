/*
 * Static cooperation page: shows its layout and sets a title with a back button. findView and
 * setListener are empty.
 */
package com.mm.social.app.ui;

import android.os.Bundle;

import com.mm.social.app.R;

/**
 * 合作页面
 */
public class Cooperation extends PageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperation);
		// Unlike the sibling pages, onCreate never calls handleInput.
		init();
		displayContent();
	}

	public void init() {
		findView();
		setListener();
		// 设置标题
		setTitle();
	}

	public void findView() {

	}

	public void setListener() {

	}
	
	private void setTitle(){
		titleSetText(R.string.setting_cooperation);
		titleSetLeftBackButton();
	}

	public void handleInput(Bundle savedInstanceState) {

	}

	public void displayContent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

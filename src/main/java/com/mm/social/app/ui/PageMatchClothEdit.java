/*
 * Shows the match edit layout; onCreate runs the same init, input and display sequence as the
 * other pages, but each step has an empty body, so no title, listeners or data are set.
 */
package com.mm.social.app.ui;

import android.os.Bundle;

import com.mm.social.app.R;

/***
 * 搭配编辑页面
 */
public class PageMatchClothEdit extends PageBase{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcloth_edit_page);
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {

	}

	public void setListener() {

	}

	private void setTitle() {
		
	}

	public void handleInput(Bundle savedInstanceState) {

	}

	public void displayContent() {

	}
}

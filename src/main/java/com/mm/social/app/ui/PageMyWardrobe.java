/*
 * Shows the wardrobe screen by setting the my_wardrobe layout, running init and handleInput in
 * order, and then placing a new FPageWardrobe into the my_wardrobe_frame container through
 * switchFragment.
 */
package com.mm.social.app.ui;

import android.os.Bundle;

import com.mm.social.app.R;
import com.mm.social.app.ui.fragment.FPageWardrobe;

public class PageMyWardrobe extends PageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_wardrobe);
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

	/**
	 * 页面显示主要内容的入口方法
	 */
	public void displayContent() {
		switchFragment(new FPageWardrobe(), R.id.my_wardrobe_frame);
	}

}

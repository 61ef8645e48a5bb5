/*
 * Page skeleton: onCreate sets the layout, runs init (views, listeners, title) and then
 * handleInput. It calls displayContent on a fresh start and recoverDisplay when saved state
 * exists, and every hook is empty.
 */
package com.mm.social.app.ui;

import android.os.Bundle;

import com.mm.social.app.R;

public class Template extends PageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_edit_page);
		init();
		this.handleInput(savedInstanceState);
		if (savedInstanceState == null) {
			this.displayContent();
		} else {
			this.recoverDisplay();
		}
	}

	public void init() {
		this.findView();
		this.setListener();
		this.setTitle();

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

	public void recoverDisplay() {

	}
}

package com.mm.social.app.ui.fragment;

import android.view.View;

/**
 * 衣物为空的时候
 */
public class FpageMatchClothEmpty extends FPageBase {

 	@Override
	protected int getLayoutResource() {
		// Returns 0 instead of a layout resource id.
		return 0;
	}

	protected void findView(View root) {
		super.findView(root);
	}
}

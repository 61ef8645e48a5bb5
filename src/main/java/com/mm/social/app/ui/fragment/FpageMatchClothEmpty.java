/*
 * Placeholder fragment for an empty match list; it only supplies its layout.
 */
package com.mm.social.app.ui.fragment;

import android.view.View;

import com.mm.social.app.R;

/**
 * 衣物为空的时候
 */
public class FpageMatchClothEmpty extends FPageBase {

 	@Override
	protected int getLayoutResource() {
		return R.layout.matchcloth_empty_fpage;
	}

	protected void findView(View root) {
		super.findView(root);
	}
}

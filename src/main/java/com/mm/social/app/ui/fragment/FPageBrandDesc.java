/*
 * Shows the brand description layout and hands the size listener set by setOnSizeChangedListener
 * to its resizable layout when the view is built.
 */
package com.mm.social.app.ui.fragment;

import android.view.View;

import com.mm.social.app.R;
import com.mm.social.app.view.OnSizeChangedListener;
import com.mm.social.app.view.ResizeLinearLayout;

public class FPageBrandDesc extends FPageBase{

	OnSizeChangedListener onSizeChangedListener;
	ResizeLinearLayout resizeLinearLayout;
	
	
	@Override
	protected int getLayoutResource() {
		return R.layout.brand_branddetail_desc_fpage;
	}

	public void setOnSizeChangedListener(
			OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		resizeLinearLayout=(ResizeLinearLayout) root.findViewById(R.id.resizelayout);
		// Copies the field's value at this moment, so set the listener before findView runs.
		resizeLinearLayout.sizeChangedListener=onSizeChangedListener;
	}

}

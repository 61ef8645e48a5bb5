/*
 * Placeholder fragment for a category with no clothes; its add button opens the host page's
 * add-clothes dialog. It must be hosted by PageWardrobeTypeContent, because the click handler
 * casts getActivity() to that class.
 */
package com.mm.social.app.ui.fragment;

import android.view.View;
import android.widget.Button;

import com.mm.social.app.R;
import com.mm.social.app.ui.PageWardrobeTypeContent;

/**
 * 衣物为空的时候
 */
public class FPageWardrobeEmpty extends FPageBase {

	Button addClothes;
 	@Override
	protected int getLayoutResource() {
		return R.layout.wardrobe_empty_fpage;
	}

	@Override
	protected void setListener() {
		super.setListener();
		
		// addClothes is assigned in findView, so that must run first.
		addClothes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageWardrobeTypeContent content = (PageWardrobeTypeContent)getActivity();
				content.showAddClothesDialog(v);
			}
		});
	}
	
	protected void findView(View root) {
		super.findView(root);
		addClothes = (Button) root.findViewById(R.id.add);
	}
}

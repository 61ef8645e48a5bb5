/*
 * Container page that hosts FPageFind2 in find_content_frame as a child fragment. Each
 * displayContent pops the previous back-stack entry before adding a fresh FPageFind2, and the
 * title uses bottomtab4.
 */
package com.mm.social.app.ui.fragment;

import com.mm.social.app.R;
import com.mm.social.app.ui.PageBase;

public class FPageFindConsole extends FPageBase {

	@Override
	protected int getLayoutResource() {
		return R.layout.find_console_page;
	}

	@Override
	public void displayContent() {
		super.displayContent();
		getChildFragmentManager().popBackStack();		
		getChildFragmentManager().beginTransaction()
				.addToBackStack(null).add(R.id.find_content_frame, new FPageFind2())
				.commit();
	}
	
	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		base.titleReset();
		base.titleSetText(R.string.bottomtab4);
	}
	
}

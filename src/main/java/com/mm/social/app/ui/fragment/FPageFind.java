/*
 * Discover-tab page with three rows, each of which opens its own activity, and a title taken from
 * the bottomtab4 string. One Intent is shared by all click handlers, and onDestroy detaches the
 * handlers and drops the view references.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mm.social.app.R;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageKnowledge;
import com.mm.social.app.ui.PageTstage;
import com.mm.social.app.ui.WhatTommrrow;

public class FPageFind extends FPageBase {

	private RelativeLayout tommrrow_lay;
	private RelativeLayout knowledge_lay;
	private RelativeLayout tstage_lay;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.find_fpage;
	}

	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		base.titleReset();
		base.titleSetText(R.string.bottomtab4);
	}

	@Override
	protected void findView(View findViewById) {
		tommrrow_lay = (RelativeLayout) findViewById
				.findViewById(R.id.find_what_tommrrow_layout);
		knowledge_lay = (RelativeLayout) findViewById
				.findViewById(R.id.find_match_knowledge_layout);
		tstage_lay = (RelativeLayout) findViewById
				.findViewById(R.id.find_tstage_layout);
	}

	@Override
	protected void setListener() {
		// A single Intent serves every row; each handler calls setClass first, so it always
		// targets that row's screen.
		final Intent it = new Intent();
		tommrrow_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getActivity(), WhatTommrrow.class);
				startActivity(it);
			}
		});
		knowledge_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getActivity(), PageKnowledge.class);
				startActivity(it);
			}
		});
		tstage_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getActivity(), PageTstage.class);
				startActivity(it);
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are removed before the fields are nulled, so the handlers no longer reference
		// this fragment through the views.
		tommrrow_lay.setOnClickListener(null);
		knowledge_lay.setOnClickListener(null);
		tstage_lay.setOnClickListener(null);
		tommrrow_lay = null;
		knowledge_lay = null;
		tstage_lay = null;
		rootView = null;
		// Only requests a collection after the view references are dropped; the runtime may ignore
		// it.
		System.gc();
	}
}

/*
 * Discover-tab page with seven rows: five open their own activity and two only show a short
 * placeholder toast. The title uses the bottomtab4 string. The click handlers share one Intent,
 * and onDestroy detaches listeners from knowledge_lay and tstage_lay and drops those references.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.ui.CaptureActivityPortrait;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageFindInterested;
import com.mm.social.app.ui.PageKnowledge;
import com.mm.social.app.ui.PageTstage;
import com.mm.social.app.ui.WhatTommrrow;

public class FPageFind2 extends FPageBase {

	private RelativeLayout tommrrow_lay;
	private RelativeLayout knowledge_lay;
	private RelativeLayout tstage_lay;
	private RelativeLayout findbrand_lay;//品牌发现
	private RelativeLayout richscan_lay;//扫描
	private RelativeLayout internationshow_lay;//国际时装秀
	/**
	 * Opens PageFindInterested.
	 */
	private RelativeLayout findinterestpeople_lay;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.find_fpage2;
	}

	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		base.titleReset();
		base.titleSetText(R.string.bottomtab4);
	}

	@Override
	protected void findView(View root) {

		tommrrow_lay = (RelativeLayout) root
				.findViewById(R.id.find_what_tommrrow_layout);
		// Bound to the selection row, which opens PageKnowledge.
		knowledge_lay = (RelativeLayout) root
				.findViewById(R.id.opportunel_selection_layout);
		// Bound to the fashion-show row, which only shows a toast; PageTstage is opened from
		// internationshow_lay instead.
		tstage_lay = (RelativeLayout) root
				.findViewById(R.id.fashion_show_layout);
		richscan_lay = (RelativeLayout)root.findViewById(R.id.richscan_layout);
		findbrand_lay = (RelativeLayout)root.findViewById(R.id.find_brand_layout);
		internationshow_lay = (RelativeLayout)root.findViewById(R.id.internation_show_layout);
		findinterestpeople_lay = (RelativeLayout)root.findViewById(R.id.find_interest_perple_layout);

	}

	@Override
	protected void setListener() {
		// Shared by the handlers that start an activity; each calls setClass before startActivity,
		// so earlier clicks leave no stale target.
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
				// Starts nothing; it only shows a short toast.
				Toast.makeText(getActivity(), "功能待实现", Toast.LENGTH_SHORT).show();
			}
		});
		richscan_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the portrait capture screen.
				it.setClass(getActivity(), CaptureActivityPortrait.class);
				startActivity(it);
				}
		});
		findbrand_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "功能待实现", Toast.LENGTH_SHORT).show();

			}
		});
		internationshow_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getActivity(), PageTstage.class);
				startActivity(it);
			}
		});
		findinterestpeople_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				it.setClass(getActivity(), PageFindInterested.class);
				startActivity(it);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		knowledge_lay.setOnClickListener(null);
		tstage_lay.setOnClickListener(null);
		knowledge_lay = null;
		tstage_lay = null;
		rootView = null;
		// Only requests a collection after rootView and two row references are dropped; the
		// runtime may ignore it.
		System.gc();
	}
}

/*
 * Pager adapter over a list of image addresses, with one FPageMatchContentPicture per page.
 * getItem only creates the fragment, and instantiateItem gives it the address for its position.
 * The super call returns either a new fragment or one restored from saved state, so both get their
 * address set.
 */
package com.mm.social.app.ui.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.mm.social.app.ui.fragment.FPageMatchContentPicture;

/**
 * 穿搭详情的图片翻页，每页一个 FPageMatchContentPicture
 */
public class AdapterMatchContent extends FragmentStatePagerAdapter {
	/**
	 * 图片地址列表
	 */
	ArrayList<String> data;

	public AdapterMatchContent(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new FPageMatchContentPicture();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FPageMatchContentPicture fragment = (FPageMatchContentPicture) super.instantiateItem(container, position);
		fragment.setImageUri(data.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return data == null ? 0 : data.size();
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
		// so a list passed to setData is shown.
		return PagerAdapter.POSITION_NONE;
	}
}

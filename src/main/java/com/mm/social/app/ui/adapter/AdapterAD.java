/*
 * Feeds a ViewPager with one new FPagePlazaAD fragment per BeanAD in data, and hands each fragment
 * the ad at its position. An empty or null list gives no pages.
 */
package com.mm.social.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mm.social.app.bean.BeanAD;
import com.mm.social.app.ui.fragment.FPagePlazaAD;

import java.util.ArrayList;

public class AdapterAD extends FragmentStatePagerAdapter {
	private ArrayList<BeanAD> data;

	public ArrayList<BeanAD> getData() {
		return data;
	}

	public void setData(ArrayList<BeanAD> data) {
		this.data = data;
	}

	public AdapterAD(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		FPagePlazaAD fragment = new FPagePlazaAD();
		fragment.setAd(data.get(position));
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FPagePlazaAD fragment = (FPagePlazaAD) super.instantiateItem(container,
				position);
		
		return fragment;
	}

	/**
	 * Every page reports POSITION_NONE, so after setData and a data-change notice the pager drops
	 * all fragments and builds them again from the current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
}

/*
 * Pages through a list of BeanClothes, with one FPageWardrobeClothImage fragment per item. getItem
 * only creates an empty fragment, and instantiateItem hands each fragment its clothes item.
 * getItemPosition returns POSITION_NONE, which makes the pager rebuild its pages after
 * notifyDataSetChanged.
 */
package com.mm.social.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.ui.fragment.FPageWardrobeClothImage;

import java.util.ArrayList;

public class AdapterClothes extends FragmentPagerAdapter{
	private ArrayList<BeanClothes> data;
	private boolean isUpdate;

	public AdapterClothes(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		FPageWardrobeClothImage fragment = new FPageWardrobeClothImage();
		return fragment;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public ArrayList<BeanClothes> getData() {
		return data;
	}

	/**
	 * Only the list reference is replaced; the pager shows the new list after notifyDataSetChanged
	 * is called.
	 */
	public void setData(ArrayList<BeanClothes> data) {
		this.data = data;
	}

	@Override
	public int getItemPosition(Object object) {
		//POSITION_NONE makes it possible to reload the PagerAdapter
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment the FragmentManager already holds instead of calling
		// getItem, so the item is set on every instantiation to keep each fragment matched to its
		// position.
		FPageWardrobeClothImage fragment = (FPageWardrobeClothImage)super.instantiateItem(container, position);
		fragment.setCloth(getData().get(position));
		return fragment;
	}
}

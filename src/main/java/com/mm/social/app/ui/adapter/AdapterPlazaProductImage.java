/*
 * Pages through product image paths, with one FPagePlazaProductImage per path. Each fragment is
 * created empty in getItem and given its path in instantiateItem. Because this is a
 * FragmentStatePagerAdapter whose getItemPosition returns POSITION_NONE, every page is rebuilt
 * after notifyDataSetChanged.
 */
package com.mm.social.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.mm.social.app.ui.fragment.FPagePlazaProductImage;

import java.util.List;

public class AdapterPlazaProductImage extends FragmentStatePagerAdapter{
	/**
	 * 地址列表
	 */
	List<String> datas;
	public AdapterPlazaProductImage(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new FPagePlazaProductImage();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FPagePlazaProductImage fragment = (FPagePlazaProductImage)super.instantiateItem(container, position);
		// The path is set on each instantiation because super can return an existing fragment
		// without calling getItem. datas is non-null here, since a null list gives a count of 0
		// and no pages.
		fragment.setPath(datas.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}
	
	public List<String> getDatas() {
		return datas;
	}
	public void setDatas(List<String> datas) {
		// Only the list reference is replaced; call notifyDataSetChanged to show the new list.
		this.datas = datas;
	}
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}

package com.mm.social.app.ui.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 以 ArrayList 为数据的 Adapter 基类，子类只需实现 getView
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> mData;

	public AdapterBase(Context context) {
		mContext = context;
	}

	public ArrayList<T> getmData() {
		return mData;
	}

	public void setmData(ArrayList<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

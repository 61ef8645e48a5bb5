package com.mm.social.app.ui.adapter;

import java.util.LinkedList;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 以 LinkedList 为数据的 Adapter 基类（分页加载时在两端追加），子类只需实现 getView
 */
public abstract class AdapterBaseL<T> extends BaseAdapter {

	protected Context mContext;
	protected LinkedList<T> mData;

	public AdapterBaseL(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public LinkedList<T> getmData() {
		return mData;
	}

	public void setmData(LinkedList<T> data) {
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

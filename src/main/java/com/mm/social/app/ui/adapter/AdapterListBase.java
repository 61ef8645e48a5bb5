/*
 * Holds a context and a data list L for a BaseAdapter. The count and items come from that list,
 * and item ids are positions.
 */
package com.mm.social.app.ui.adapter;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * AdapterBase 与 AdapterBaseL 共用的部分：数据列表 L，子类只需实现 getView
 */
public abstract class AdapterListBase<T, L extends List<T>> extends BaseAdapter {

	protected Context mContext;
	protected L mData;

	public AdapterListBase(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public L getmData() {
		return mData;
	}

	public void setmData(L data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a list view shows nothing before setmData.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount; this method does not check for a null list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are added or removed.
		return position;
	}
}

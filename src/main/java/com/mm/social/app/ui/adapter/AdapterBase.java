/*
 * Sets the list type of AdapterListBase to ArrayList; subclasses still supply getView.
 */
package com.mm.social.app.ui.adapter;

import java.util.ArrayList;

import android.content.Context;

/**
 * 以 ArrayList 为数据的 Adapter 基类
 */
public abstract class AdapterBase<T> extends AdapterListBase<T, ArrayList<T>> {

	public AdapterBase(Context context) {
		super(context);
	}
}

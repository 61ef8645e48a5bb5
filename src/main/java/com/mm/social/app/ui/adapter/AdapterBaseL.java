/*
 * Sets the list type of AdapterListBase to LinkedList and adds nothing else; subclasses still
 * supply getView.
 */
package com.mm.social.app.ui.adapter;

import java.util.LinkedList;

import android.content.Context;

/**
 * 以 LinkedList 为数据的 Adapter 基类（分页加载时在两端追加）
 */
public abstract class AdapterBaseL<T> extends AdapterListBase<T, LinkedList<T>> {

	public AdapterBaseL(Context context) {
		super(context);
	}
}

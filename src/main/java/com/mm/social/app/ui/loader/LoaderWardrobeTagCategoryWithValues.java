/*
 * Loads the tag category list that DaoTagCategory.listUsefulFetchValues returns, with no filter
 * and the base class's default receive action.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;

import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.data.local.DaoTagCategory;

import java.util.ArrayList;

/**
 * 加载衣橱需要的tagcategory 以及tagcategory的value内容
 */
public class LoaderWardrobeTagCategoryWithValues extends
		LoaderBase<ArrayList<BeanTagCategory>> {


	public LoaderWardrobeTagCategoryWithValues(Context context) {
		super(context);
	}

	@Override
	public ArrayList<BeanTagCategory> loadInBackground() {

		ArrayList<BeanTagCategory> beans = new DaoTagCategory(getContext())
				.listUsefulFetchValues();

		return beans;
	}

}

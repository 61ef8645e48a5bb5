/*
 * Loads the sub-category list that DaoCategory.queryUsefulSubCategory returns for one parent
 * category id given at construction.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;

import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.data.local.DaoCategory;

import java.util.ArrayList;

/**
 * 加载衣橱需要的二级类别
 */

public class LoaderWardrobeSubCategory extends
        LoaderBase<ArrayList<BeanCategory>> {

    /**
     * 父类型type
     */
    public long pId;

    public LoaderWardrobeSubCategory(Context context, long currentSelectMarjorType) {
        super(context);
        this.pId = currentSelectMarjorType;
    }

    @Override
    public ArrayList<BeanCategory> loadInBackground() {
        // pId is read on every load, so changing the public field before a reload changes which
        // parent is queried.
        ArrayList<BeanCategory> beans = new DaoCategory(getContext())
                .queryUsefulSubCategory(pId);

        return beans;
    }
}

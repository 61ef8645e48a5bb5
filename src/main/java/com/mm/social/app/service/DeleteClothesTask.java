/*
 * Background task that removes a wardrobe item either by marking it deleted or by full removal,
 * chosen by the option given to the constructor.
 */
package com.mm.social.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoClothes;

/**
 * 删除衣橱单品
 */
public class DeleteClothesTask extends AsyncTask<BeanClothes, Integer, Boolean> {

    public static final int OPTION_MARK_DELETE = 0x001; //添加标识
    public static final int OPTION_REAL_DELETE = 0x002; //真正删除
    private Context mContext;

    private int option; //OPTION_MARK_DELETE 标识删除， OPTION_REAL_DELETE真删除

    public DeleteClothesTask(Context context, int option) {
        this.option = option;
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(BeanClothes... params) {
        // Only the first argument is handled; any extra items are ignored, and calling execute
        // with no items throws an array index exception.
        switch (option) {
            case OPTION_MARK_DELETE:
                markDelete(params[0]);
                break;
            case OPTION_REAL_DELETE:
                realDelete(params[0]);
                break;
            // An unknown option does nothing but still returns true.
            default:
                break;
        }
        // Returns true whichever branch ran, so the value does not confirm that any row changed.
        return true;
    }

    // 标记删除
    public void markDelete(BeanClothes bean) {
        // The item is found by its localId, so that field must be set on the bean.
        new DaoClothes(mContext).markDeleteClothes(bean.localId);
    }

    public void realDelete(BeanClothes bean) {

    }
}

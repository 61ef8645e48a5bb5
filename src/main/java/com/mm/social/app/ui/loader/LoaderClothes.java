/*
 * Loads a clothes list through DaoClothes.listWithUserAndPublic, filtered by the current customer
 * and by a parent and a second-level category id, and returns ACTION as its receive action.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;
import android.util.Log;

import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;

/**
 * 获取衣服的loader 衣服加载
 */
public class LoaderClothes extends
        LoaderBase<ArrayList<BeanClothes>> {

    public final static String ACTION = "loader.LoaderClothes";// 当一件衣服有变化的时候要发送这个广播到这个loader进行更新
    /**
     * type1父亲id
     */
    private long type1;
    /**
     * type2二级类目id，0表示全部
     */
    private long type2;

    public LoaderClothes(Context context, long type1, long type2) {
        super(context);

        this.type1 = type1;
        this.type2 = type2;

    }

    @Override
    public ArrayList<BeanClothes> loadInBackground() {
        UtilLog.i("Loader", "loadInBackground");
        ArrayList<BeanClothes> data = new ArrayList<>();
        // With no login a null customer id is passed, and a zero type id is passed as null while
        // others are boxed to Long; for example type1 3 and type2 0 become 3L and null.
        data = new DaoClothes(getContext())
                .listWithUserAndPublic(
                        LoginManager.hasLogin() ? LoginManager.user()
                                .getCustomerId() : null, type1 == 0 ? null
                                : type1, type2 == 0 ? null : type2);

        Log.i("loader.LoaderClothes", "data.size:" + data.size());
        return data;
    }

    @Override
    protected String getReceiveAction() {
        return ACTION;
    }

}

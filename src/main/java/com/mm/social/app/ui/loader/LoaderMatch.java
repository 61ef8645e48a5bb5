/*
 * Loads the match list returned by DaoMatch.listUsefulMatch for the current customer and returns
 * ACTION as its receive action.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;

import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.manager.LoginManager;

import java.util.ArrayList;

/**
 * 加载搭配的loader
 */
public class LoaderMatch extends LoaderBase<ArrayList<BeanMatch>> {

    /**
     * 搭配loader标识
     */
    public final static String ACTION = "loader.LoaderMatch";

    public LoaderMatch(Context context) {
        super(context);
    }

    @Override
    public ArrayList<BeanMatch> loadInBackground() {
        // The customer id is unboxed to a long, and -1 is passed when no user is logged in.
        ArrayList<BeanMatch> data = new DaoMatch(getContext()).listUsefulMatch(LoginManager
                .hasLogin() ? LoginManager.user().getCustomerId().longValue() : -1L);
        return data;
    }

    @Override
    protected String getReceiveAction() {
        return ACTION;
    }

}

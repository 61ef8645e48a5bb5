/*
 * Stores key/value parameters in the "Para" table as BeanPara objects, with lookup and update by
 * parakey. Bean2Values writes the bean's customer id into _id, while Cursor2Bean does not read _id
 * back.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.social.app.bean.BeanPara;
import com.mm.social.app.data.local.table.TablePara;

import java.util.ArrayList;

/**
 * 参数对应的数据库dao
 */
public class DaoPara extends DaoBase<BeanPara> implements TablePara {

    public DaoPara(Context context) {
        super(context);
    }

    @Override
    public BeanPara Cursor2Bean(Cursor c) {
        BeanPara b = new BeanPara();

        b.setParaname(getString(c, "paraname"));
        b.setParavalue(getString(c, "paravalue"));
        b.setParakey(getString(c, "parakey"));
        return b;
    }

    @Override
    public ContentValues Bean2Values(BeanPara b) {
        ContentValues cv = new ContentValues();

        cv.put("_id", b.getCustomerId());
        cv.put("paraname", b.getParaname());
        cv.put("paravalue", b.getParavalue());
        cv.put("parakey", b.getParakey());

        return cv;
    }

    @Override
    protected String getTableName() {
        return "Para";
    }

    /**
     * 更新key为wifi_sync_cloth的参数。
     */
    public void updateUser(BeanPara b) {
        // All three columns come from b, parakey included, but the row is always chosen by the
        // parakey wifi_sync_cloth. If b holds a different parakey, that row's key changes to it.
        ContentValues cv = new ContentValues();
        cv.put("paraname", b.getParaname());
        cv.put("paravalue", b.getParavalue());
        cv.put("parakey", b.getParakey());

        String where = "parakey" + "=?";

        String[] whereArgs = {"wifi_sync_cloth"};
        mDBHelper.update(getTableName(), cv, where, whereArgs);
    }

    /**
     * 按parakey返回对应的参数。
     *
     * @return
     */
    public BeanPara getLatestUser(String id) {
        String where = "parakey" + "=?";
        String[] whereArgs = {id};
        // No order is given, so the first row with that parakey is returned, or null when none
        // exists.
        ArrayList<BeanPara> all = list(where, whereArgs, null, null);
        BeanPara result = null;
        if (all.size() > 0) {
            result = all.get(0);
        }
        return result;
    }
}

/*
 * Maps tag values in "tagvalue" to BeanTagValue, each pointing at its category by cid and cname.
 * It lists the values with local_state 0 for a given category name.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.social.app.bean.BeanTagValue;
import com.mm.social.app.data.local.table.TableTagValue;

import java.util.ArrayList;

public class DaoTagValue extends DaoBase<BeanTagValue> implements
        TableTagValue {
    public DaoTagValue(Context context) {
        super(context);
    }

    @Override
    public BeanTagValue Cursor2Bean(Cursor c) {
        BeanTagValue b = new BeanTagValue();
        b.id = getInt(c, "_id");
        b.localState = getInt(c, "local_state");
        b.name = getString(c, "name");
        b.cid = getInt(c, "cid");
        b.cname = getString(c, "cname");
        return b;
    }

    @Override
    public ContentValues Bean2Values(BeanTagValue b) {
        // _id is left out, so each insert gets a fresh row id.
        ContentValues cv = new ContentValues();
        cv.put("local_state", b.localState);
        cv.put("name", b.name);
        cv.put("cname", b.cname);
        cv.put("cid", b.cid);
        return cv;
    }

    @Override
    protected String getTableName() {
        return "tagvalue";
    }

    /**
     * 列出有效的某一个子分类，这里cname一定要传。
     * 
     * @return
     */
    public ArrayList<BeanTagValue> listUsefulWithCategoryName(String name) {
        // A null name returns an empty list without running a query.
        if (name == null) {
            return new ArrayList<BeanTagValue>();
        }
        String where = "cname" + "=? AND " + "local_state" + "=?";
        // Matches on category name and local_state 0, the same state listUseful uses for
        // categories.
        String[] whereArgs = { name, "0" };
        return list(where, whereArgs, null, null);
    }
}

/*
 * Keeps tag categories and their values: each row in "tagcategory" owns rows in "tagvalue", linked
 * by cid and cname. insertNewTag replaces both tables with a new set inside one transaction. It
 * takes each map key as a category name and its value as ';'-separated tag names. listUseful reads
 * categories with local_state 0, and listUsefulFetchValues then loads each category's values from
 * DaoTagValue by name.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.bean.BeanTagValue;
import com.mm.social.app.data.local.table.TableTagCategory;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类DO，在一个事务中保存和更新一套规则。
 */
public class DaoTagCategory extends DaoBase<BeanTagCategory> implements
        TableTagCategory {
    public DaoTagCategory(Context context) {
        super(context);
    }

    @Override
    public BeanTagCategory Cursor2Bean(Cursor c) {
        BeanTagCategory b = new BeanTagCategory();
        b.id = getInt(c, "_id");
        b.localState = getInt(c, "local_state");
        b.name = getString(c, "name");
        return b;
    }

    @Override
    public ContentValues Bean2Values(BeanTagCategory b) {
        // _id is left out, so each insert gets a new row id, which insertNewTag reads back.
        ContentValues cv = new ContentValues();
        cv.put("local_state", b.localState);
        cv.put("name", b.name);
        return cv;
    }

    @Override
    protected String getTableName() {
        return "tagcategory";
    }

    /**
     * 列出所有已经展开显示的待选
     * 
     * @return
     */
    public ArrayList<BeanTagCategory> listUseful() {
        String where = "local_state" + "=?";
        String[] whereArgs = { "0" };
        return list(where, whereArgs, null, null);
    }

    /**
     * 列出所有有用的，请注意这个操作非常的重，只有在可选项改变时使用它。
     * 
     * @return
     */
    public ArrayList<BeanTagCategory> listUsefulFetchValues() {
        // Runs one query for the categories plus one more per category.
        ArrayList<BeanTagCategory> beans = listUseful();
        DaoTagValue daoValue = new DaoTagValue(this.mContext);
        for (BeanTagCategory cg : beans) {
            // Values are matched by category name, not by id.
            cg.values = daoValue.listUsefulWithCategoryName(cg.name);
        }
        return beans;
    }

    /**
     * 插入一套新的标签，先删除所有已有的分类和标签值。这个操作会在事务中执行。
     * 
     * @param maps
     */
    public void insertNewTag(final Map<String, String> maps) throws Exception {

        mDBHelper.execSync(new ExcuteOnSync() {
            @Override
            public void excute(SQLiteDatabase db) {
                try {
                    db.beginTransaction();
                    DaoTagValue daoTagValue = new DaoTagValue(mContext);
                    // 删除所有数据。
                    db.delete(getTableName(), null, null);
                    db.delete(daoTagValue.getTableName(), null, null);

                    // A null maps throws here. The catch only logs it, so the deletes are rolled
                    // back and the caller sees no exception.
                    for (Map.Entry<String, String> e : maps.entrySet()) {
                        {
                            BeanTagCategory bean = new BeanTagCategory();
                            bean.localState = 0;
                            bean.name = e.getKey();
                            db.insert(getTableName(), null, Bean2Values(bean));

                            // 获取到插入的ID
                            Cursor localCursor = db.rawQuery(
                                    "SELECT LAST_INSERT_ROWID()", null);
                            localCursor.moveToFirst();
                            int id = localCursor.getInt(0);
                            localCursor.close();
                            Log.i("localCursor", id + "");

                            // 插入有用的标签。
                            String[] values = e.getValue().split(";");
                            for (String v : values) {
                                BeanTagValue vBean = new BeanTagValue();
                                vBean.cid = id;
                                vBean.cname = e.getKey();
                                vBean.name = v;
                                db.insert(daoTagValue.getTableName(), null,
                                        daoTagValue.Bean2Values(vBean));
                            }
                        }

                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    UtilLog.w("DaoTagCategory", "插入新tag失败", e);
                } finally {
                    db.endTransaction();
                }
            }
        });

    }
}

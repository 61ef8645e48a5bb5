/*
 * Maps rows of the "category" table to BeanCategory objects and back, on top of the generic query,
 * insert and delete helpers of DaoBase. The reads here go through DaoBase.list and keep only rows
 * whose local_state is 0, and main categories are the rows with a null parent_id.
 * insertNewSubCategory replaces every row that has a non-null parent_id with the given DTOs in one
 * transaction. It turns each DTO's parent name into a fixed parent id through getParentId.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.dto.CategoryDTO;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.data.local.table.TableCategory;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilString;

import java.util.ArrayList;
import java.util.List;

public class DaoCategory extends DaoBase<BeanCategory> implements
        TableCategory {

    public DaoCategory(Context context) {
        super(context);
    }

    @Override
    public BeanCategory Cursor2Bean(Cursor cursor) {
        BeanCategory entity = new BeanCategory();
        // Each column is looked up by name, so the cursor must carry all of these columns. The
        // queries in DaoBase pass a null projection, which selects every column.
        entity.localState = getInt(cursor, "local_state");
        
        entity.setCategoryId(getLong(cursor, _ID));
        entity.setCategoryCode(getString(cursor, "category_code"));
        entity.setCategoryLevel(this.getInt(cursor, "category_level"));
        entity.setCategoryName(this.getString(cursor, "category_name"));
        entity.setMemo(this.getString(cursor, "memo"));
        entity.setParentId(this.getLong(cursor, "parent_id"));
        entity.setParentName(this.getString(cursor, "parent_name"));
        entity.setStatus(this.getString(cursor, "state"));
        
        return entity;
    }

    @Override
    public ContentValues Bean2Values(BeanCategory bean) {
        ContentValues values = new ContentValues();
        // The category id becomes the row's _ID, so getById and deleteById in DaoBase find a
        // category by that same id.
        values.put(_ID, bean.getCategoryId());
        values.put("category_code", bean.getCategoryCode());
        values.put("category_level", bean.getCategoryLevel());
        values.put("category_name", bean.getCategoryName());
        values.put("local_state", Integer.valueOf(bean.localState));
        values.put("memo", bean.getMemo());
        values.put("parent_id", bean.getParentId());
        values.put("parent_name", bean.getParentName());
        values.put("state", bean.getStatus());
        return values;
    }

    /**
     * Copies the DTO field by field and sets local_state to 0, the value every query in this class
     * filters on, so converted categories are found by them.
     */
    public BeanCategory CategoryDTO2BeanCategory(CategoryDTO data) {
        BeanCategory bean = new BeanCategory();
        bean.setCategoryCode(data.getCategoryCode());
        bean.setCategoryId(data.getCategoryId());
        bean.setCategoryLevel(data.getCategoryLevel());
        bean.setCategoryName(data.getCategoryName());
        bean.setLocalState(0);
        bean.setMemo(data.getMemo());
        bean.setParentId(data.getParentId());
        bean.setParentName(data.getParentName());
        bean.setStatus(data.getStatus());
        return bean;
    }

    @Override
    protected String getTableName() {
        return "category";
    }

    /**
     * 查询一个父类下的所有子类
     */
    public ArrayList<BeanCategory> queryUsefulSubCategory(long id) {
        String where = "parent_id" + "=?" + " AND " + "local_state" + "=?";
        // The arguments bind to the two placeholders in order. The id is passed as text, so 3
        // becomes "3".
        String[] selectionArgs = { id + "", "0" };
        ArrayList<BeanCategory> result = list(where, selectionArgs, null, null);
        return result;
    }

    /** 查询主类别 */
    public ArrayList<BeanCategory> listMarjor() {
        ArrayList<BeanCategory> datas = null;
        // Main categories are rows without any parent. A row whose parent_id is 0 does not pass
        // this test.
        String where = "local_state" + "=? AND " + "parent_id"
                + " is null";
        String[] selectionArgs = { "0" };
        datas = list(where, selectionArgs, null, null);
        return datas;
    }

    /**
     * 通过名字查询分类
     */
    public BeanCategory queryByName(String name) {
        BeanCategory result = null;
        String where = "category_name" + "=? AND " + "local_state" + "=?";
        String[] selectionArgs = { name, "0" };
        // The limit "0,1" means offset 0 and at most one row. The first matching category is
        // returned, or null when no row matches.
        ArrayList<BeanCategory> datas = list(where, selectionArgs, null, "0,1");
        if (datas.size() > 0) {
            result = datas.get(0);
        }
        return result;
    }

    /**
     * 把最新的衣服类型存到本地数据库，不存主类别
     * 
     * @param categories
     * @throws Exception
     */
    public void insertNewSubCategory(final List<CategoryDTO> categories)
            throws Exception {
        // execSync hands the database to this callback, and the delete and every insert run inside
        // one transaction. If any step throws, the exception is logged here and
        // setTransactionSuccessful is skipped. endTransaction then rolls the delete back, so the
        // old sub categories stay in place.
        mDBHelper.execSync(new ExcuteOnSync() {

            @Override
            public void excute(SQLiteDatabase db) {
                try {
                    db.beginTransaction();
                    // 先删除旧的子类别
                    String sql = "parent_id" + " is not null";// 不删除主类别
                    // An empty argument array is passed because this where clause has no
                    // placeholders.
                    db.delete(DaoCategory.this.getTableName(), sql,
                            new String[] {});
                    // 更新local_state=0
                    for (CategoryDTO category : categories) {
                        BeanCategory beanCategory = CategoryDTO2BeanCategory(category);
                        beanCategory.localState = 0;
                        // 将服务器返回的父类名转换为本地建立的id
                        beanCategory.setParentId(getParentId(beanCategory
                                .getParentName()));
                        UtilLog.i("insertNewSubCategory",
                                beanCategory.toString());
                        db.insert(getTableName(), null,
                                Bean2Values(beanCategory));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    UtilLog.w("DaoCategory", "更新子类别失败", e);
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * Compares the name with six category names from string resources, in turn, and returns the
     * matching SysConstant id. Any other name, including null, gives 0. For example, a name equal
     * to the coat string gives CATEGORY_ID_COAT. A parent id of 0 is not null, so listMarjor
     * leaves such a row out, and the next insertNewSubCategory deletes it.
     */
    public Long getParentId(String name) {
        return UtilString.getString(R.string.clothes_category_acc)
                .equals(name) ? SysConstant.CATEGORY_ID_ACC
                : UtilString.getString(R.string.clothes_category_bag).equals(
                        name) ? SysConstant.CATEGORY_ID_BAG
                        : UtilString.getString(R.string.clothes_category_coat)
                                .equals(name) ? SysConstant.CATEGORY_ID_COAT
                                : UtilString.getString(
                                        R.string.clothes_category_pants)
                                        .equals(name) ? SysConstant.CATEGORY_ID_PANTS
                                        : UtilString.getString(
                                                R.string.clothes_category_shoes)
                                                .equals(name) ? SysConstant.CATEGORY_ID_SHOES
                                                : UtilString
                                                        .getString(
                                                                R.string.clothes_category_skirt)
                                                        .equals(name) ? SysConstant.CATEGORY_ID_SKIRT
                                                        : Long.valueOf(0L);

    }
}

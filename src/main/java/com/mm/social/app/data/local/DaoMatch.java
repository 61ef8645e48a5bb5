/*
 * Maps outfit matches between BeanMatch objects and the "match" table and keeps them in step with
 * server data. Cursor2Bean and Bean2Values convert rows both ways, with clothes ids and tags each
 * stored as one string, while the list and lookup methods filter by local_state and user_id.
 * insertSyncMatch and updateMatch write AlmirahMatchDto data through mDBHelper.execSync, each in
 * one transaction, and refreshClothesId rewrites clothes ids that point at local clothes rows into
 * network ids. local_state links the steps: markDelete sets 3, listMatch2Upload picks 0, 2 and 3,
 * and the sync writes set 1.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.table.TableMatch;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搭配的数据库dao。
 */
public class DaoMatch extends DaoBase<BeanMatch> implements TableMatch {

    public DaoMatch(Context context) {
        super(context);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. cids and tags are split back into lists from the strings that list2String
     * wrote, and _id becomes localId.
     */
    @Override
    public BeanMatch Cursor2Bean(Cursor c) {
        BeanMatch b = new BeanMatch();
        b.addTime = getDate(c, "add_time");
        // 转换cids
        b.cids = string2StringList(getString(c, "cids"));
        b.localId = getInt(c, "_id");
        b.localPic = getString(c, "localpic");
        b.localState = getInt(c, "local_state");
        b.modifyTime = getDate(c, "modify_time");
        b.netId = getLong(c, "net_id");
        b.netPic = getString(c, "netpic");
        // 转换tags
        b.tags = string2StringList(getString(c, "tags"));
        b.userId = getLong(c, "user_id");
        b.clothesCount = getInt(c, "clothes_count");
        b.templateType = getInt(c, "template_type");
        b.width = getInt(c, "pic_width");
        b.height = getInt(c, "pic_height");
        return b;
    }

    /**
     * Builds the values for a full insert of b. _id is left out, so the row id is never taken from
     * localId. Lists are joined into one string by list2String, and dates go through Date2Sqlite.
     */
    @Override
    public ContentValues Bean2Values(BeanMatch b) {
        ContentValues cv = new ContentValues();
        cv.put("add_time", Date2Sqlite(b.addTime));
        cv.put("cids", list2String(b.cids));
        cv.put("localpic", b.localPic);
        cv.put("local_state", b.localState);
        cv.put("modify_time", Date2Sqlite(b.modifyTime));
        cv.put("netpic", b.netPic);
        cv.put("net_id", b.netId);
        cv.put("tags", list2String(b.tags));
        cv.put("user_id", b.userId);

        cv.put("clothes_count", b.clothesCount);
        cv.put("template_type", b.templateType);

        cv.put("pic_height", b.height);
        cv.put("pic_width", b.width);

        return cv;
    }

    @Override
    protected String getTableName() {
        return "match";
    }

    /**
     * 返回未被删除的搭配
     *
     * @param userId
     *            创建者id
     * @return 搭配
     */
    public ArrayList<BeanMatch> listUsefulMatch(long userId) {
        // 状态不是3、4，且user_id为userId或-1。
        String where = "local_state" + " NOT IN (?,?) AND "
                + "user_id" + " IN (?,?)";
        // The args fill the placeholders in order: first the two excluded states, then the two
        // allowed user ids. Rows stored with user_id -1 therefore come back for any userId passed.
        String[] whereArgs = new String[4];
        whereArgs[0] = "4";
        whereArgs[1] = "3";
        whereArgs[2] = -1 + "";
        whereArgs[3] = userId + "";
        // Newest add_time first.
        String orderBy = "add_time" + " desc";
        return list(where, whereArgs, orderBy, null);
    }

    /**
     * 更新一个搭配，不更新添加时间。
     *
     * @param b
     */
    public void update(BeanMatch b) {

        // Holds the same columns as Bean2Values minus add_time, so net_id and user_id are also
        // overwritten from b.
        ContentValues cv = new ContentValues();
        cv.put("cids", list2String(b.cids));
        cv.put("localpic", b.localPic);
        cv.put("local_state", b.localState);
        cv.put("modify_time", Date2Sqlite(b.modifyTime));
        cv.put("netpic", b.netPic);
        cv.put("net_id", b.netId);
        cv.put("tags", list2String(b.tags));
        cv.put("user_id", b.userId);
        cv.put("clothes_count", b.clothesCount);
        cv.put("template_type", b.templateType);
        cv.put("pic_height", b.height);
        cv.put("pic_width", b.width);

        // The row is picked by localId, so b should come from a row read earlier. A localId that
        // matches no row updates nothing.
        String where = "_id" + "=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + b.localId;

        mDBHelper.update(getTableName(), cv, where, whereArgs);
    }

    /**
     * 标记一个搭配为待删除。
     *
     * @param localId
     */
    public void markDelete(int localId) {
        // Only local_state changes and the row stays in the table. From then on listUsefulMatch
        // skips it and listMatch2Upload returns it.
        ContentValues cv = new ContentValues();
        // 本地删除
        cv.put("local_state", 3);

        String where = "_id" + "=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = localId + "";

        mDBHelper.update(getTableName(), cv, where, whereArgs);
    }

    /**
     * 从网络id获取某一个搭配的内容。
     *
     * @param netId
     * @return
     */
    public BeanMatch getByNetId(long netId) {
        String where = "net_id" + "=?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + netId;
        // No order is given, so if several rows share a net_id, the first row SQLite returns is
        // used. The result is null when no row matches.
        ArrayList<BeanMatch> all = list(where, whereArgs, null, null);
        BeanMatch result = null;
        if (all.size() > 0) {
            result = all.get(0);
        }
        return result;
    }

    /**
     * 逻辑同步解析出来的搭配。
     *
     * @param matches
     * @throws Exception
     */
    public void insertSyncMatch(final long userId,
            final List<AlmirahMatchDto> matches) throws Exception {
        // A null list returns before any write, so the table is left as it was.
        if (matches == null) {
            return;
        }

        mDBHelper.execSync(new ExcuteOnSync() {
            @Override
            public void excute(SQLiteDatabase db) {
                try {
                    db.beginTransaction();
                    // 删除该用户所有状态为1的搭配。
                    String where = "local_state" + "=? AND "
                            + "user_id" + "=?";
                    String[] whereArgs = { "1",
                            "" + userId };
                    // Deleting this user's state-1 rows first means the net_id lookup below can no
                    // longer find them. Their dtos are then inserted again as new rows built from
                    // server data.
                    db.delete(getTableName(), where, whereArgs);
                    // 对所有的搭配进行遍历，判断是否要插入，或者是更新。
                    for (AlmirahMatchDto m : matches) {
                        // 看当前搭配的网络id是多少
                        Cursor c = db.query(true, getTableName(), null,
                                "net_id" + "=?", new String[] { m
                                        .getAlmirahMatchId() + "" }, null,
                                null, null, null);
                        // Only the first row of the lookup is used, and the cursor is closed
                        // before any write.
                        BeanMatch e = null;
                        if (c != null && c.moveToFirst()) {
                            e = Cursor2Bean(c);
                        }
                        if (c != null) {
                            c.close();
                        }
                        // e==null，表示本地没有这个网络id的搭配。
                        if (e == null) {
                            // 直接插入
                            ContentValues cv = new ContentValues();
                            // 从网络强制设置
                            cv.put("add_time", Date2Sqlite(m
                                    .getMatchDate()));
                            // The detail map is stored as comma-separated key:N<id> pairs; the
                            // format is worked through at ClothesIdMap2String.
                            cv.put("cids",
                                    ClothesIdMap2String(m.getDetailMap()));
                            cv.put("local_state", 1);
                            cv.put("modify_time",
                                    Date2Sqlite(m.getModifyDate()));
                            cv.put("netpic", m.getMainPicPath());
                            cv.put("net_id", m.getAlmirahMatchId());
                            cv.put("tags", m.getAttsValuesJson());
                            cv.put("user_id", m.getCustomerId());
                            // A null detail map passes ClothesIdMap2String as an empty string but
                            // throws here, which fails the whole sync.
                            cv.put("clothes_count", m.getDetailMap()
                                    .size());
                            cv.put("template_type", m.getMatchModel());
                            cv.put("pic_height", m.getHeight());
                            cv.put("pic_width", m.getWidth());

                            // New rows start at local_state 1.
                            db.insert(getTableName(), null, cv);
                        } else if (e.localState == 2
                                || e.localState == 3) {
                            // 只更新状态为2或3的搭配。
                            ContentValues cv = new ContentValues();
                            // 从网络强制设置
                            cv.put("add_time", Date2Sqlite(m
                                    .getMatchDate()));
                            cv.put("cids",
                                    ClothesIdMap2String(m.getDetailMap()));
                            // The matched row keeps its _id, but every synced column, add_time
                            // included, is replaced and its state becomes 1. Rows in any other
                            // state, such as 0 or 4, keep their local data and this dto is
                            // skipped.
                            cv.put("local_state", 1);
                            cv.put("modify_time",
                                    Date2Sqlite(m.getModifyDate()));
                            cv.put("netpic", m.getMainPicPath());
                            cv.put("pic_height", m.getHeight());
                            cv.put("pic_width", m.getWidth());
                            cv.put("net_id", m.getAlmirahMatchId());
                            cv.put("tags", m.getAttsValuesJson());
                            cv.put("user_id", m.getCustomerId());
                            cv.put("clothes_count", m.getDetailMap()
                                    .size());
                            cv.put("template_type", m.getMatchModel());

                            // 根据本地id更新
                            String uWhere = "_id" + "=?";
                            String[] uWhereArgs = new String[1];
                            uWhereArgs[0] = "" + e.localId;

                            // The update is keyed by the local id found above, not by net_id.
                            db.update(getTableName(), cv, uWhere, uWhereArgs);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // The error is logged and rethrown. Because setTransactionSuccessful
                    // was not reached, every change in this sync is rolled back, and the caller
                    // gets the exception.
                    UtilLog.w("DaoMatch", "同步更新搭配失败.", e);
                    // The exception is wrapped because this excute override declares no checked
                    // exceptions.
                    throw new RuntimeException(e);
                } finally {
                    // Always runs, and commits only if setTransactionSuccessful was reached.
                    db.endTransaction();
                }
            }
        }
        );
    }

    /**
     * 转换DETAIL
     *
     * @param map
     * @return
     */
    public String ClothesIdMap2String(Map<String, Long> map) {
        // A null or empty map gives an empty string.
        String result = "";
        if (map != null && map.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Long> e : map.entrySet()) {
                // Each entry becomes key:N<value> plus a comma, so {1=100, 2=200} builds
                // "1:N100,2:N200," and the trailing comma is then removed. Pair order follows the
                // map's iteration order.
                sb.append(e.getKey()).append(":").append("N").append(e.getValue())
                        .append(",");
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * 列出所有需要上传的搭配。
     *
     * @param userId
     * @return
     */
    public ArrayList<BeanMatch> listMatch2Upload(long userId) {
        // Only rows with this exact user_id are returned, so rows stored with user_id -1 are left
        // out, unlike in listUsefulMatch.
        String where = "user_id" + "=? AND " + "local_state"
                + " IN (?,?,?)";
        // The args follow placeholder order: first the user id, then the three states 3, 2 and 0.
        String[] whereArgs = { "" + userId, "3",
                "2",
                "0" };
        return list(where, whereArgs, null, null);
    }

    /**
     * 刷新搭配中衣服的ID为netId
     *
     * @param userId
     */
    public void refreshClothesId(final long userId) throws Exception{

        mDBHelper.execSync(
                new ExcuteOnSync() {
                    @Override
                    public void excute(SQLiteDatabase db) throws Exception {
                        db.beginTransaction();
                        // daoClothes is used only to turn clothes rows into BeanClothes.
                        DaoClothes daoClothes = new DaoClothes(mContext);
                        try {
                            // 遍历所有的搭配，修改掉搭配。
                            {
                                // The selection is empty, so every match row is read, whatever its
                                // user_id.
                                String where = "";
                                String[] whereArgs = {};
                                // All rows are collected and the cursor is closed before any
                                // update runs.
                                ArrayList<BeanMatch> r = new ArrayList<BeanMatch>();
                                Cursor c = db.query(getTableName(),
                                        null, where, whereArgs, null, null,
                                        null);
                                BeanMatch b = null;
                                if (c != null) {
                                    while (c.moveToNext()) {
                                        b = Cursor2Bean(c);
                                        r.add(b);
                                    }
                                    c.close();
                                }
                                for (BeanMatch m : r) {
                                    // 检查所有的搭配
                                    if (m.cids != null) {
                                        for (int i = 0; i < m.cids.size(); i++) {
                                            String s = m.cids.get(i);
                                            // 只取本地id
                                            if (s.contains("L")) {
                                                String[] ss = s.split(":");
                                                if (ss.length == 2) {
                                                    // For "3:L12", s2 is "L12", and substring(1) drops
                                                    // the letter, so clothes row 12 is looked up.
                                                    String s2 = ss[1];
                                                    // 判定本地id是否填充了net Id
                                                    Cursor c2 = db
                                                            .query("clothes",
                                                                    null,
                                                                    "_id" + "=?",
                                                                    new String[]{s2.substring(1,
                                                                            s2.length())},
                                                                    null, null, null);
                                                    BeanClothes bc = null;
                                                    if (c2 != null && c2.moveToFirst()) {
                                                        bc = daoClothes.Cursor2Bean(c2);
                                                        // 更新掉。
                                                        if (bc.netId != 0) {
                                                            m.cids.remove(i);
                                                            String ns = ss[0] + ":N"
                                                                    + bc.netId;
                                                            m.cids.add(i, ns);
                                                        }

                                                    }
                                                    if (c2 != null) {
                                                        c2.close();
                                                    }
                                                }

                                            }
                                        }
                                        // 更新掉这个搭配
                                        ContentValues cv = new ContentValues();
                                        // The cids are written back for every match that has a
                                        // cids list, whether or not any entry changed.
                                        cv.put("cids",
                                                list2String(m.cids));

                                        db.update(getTableName(), cv, "_id"
                                                        + "=?",
                                                new String[]{m.localId + ""});
                                    }
                                }
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            UtilLog.w("DaoMatch", "更新匹配id失败", e);
                            // The error is rethrown, and endTransaction
                            // then rolls back all rewrites.
                            throw e;
                        } finally {
                            db.endTransaction();
                        }

                    }

                }
        );
    }

    /**
     * Overwrites the rows chosen by each dto's local id with the dto's server fields and sets
     * local_state to 1, all in one transaction. A null list returns before any write, and any
     * failure rolls back every dto in the call.
     */
    public void updateMatch(final ArrayList<AlmirahMatchDto> dtos) throws Exception {
        if (dtos == null) {
            return;
        }

        mDBHelper.execSync(
                new ExcuteOnSync() {
                    @Override
                    public void excute(SQLiteDatabase db) throws Exception {
                        db.beginTransaction();
                        try {
                            for (AlmirahMatchDto dto : dtos) {
                                ContentValues cv = new ContentValues();
                                cv.put("add_time", Date2Sqlite(dto.getMatchDate()));
                                cv.put("local_state", 1);
                                cv.put("modify_time",
                                        Date2Sqlite(dto.getModifyDate()));
                                cv.put("netpic", dto.getMainPicPath());
                                cv.put("net_id", dto.getAlmirahMatchId());
                                cv.put("tags", dto.getAttsValuesJson());
                                cv.put("user_id", dto.getCustomerId());
                                // A null detail map throws here; the catch prints and rethrows
                                // it, so every dto update in this call is rolled back.
                                cv.put("clothes_count", dto.getDetailMap().size());
                                // The match model is narrowed by convertTemplateType, so only 1, 2
                                // or 3 is stored.
                                cv.put("template_type", convertTemplateType(dto.getMatchModel()));
                                cv.put("pic_height", dto.getHeight());
                                cv.put("pic_width", dto.getWidth());

                                // Uses the same key:N<value> format as ClothesIdMap2String. An
                                // empty map stores an empty string.
                                StringBuilder sb = new StringBuilder();
                                for (Map.Entry<String, Long> e : dto.getDetailMap().entrySet()) {
                                    sb.append(e.getKey()).append(":").append("N").append(e.getValue())
                                            .append(",");
                                }

                                if (sb.length() > 0) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                                cv.put("cids", sb.toString());

                                String where = "_id" + "=?";
                                // Rows are matched by the dto's local id. net_id is written to the
                                // row but is not used to find it.
                                String[] whereArgs = {dto.getLocalId() + ""};

                                db.update(getTableName(), cv, where, whereArgs);

                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        } finally {
                            db.endTransaction();
                        }
                    }
                });
    }

    /**
     * For example, 2 gives 2, 3 gives 3, and 0 or 5 gives 1.
     */
    public static int convertTemplateType(int matchmode) {
        int matchType = 1;
        switch (matchmode) {
            case 2:
                matchType = 2;
                break;
            case 3:
                matchType = 3;
                break;

        } // match_mode为2或3时原样返回，否则是1
        return matchType;
    }
}

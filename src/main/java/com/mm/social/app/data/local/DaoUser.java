/*
 * Maps rows of the user table to BeanUser objects and back, and adds reads and updates keyed by
 * the customer id stored in _id. Column names and the table name come from TableUser, while row
 * reading, listing, lookup by id, date conversion and the update helper come from DaoBase.
 * Cursor2Bean and Bean2Values convert whole rows. The other methods either go through getById or
 * list, or build their own ContentValues with a "_id=?" clause for mDBHelper.update. Dates pass
 * through Date2Sqlite before being stored in the LONG time columns.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.local.table.TableUser;

import java.util.ArrayList;
import java.util.Date;

/**
 * User数据访问类
 * 
 */

public class DaoUser extends DaoBase<BeanUser> implements TableUser{
	/**
	 * Hands the context to DaoBase; no other setup is done here.
	 */
	public DaoUser(Context context){
		super(context);
	}

	/**
	 * Builds a BeanUser from the row the cursor currently points at. _ID fills customerId and
	 * has_content_changed fills the wardrobe-changed flag, so in these two places the bean's names
	 * differ from the column names.
	 */
	@Override
	public BeanUser Cursor2Bean(Cursor cursor) {
		BeanUser bean = new BeanUser();
		bean.setAge(getString(cursor, COLUMN_AGE));
		bean.setCustomerId(getLong(cursor, _ID));
		bean.setEmail(getString(cursor, COLUMN_EMAIL));
		bean.setGender(getString(cursor, COLUMN_GENDER));
		bean.setHeight(getFloat(cursor, COLUMN_HEIGHT));
		bean.setHeightRange(getString(cursor, COLUMN_HEIGHT_RANGE));
		bean.setIndividualId(getLong(cursor, COLUMN_INDIVIDUAL_ID));
		bean.setIntroduction(getString(cursor, COLUMN_INTRODUCTION));
		bean.setLastLoginTime(getDate(cursor, COLUMN_LASTLOGIN_TIME));
		bean.setMemo(getString(cursor, COLUMN_MEMO));
		bean.setMobileNo(getString(cursor, COLUMN_MOBILE_NO));
		bean.setNickName(getString(cursor, COLUMN_NICKNAME));
		bean.setPassword(getString(cursor, COLUMN_PASSWORD));
		bean.setPortrait(getString(cursor, COLUMN_PORTRAIT));
		bean.setQq(getString(cursor, COLUMN_QQ));
		bean.setShoppingIndex(getInt(cursor, COLUMN_SHOPPING_INDEX));
		bean.setSyncTime(getDate(cursor, COLUMN_SYNC_TIME));
		bean.setUserCode(getString(cursor, COLUMN_USERCODE));
		bean.setWeight(getFloat(cursor, COLUMN_WEIGHT));
		bean.setWeightRange(getString(cursor, COLUMN_WEIGHT_RANGE));
		bean.setWeixin(getString(cursor, COLUMN_WEIXIN));
		bean.setHasWardrobeChanged(getBoolean(cursor, COLUMN_HAS_CONTENT_CHANGED));
		bean.setOpenId(getString(cursor, COLUMN_OPENID));
		bean.setWeiboId(getString(cursor, COLUMN_WEIBOID));
		bean.setRegDate(getDate(cursor, COLUMN_REG_TIME));
		bean.setBgPath(getString(cursor, COLUMN_BGPATH));
		bean.setFacePath(getString(cursor, COLUMN_FACEPATH));
		bean.setComplexion(getString(cursor, COLUMN_COMPLEXION));
		bean.setSignature(getString(cursor, COLUMN_SIGNATURE));
		bean.setSourceType(getString(cursor, COLUMN_SOURCETYPE));
		return bean;
	}

	/**
	 * Inverse of Cursor2Bean: each of the 30 columns read there is written here, including _ID
	 * from customerId, so the values can fill a whole row. The last-login, sync and registration
	 * dates go through Date2Sqlite, and the wardrobe flag is put as a Boolean into the INTEGER
	 * has_content_changed column.
	 */
	@Override
	public ContentValues Bean2Values(BeanUser bean) {
		ContentValues values = new ContentValues();
		
		values.put(_ID, bean.getCustomerId());
		values.put(COLUMN_AGE, bean.getAge());
		values.put(COLUMN_EMAIL, bean.getEmail());
		values.put(COLUMN_GENDER, bean.getGender());
		values.put(COLUMN_HEIGHT, bean.getHeight());
		values.put(COLUMN_HEIGHT_RANGE, bean.getHeightRange());
		values.put(COLUMN_INDIVIDUAL_ID, bean.getIndividualId());
		values.put(COLUMN_INTRODUCTION, bean.getIntroduction());
		values.put(COLUMN_LASTLOGIN_TIME, this.Date2Sqlite(bean.getLastLoginTime()));
		values.put(COLUMN_MEMO, bean.getMemo());
		values.put(COLUMN_MOBILE_NO, bean.getMobileNo());
		values.put(COLUMN_NICKNAME, bean.getNickName());
		values.put(COLUMN_PASSWORD, bean.getPassword());
		values.put(COLUMN_PORTRAIT, bean.getPortrait());
		values.put(COLUMN_QQ, bean.getQq());
		values.put(COLUMN_SHOPPING_INDEX, bean.getShoppingIndex());
		values.put(COLUMN_SYNC_TIME, this.Date2Sqlite(bean.getSyncTime()));
		values.put(COLUMN_USERCODE, bean.getUserCode());
		values.put(COLUMN_WEIGHT, bean.getWeight());
		values.put(COLUMN_WEIGHT_RANGE, bean.getWeightRange());
		values.put(COLUMN_WEIXIN, bean.getWeixin());
		values.put(COLUMN_HAS_CONTENT_CHANGED, bean.isHasWardrobeChanged());
		values.put(COLUMN_OPENID, bean.getOpenId());
		values.put(COLUMN_WEIBOID, bean.getWeiboId());
		values.put(COLUMN_REG_TIME, this.Date2Sqlite(bean.getRegDate()));
		values.put(COLUMN_BGPATH, bean.getBgPath());
		values.put(COLUMN_FACEPATH, bean.getFacePath());
		values.put(COLUMN_COMPLEXION, bean.getComplexion());
		values.put(COLUMN_SIGNATURE, bean.getSignature());
		values.put(COLUMN_SOURCETYPE, bean.getSourceType());
		return values;
	}

	/**
	 * Table name used by the update calls below and supplied to DaoBase through this override.
	 */
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Delegates to getById with the customer id; that id is this table's _id primary key, so at
	 * most one row can match.
	 */
	public BeanUser getLatestUser(long customerId){
		return this.getById(customerId);
	}
	
	/**
	 * Lists rows whose _id equals the customer id. For example, customerId 42 binds the string
	 * "42" to the placeholder. With no matching row the list is empty and null is returned;
	 * otherwise the first row's syncTime is returned.
	 */
	public Date getSysnTime(long customerId) {
		String where = _ID + "=?";
		String[] args = { customerId + "" };
		ArrayList<BeanUser> list = list(where, args, null, null);
		return list.size() > 0 ? list.get(0).getSyncTime() : null;
	}
	
	/**
	 * Writes only sync_time for the row whose _id is the customer id and leaves every other column
	 * as it is; the date is converted by Date2Sqlite, as in Bean2Values.
	 */
	public void setSysnTime(long customerId, Date sysnTime) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_SYNC_TIME, this.Date2Sqlite(sysnTime));
		String where = _ID + "=?";
		String[] args = { customerId + "" };
		mDBHelper.update(getTableName(), values, where, args);
	}
	
	/**
	 * Looks the user up by id and returns its wardrobe-changed flag; a missing user counts as
	 * unchanged and gives false.
	 */
	public boolean hasWardrobeChanged(long customerId) {
		BeanUser user = getById(customerId);
		return user!=null ? user.isHasWardrobeChanged() : false;
	}
	
	/**
	 * Sets only has_content_changed on the user's row, the column Cursor2Bean reads back into
	 * hasWardrobeChanged, so hasWardrobeChanged sees the new value afterwards.
	 */
	public void setWardrobeChanged(long customerId, boolean changed) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_HAS_CONTENT_CHANGED, changed);
		String where = _ID + "=?";
		String[] args = { customerId + "" };
		mDBHelper.update(getTableName(), values, where, args);
	}
	
	/**
	 * Rewrites the row matched by bean.getCustomerId() from the bean's fields. Unlike Bean2Values
	 * it leaves out _ID and sync_time, so the key is not changed here and the stored sync time
	 * survives a profile update; setSysnTime writes that column. Null object fields are still put
	 * and overwrite stored values with null.
	 */
	public void updateUser(BeanUser bean){
		ContentValues values = new ContentValues();
		values.put(COLUMN_AGE, bean.getAge());
		values.put(COLUMN_EMAIL, bean.getEmail());
		values.put(COLUMN_GENDER, bean.getGender());
		values.put(COLUMN_HEIGHT, bean.getHeight());
		values.put(COLUMN_HEIGHT_RANGE, bean.getHeightRange());
		values.put(COLUMN_INDIVIDUAL_ID, bean.getIndividualId());
		values.put(COLUMN_INTRODUCTION, bean.getIntroduction());
		values.put(COLUMN_LASTLOGIN_TIME, this.Date2Sqlite(bean.getLastLoginTime()));
		values.put(COLUMN_MEMO, bean.getMemo());
		values.put(COLUMN_MOBILE_NO, bean.getMobileNo());
		values.put(COLUMN_NICKNAME, bean.getNickName());
		values.put(COLUMN_PASSWORD, bean.getPassword());
		values.put(COLUMN_PORTRAIT, bean.getPortrait());
		values.put(COLUMN_QQ, bean.getQq());
		values.put(COLUMN_SHOPPING_INDEX, bean.getShoppingIndex());
		values.put(COLUMN_USERCODE, bean.getUserCode());
		values.put(COLUMN_WEIGHT, bean.getWeight());
		values.put(COLUMN_WEIGHT_RANGE, bean.getWeightRange());
		values.put(COLUMN_WEIXIN, bean.getWeixin());
		values.put(COLUMN_HAS_CONTENT_CHANGED, bean.isHasWardrobeChanged());
		values.put(COLUMN_OPENID, bean.getOpenId());
		values.put(COLUMN_WEIBOID, bean.getWeiboId());
		values.put(COLUMN_REG_TIME, this.Date2Sqlite(bean.getRegDate()));
		values.put(COLUMN_BGPATH, bean.getBgPath());
		values.put(COLUMN_FACEPATH, bean.getFacePath());
		values.put(COLUMN_COMPLEXION, bean.getComplexion());
		values.put(COLUMN_SIGNATURE, bean.getSignature());
		values.put(COLUMN_SOURCETYPE, bean.getSourceType());
		String where = _ID + "=?";
		String[] args = { bean.getCustomerId() + "" };
		mDBHelper.update(getTableName(), values, where, args);
	}
	
}

/*
 * Column names and CREATE_SQL for the user table that DaoUser reads and writes, one row per
 * customer keyed by _id. Profile text, height and weight figures, contact ids, background and face
 * image paths, and three LONG time columns are kept together in that row.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableUser extends BaseColumns {
	String TABLE_NAME = "user";
	
	String COLUMN_AGE = "age";
	String COLUMN_EMAIL = "email";
	String COLUMN_GENDER = "gender";
	String COLUMN_HEIGHT = "height";
	String COLUMN_HEIGHT_RANGE = "height_range";
	String COLUMN_INDIVIDUAL_ID = "individual_Id";
	String COLUMN_INTRODUCTION = "introduction";
	String COLUMN_MEMO = "memo";
	String COLUMN_MOBILE_NO = "mobile_no";
	String COLUMN_PASSWORD = "password";
	String COLUMN_NICKNAME = "nickname";
	String COLUMN_PORTRAIT = "portrait";
	String COLUMN_QQ = "qq";
	String COLUMN_SHOPPING_INDEX = "shopping_index";
	String COLUMN_USERCODE = "usercode";
	String COLUMN_WEIGHT = "weight";
	String COLUMN_WEIGHT_RANGE = "weight_range";
	String COLUMN_WEIXIN = "weixin";
	String COLUMN_LASTLOGIN_TIME = "lastlogin_time";
	/**
	 * Stores the flag that DaoUser exposes as hasWardrobeChanged; it is declared INTEGER and
	 * written from a Java boolean.
	 */
	String COLUMN_HAS_CONTENT_CHANGED = "has_content_changed";
	/**
	 * sync_time is written on its own by DaoUser.setSysnTime and skipped by updateUser, so a
	 * profile update does not overwrite it.
	 */
	String COLUMN_SYNC_TIME = "sync_time";
	String COLUMN_OPENID = "openId";
	String COLUMN_WEIBOID ="weiboId";
	String COLUMN_REG_TIME = "reg_time";
	String COLUMN_BGPATH = "bgPath";
	String COLUMN_FACEPATH = "facePath";
	String COLUMN_COMPLEXION = "complexion";
	String COLUMN_SIGNATURE = "signature";
	String COLUMN_SOURCETYPE = "sourceType";


	/**
	 * _id is LONG, so SQLite does not assign it and DaoUser supplies the customer id. FLOAT gives
	 * height and weight REAL affinity, and VARCHAR(50) is stored as text with no length limit.
	 * Columns added here reach only newly created tables, because IF NOT EXISTS skips an existing
	 * one.
	 */
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " LONG PRIMARY KEY,"
			+ COLUMN_AGE + " VARCHAR(50),"
			+ COLUMN_EMAIL + " VARCHAR(50),"
			+ COLUMN_GENDER + " VARCHAR(50),"
			+ COLUMN_HEIGHT + " FLOAT,"
			+ COLUMN_HEIGHT_RANGE + " VARCHAR(50),"
			+ COLUMN_INDIVIDUAL_ID + " LONG,"
			+ COLUMN_INTRODUCTION + " VARCHAR(50),"
			+ COLUMN_MEMO + " VARCHAR(50),"
			+ COLUMN_MOBILE_NO + " VARCHAR(50),"
			+ COLUMN_PASSWORD + " VARCHAR(50),"
			+ COLUMN_NICKNAME + " VARCHAR(50),"
			+ COLUMN_PORTRAIT + " VARCHAR(50),"
			+ COLUMN_QQ + " VARCHAR(50),"
			+ COLUMN_SHOPPING_INDEX + " INTEGER,"
			+ COLUMN_USERCODE + " VARCHAR(50),"	
			+ COLUMN_WEIGHT + " FLOAT,"
			+ COLUMN_WEIGHT_RANGE + " VARCHAR(50),"
			+ COLUMN_WEIXIN + " VARCHAR(50),"
			+ COLUMN_LASTLOGIN_TIME + " LONG,"
			+ COLUMN_HAS_CONTENT_CHANGED + " INTEGER,"
			+ COLUMN_SYNC_TIME + " LONG,"
			+ COLUMN_OPENID + " VARCHAR(50),"
			+ COLUMN_WEIBOID + " VARCHAR(50),"
			+ COLUMN_REG_TIME + " LONG,"
			+ COLUMN_BGPATH + " VARCHAR(50),"
			+ COLUMN_FACEPATH + " VARCHAR(50),"
			+ COLUMN_COMPLEXION + " VARCHAR(50),"
			+ COLUMN_SIGNATURE + " VARCHAR(50),"
			+ COLUMN_SOURCETYPE + " VARCHAR(50))"; 
	
}

/*
 * Constants naming the category table and its columns, plus the CREATE_SQL that builds it, with
 * _id taken from BaseColumns.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableCategory extends BaseColumns {

	String TABLE_NAME = "category";
	
	String COLUMN_CATEGORY_CODE = "category_code";
	String COLUMN_CATEGORY_LEVEL = "category_level";
	String COLUMN_CATEGORY_NAME = "category_name";
	String COLUMN_MEMO = "memo";
	String COLUMN_PARENT_ID = "parent_id";
	String COLUMN_PARENT_NAME = "parent_name";
	String COLUMN_STATE = "state";
	String COLUMN_LOCAL_STATE = "local_state";
	
	/**
	 * _id is declared LONG, which SQLite does not treat as a rowid alias, so ids are not assigned
	 * automatically and come from the inserted values. IF NOT EXISTS makes reruns harmless but
	 * never adds new columns to an existing table.
	 */
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " LONG PRIMARY KEY,"
			+ COLUMN_CATEGORY_CODE + " VARCHAR(50),"	
			+ COLUMN_CATEGORY_LEVEL + " INTEGER,"
			+ COLUMN_CATEGORY_NAME + " VARCHAR(50),"
			+ COLUMN_MEMO + " VARCHAR(50),"
			+ COLUMN_PARENT_ID + " LONG,"
			+ COLUMN_PARENT_NAME + " VARCHAR(50),"
			+ COLUMN_STATE + " VARCHAR(50),"
			+ COLUMN_LOCAL_STATE + " INTEGER)";
}

/*
 * Constants for the Para table: each row holds a name, a value and a key as text beside a LONG _id
 * that SQLite does not assign automatically.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TablePara  extends BaseColumns{
	String TABLE_NAME = "Para";
	
	String COLUMN_PARANAME = "paraname";
	String COLUMN_PARAVALUE = "paravalue";
	String COLUMN_PARAKEY = "parakey";
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " LONG PRIMARY KEY,"
			+ COLUMN_PARANAME + " VARCHAR(50),"
			+ COLUMN_PARAVALUE + " VARCHAR(50),"
			+ COLUMN_PARAKEY + " VARCHAR(50))";
}

/*
 * Constants and CREATE_SQL for the tagcategory table, which holds an auto-assigned _id, a name and
 * an integer local state.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableTagCategory extends BaseColumns {
	String TABLE_NAME = "tagcategory";
	
	String COLUMN_NAME = "name";
	String COLUMN_LOCAL_STATE = "local_state";
	
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_NAME + " VARCHAR(50),"
			+ COLUMN_LOCAL_STATE + " INTEGER)"; 
}

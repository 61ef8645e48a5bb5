/*
 * Constants and CREATE_SQL for the tagvalue table; each row has an auto-assigned _id, a name, a
 * local state, an integer cid and cname text.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableTagValue extends BaseColumns{
	String TABLE_NAME = "tagvalue";
	
	String COLUMN_NAME = "name";
	String COLUMN_LOCAL_STATE = "local_state";
	String COLUMN_CID = "cid";
	String COLUMN_CNAME = "cname";
	
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_NAME + " VARCHAR(50),"
			+ COLUMN_LOCAL_STATE + " INTEGER,"
			+ COLUMN_CID + " INTEGER,"
			+ COLUMN_CNAME + " VARCHAR(50))"; 
}

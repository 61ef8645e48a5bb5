/*
 * Constants and CREATE_SQL for the match table. Each row holds a net id, a user id, local and net
 * picture paths with pixel size, add and modify times, cids and tags text, a clothes count, a
 * template type and a local state.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableMatch  extends BaseColumns{
	String TABLE_NAME = "match";
	
	String COLUMN_NET_ID = "net_id";
	String COLUMN_USER_ID = "user_id";
	String COLUMN_LOCALPIC = "localpic";
	String COLUMN_NETPIC = "netpic";
	String COLUMN_ADD_TIME = "add_time";
	String COLUMN_MODIFY_TIME = "modify_time";
	String COLUMN_CIDS = "cids";
	String COLUMN_TAGS = "tags";
	String COLUMN_CLOTHES_COUNT = "clothes_count";
	String COLUMN_TEMPLATE_TYPE = "template_type";
	String COLUMN_PIC_WIDTH = "pic_width";
	String COLUMN_PIC_HEIGHT = "pic_height";
	String COLUMN_LOCAL_STATE = "local_state";
	
	/**
	 * As in the clothes table, AUTOINCREMENT lets SQLite assign _id without reuse, and the
	 * VARCHAR(50) columns such as cids are not length-checked by SQLite.
	 */
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_NET_ID + " LONG,"
			+ COLUMN_USER_ID + " LONG,"
			+ COLUMN_LOCALPIC + " VARCHAR(50),"
			+ COLUMN_NETPIC + " VARCHAR(50),"
			+ COLUMN_ADD_TIME + " LONG,"
			+ COLUMN_MODIFY_TIME + " LONG,"
			+ COLUMN_CIDS + " VARCHAR(50),"
			+ COLUMN_TAGS + " VARCHAR(50),"
			+ COLUMN_CLOTHES_COUNT + " INTEGER,"
			+ COLUMN_TEMPLATE_TYPE + " INTEGER,"
			+ COLUMN_PIC_WIDTH + " INTEGER,"
			+ COLUMN_PIC_HEIGHT + " INTEGER,"
			+ COLUMN_LOCAL_STATE + " INTEGER)";
}

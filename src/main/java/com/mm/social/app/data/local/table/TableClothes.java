/*
 * Column-name constants and CREATE_SQL for the clothes table. Its rows store two type id and name
 * pairs, a user id, a net id, local and net picture paths with width and height, add and modify
 * times, tags, a description, a local directory and a local state.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TableClothes extends BaseColumns{
	String TABLE_NAME = "clothes";
	
	String COLUMN_TYPE1_ID = "type1_id";
	String COLUMN_TYPE1_NAME = "type1_name";
	String COLUMN_TYPE2_ID = "type2_id";
	String COLUMN_TYPE2_NAME = "type2_name";
	String COLUMN_NET_ID = "net_id";
	String COLUMN_USER_ID = "user_id";
	String COLUMN_LOCALPIC = "localPic";
	String COLUMN_NETPIC = "netPic";
	String COLUMN_ADD_TIME = "add_Time";
	String COLUMN_MODIFY_TIME = "modify_Time";
	String COLUMN_TAGS = "tags";
	String COLUMN_DESC = "desc";
	String COLUMN_LOCAL_CLOTHES_DIR = "local_clothes_dir";
	String COLUMN_PIC_WIDTH = "pic_width";
	String COLUMN_PIC_HEIGHT = "pic_height";
	String COLUMN_LOCAL_STATE = "local_state";
	
	/**
	 * INTEGER PRIMARY KEY AUTOINCREMENT makes _id the rowid, so SQLite assigns it on insert and
	 * never reuses a value from a deleted row. VARCHAR(50) gets TEXT affinity with no length limit
	 * enforced, and LONG gets NUMERIC affinity.
	 */
	String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TYPE1_ID + " LONG,"
			+ COLUMN_TYPE1_NAME + " VARCHAR(50),"
			+ COLUMN_TYPE2_ID + " LONG,"
			+ COLUMN_TYPE2_NAME + " VARCHAR(50),"
			+ COLUMN_NET_ID + " LONG,"
			+ COLUMN_USER_ID + " LONG,"
			+ COLUMN_LOCALPIC + " VARCHAR(50),"
			+ COLUMN_NETPIC + " VARCHAR(50),"
			+ COLUMN_ADD_TIME + " LONG,"
			+ COLUMN_MODIFY_TIME + " LONG,"
			+ COLUMN_TAGS + " VARCHAR(50),"
			+ COLUMN_DESC + " VARCHAR(50),"
			+ COLUMN_LOCAL_CLOTHES_DIR + " VARCHAR(50),"
			+ COLUMN_PIC_WIDTH + " INTEGER,"
			+ COLUMN_PIC_HEIGHT + " INTEGER,"
			+ COLUMN_LOCAL_STATE + " INTEGER)"; 

}

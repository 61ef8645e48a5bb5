/*
 * Callback that runs work on a given SQLiteDatabase and may throw.
 */
package com.mm.social.app.data.local;

import android.database.sqlite.SQLiteDatabase;

public interface ExcuteOnSync {
	public void excute(SQLiteDatabase db) throws Exception;
}

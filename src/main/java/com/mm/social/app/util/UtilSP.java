/*
 * Thin SharedPreferences wrappers. Booleans go to a named file, while longs and Strings always go
 * to DEFAULT_SP. Every write commits synchronously, and every call needs App.appContext to be set.
 */
package com.mm.social.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.social.app.sys.App;

/**
 * SharedPreferences 读写，上下文取 App.appContext。
 */
public class UtilSP {

	/** 不指定文件时使用的默认 SP 文件 */
	public static final String DEFAULT_SP = "com.mm.social.app.default_sp";

	private static SharedPreferences sp(String spFile) {
		// Private mode keeps the file readable only by this app.
		return App.appContext.getSharedPreferences(spFile, Context.MODE_PRIVATE);
	}

	public static void put(String spFile, String key, boolean value) {
		// commit writes before returning; its success flag is dropped.
		sp(spFile).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String spFile, String key, boolean defValue) {
		return sp(spFile).getBoolean(key, defValue);
	}

	public static void put(String key, long value) {
		sp(DEFAULT_SP).edit().putLong(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return sp(DEFAULT_SP).getLong(key, defValue);
	}

	public static void put(String key, String value) {
		sp(DEFAULT_SP).edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return sp(DEFAULT_SP).getString(key, defValue);
	}
}

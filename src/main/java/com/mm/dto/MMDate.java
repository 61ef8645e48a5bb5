/*
 * Shared date patterns, one full timestamp and one date-only, each with a ready-built
 * SimpleDateFormat.
 */
package com.mm.dto;

import java.text.SimpleDateFormat;

public class MMDate {

	public static final String MM_Date_Format_String = "yyyy-MM-dd HH:mm:ss";
	public static final String MM_Date_Format_String_Short = "yyyy-MM-dd";
	/**
	 * Built once at class load from the pattern strings above.
	 */
	public static final SimpleDateFormat MM_Date_Format = new SimpleDateFormat(
			MM_Date_Format_String);
	public static final SimpleDateFormat MM_Date_Format_Short = new SimpleDateFormat(
			MM_Date_Format_String_Short);
}

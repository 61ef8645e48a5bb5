/*
 * Turns the time between two dates into a relative label whose suffix depends on the sign of the
 * difference. Past five days it falls back to the first date's calendar day.
 */
package com.mm.social.app.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;

public class UtilDate {
	public static final int second = 1 * 1000;// 秒
	public static final int minute = 60 * second;// 分
	public static final int hour = 60 * minute;// 小时
	public static final int day = 24 * hour;// 天

	/**
	 * 根据两个日期得到差的时间,如果差的时间是大于5天，直接显示出年月日
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static String difference(Date date1, Date date2) {
		long timeD = date1.getTime();
		long timeM = date2.getTime();
		long diff = timeM - timeD;
		String flag;
		if (diff > 0) {
			flag = "前";
		} else if (diff < 0) {
			flag = "后";
		} else {
			return "刚刚";
		}
		diff = Math.abs(diff);
		Log.i("difference",diff+"");
		if (diff < minute) {
			return "刚刚";
		} else if (diff / minute < 60) {
			return (diff / minute) + "分钟" + flag;
		} else if (diff / hour < 24) {
			return (diff / hour) + "小时" + flag;
		} else if (diff / day <= 5) {
			return (diff / day) + "天" + flag;
		} else {
			return DateFormat.format("yyyy-MM-dd", date1).toString();
		}
	}
}

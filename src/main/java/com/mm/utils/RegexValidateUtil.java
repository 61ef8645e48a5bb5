/*
 * Null-safe regex checks for email addresses and mainland mobile numbers; null input gives false.
 */
package com.mm.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 中国大陆手机号：11位，1开头，第二位3-9 **/
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * matches needs the whole string, so spaces or a "+86" prefix fail.
	 */
	public static boolean checkMobileNumber(String mobileNumber) {
		return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
	}
}

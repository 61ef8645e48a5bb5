package com.mm.utils;

public class SimpleStringUtils {

	/**
	 * Cuts s to the width of n Chinese characters: a Chinese (non-ASCII) character counts 2, an
	 * ASCII one 1, so at most 2n. A cut string ends in "..."; null stays null.
	 */
	public static String substrChinese(String s, int n) {
		if (s == null) {
			return null;
		}
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += s.charAt(i) < 128 ? 1 : 2;
			if (width > n * 2) {
				return s.substring(0, i) + "...";
			}
		}
		return s;
	}
}

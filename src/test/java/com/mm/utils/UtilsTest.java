package com.mm.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilsTest {
	@Test
	public void userCodeHidesTheMiddleOfMailOrMobile() {
		assertEquals(1, UserCodeUtils.getUserCodeFormat("anna.lee@mail.example.com"));
		assertEquals(2, UserCodeUtils.getUserCodeFormat("13812345678"));
		assertEquals(0, UserCodeUtils.getUserCodeFormat("12812345678"));
		assertEquals("anna.***@mail.example.com", UserCodeUtils.getUserCodeInHiddenFormat("anna.lee@mail.example.com"));
		assertEquals("lee", UserCodeUtils.getUserCodeHidden("anna.lee@mail.example.com"));
		assertEquals("13812345***", UserCodeUtils.getUserCodeInHiddenFormat("13812345678"));
	}

	@Test
	public void chineseAwareCut() {
		// a Chinese character is as wide as two ASCII ones
		assertEquals("我喜欢...", SimpleStringUtils.substrChinese("我喜欢这件外套", 3));
		assertEquals("ab我...", SimpleStringUtils.substrChinese("ab我喜欢", 2));
		assertEquals("abcd", SimpleStringUtils.substrChinese("abcd", 2));
		assertNull(SimpleStringUtils.substrChinese(null, 2));
	}

	@Test
	public void badMailAndMobileAreRefused() {
		assertFalse(RegexValidateUtil.checkEmail("anna@localhost"));
		assertFalse(RegexValidateUtil.checkEmail("an na@mail.example.com"));
		assertFalse(RegexValidateUtil.checkMobileNumber("1381234567"));
		assertFalse(RegexValidateUtil.checkMobileNumber(null));
	}
}

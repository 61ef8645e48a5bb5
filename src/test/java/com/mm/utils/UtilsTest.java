/*
 * Checks the static string helpers in com.mm.utils on hand-made DTOs: masking a user code that is
 * a mail address or mobile number, building share texts that put a possibly shortened description
 * before a link, and sizing image URLs by width. The expected links are built from the server URLs
 * in Constants.
 */
package com.mm.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import com.mm.constants.Constants;
import com.mm.dto.ProductDTO;
import com.mm.dto.ShowDTO;
import com.mm.dto.match.MatchItemDTO;

public class UtilsTest {
	@Test
	public void userCodeHidesTheMiddleOfMailOrMobile() {
		assertEquals(1, UserCodeUtils.getUserCodeFormat("anna.lee@mail.example.com"));
		assertEquals(2, UserCodeUtils.getUserCodeFormat("13812345678"));
		// Both numbers have eleven digits, so the 0 for the second shows that the mobile check
		// also depends on the leading digits.
		assertEquals(0, UserCodeUtils.getUserCodeFormat("12812345678"));
		// For mail, the part between the last dot before '@' and the '@' is masked, and
		// getUserCodeHidden returns that masked part; for a mobile number the last three digits
		// are masked.
		assertEquals("anna.***@mail.example.com", UserCodeUtils.getUserCodeInHiddenFormat("anna.lee@mail.example.com"));
		assertEquals("lee", UserCodeUtils.getUserCodeHidden("anna.lee@mail.example.com"));
		assertEquals("13812345***", UserCodeUtils.getUserCodeInHiddenFormat("13812345678"));
	}

	@Test
	public void shareTextsAreCutBeforeTheLink() {
		ProductDTO product = new ProductDTO(9L);
		product.setProductName("羊毛双排扣长款大衣羊毛双排扣长款大衣羊毛双排扣长款大衣");
		String text = ShareUtils.mmShareString(product, "anna");
		// The long product name is cut and ends in "..." just before the link, and the favorite
		// text is cut shorter than the share text.
		assertEquals("我喜欢  anna 发布的羊毛双排扣长款大衣羊毛双排扣长款大衣羊毛...", text.substring(0, text.indexOf("http")));
		assertTrue(text.endsWith(Constants.Base_Server_URL + "pa/pshare/9"));
		assertEquals("我喜欢魅力镜上看到的羊毛双排扣长款大衣羊...www.shop.example/pa/pshare/9", ShareUtils.favoriteShareString(product));

		MatchItemDTO match = new MatchItemDTO();
		match.setMatchItemId(4L);
		// A match item gives only its link, with no text, while a show puts its short explain text
		// in full before its link.
		assertEquals(Constants.Base_Server_URL + "pa/vshare/4", ShareUtils.mmShareString(match, "anna"));
		ShowDTO show = new ShowDTO(3L);
		show.setExplain("new coat");
		assertEquals("我喜欢  anna 发布的new coat" + Constants.Base_Server_URL + "pa/mshare/3", ShareUtils.mmShareString(show, "anna"));
	}

	@Test
	public void imageUrlsByWidth() {
		// The query string is dropped before the width suffix is added, and with a null width no
		// suffix is added. The other cases expect the popWaterMark path segment to become N3, an
		// alicdn 600x600 suffix to become 250x250 for width 300, and a null path to give a fixed
		// placeholder.
		assertEquals(Constants.Static_Server_URL + "files/a.jpg?imageView2/4/w/200", MMUrlUtils.getFullImageUrlWithWidth2("files/a.jpg?v=1", 200));
		assertEquals(Constants.Static_Server_URL + "files/a.jpg", MMUrlUtils.getFullImageUrlWithWidth2("files/a.jpg", null));
		assertEquals("http://img.example/N3/a.jpg", MMUrlUtils.getFullImageUrlWithWidth2("http://img.example/popWaterMark/a.jpg", 100));
		assertEquals("http://img.alicdn.com/a.jpg_250x250.jpg", MMUrlUtils.getFullImageUrlWithWidth2("img.alicdn.com/a.jpg_600x600.jpg", 300));
		assertEquals(Constants.Static_Server_URL + "urlnotnull", MMUrlUtils.getFullImageUrlWithWidth2(null, 100));
		assertEquals("a/b", MMUrlUtils.getCleanUrl("a/b?x=1"));
	}
}

/*
 * Normalises image and page URLs: getCleanUrl drops any query string, and
 * getFullImageUrlWithWidth2 turns a stored image reference into a full URL, choosing a size
 * variant from the requested width. Branches are tried in order, so a reference starting with http
 * is handled before the alicdn.com check is ever reached.
 */
package com.mm.utils;

import com.mm.constants.Constants;

public class MMUrlUtils {
	
	public static String getCleanUrl(String sUrl){
		int nIndex = sUrl.indexOf("?");
		if(nIndex == -1)return sUrl;
		else return sUrl.substring(0,nIndex);
	}
	
	public static String getFullImageUrlWithWidth2(String imagepart,Integer width){
		if (imagepart == null) {
			return Constants.Static_Server_URL+"urlnotnull";
		}
		// The length check guards inputs such as "?" for which split returns an empty array;
		// otherwise only the part before the first '?' is kept.
		String[] split = imagepart.split("\\?");
		if(split.length>0){
			imagepart = split[0];
		}
		// For example, "files/a.jpg" with width 200 becomes Static_Server_URL +
		// "files/a.jpg?imageView2/4/w/200".
		if (imagepart.startsWith("files/")) {
			String s = Constants.Static_Server_URL + imagepart;
			if (width != null) {
				s = s + "?imageView2/4/w/" + width;
			}
			return s;
		}else if(imagepart.startsWith("http")) {
			if(imagepart.contains("popWaterMark")) {
				String popWaterMarkNum = "N12";
				if(width!=null) {
					// The upper bound of each range is inclusive: width 80 gives N5 and width 81
					// gives N3.
					if(width<50) {
						popWaterMarkNum = "N9";
					}else if(width>=50 && width <= 80) {
						popWaterMarkNum = "N5";
					}else if(width>80 && width <= 150) {
						popWaterMarkNum = "N3";
					}else if(width>150 && width <= 210) {
						popWaterMarkNum = "N2";
					}else if(width>210 && width <= 300) {
						popWaterMarkNum = "N6";
					}else if(width>300 && width <=500) {
						popWaterMarkNum = "N1";
					}else if(width>500) {
						popWaterMarkNum = "N12";
					}
				}
				imagepart = imagepart.replace("popWaterMark", popWaterMarkNum);
			}
			return imagepart;
		}else if(imagepart.contains("alicdn.com")) {
			if (width!=null) {
				String whkey = width+"x"+width;
				String checkKey = "600x600";
				if (width<50) {
					checkKey = "50x50";
				}else if(width >= 50 && width <= 100) {
					checkKey = "100x100";
				}else if(width > 100 && width <= 200) {
					checkKey = "150x150";
				}else if(width > 200 && width <= 300) {
					checkKey = "250x250";
				}else if(width > 300 && width <= 400) {
					checkKey = "350x350";
				}else if(width > 400 && width <= 500) {
					checkKey = "460x460";
				}else if(width > 500 && width <= 600) {
					checkKey = "560x560";
				}else {
					checkKey = "600x600";
				}
				imagepart = imagepart.replace("600x600", checkKey);
				return "http://"+imagepart;
			}else {
				return "http://"+imagepart;
			}
		}else{
			return "http://"+imagepart;
		}
	}
}

/*
 * Turns stored image paths into full image URLs on a fixed host. Callers can request a width,
 * which is added as a resize query or swapped into a size token already in the URL. Also reads
 * width and height values appended as query parameters, and maps shop URLs to display names.
 */
package com.mm.social.app.util;

import com.mm.social.app.sys.App;

public class UtilUrl {

	/**
	 * A null path becomes a placeholder name. Paths starting with "files", and any path not
	 * starting with "http", get the host and a slash prefixed. Paths starting with "http" are
	 * returned unchanged.
	 */
	public static String getFullImageUrl(String path) {
		String url = "http://images.example";
		if (path == null) {
			path = "urlnotnull";
		}
		if (path.startsWith("files")) {
			return url + "/" + path;
		} else if (!path.startsWith("http")) {
			return url + "/" + path;
		} else {
			return path;
		}
	}

	@Deprecated
	public static String getFullImageUrlWithWidth(String imagepart, Integer width) {
		String url = "http://images.example" + "/" + imagepart;
		if (width != null) {
			url += "?imageView2/0/w/" + width;
		} else {
			url += "?imageView2/0/w/" + App.screenWidth;
		}
		return url;
	}

	/**
	 * Null input returns a fixed placeholder URL. Otherwise the query part is dropped, and the
	 * result depends on the prefix: stored "files/" paths get a resize query, "http" URLs get
	 * their size token rewritten, and host-only paths get a scheme added.
	 */
	public static String getFullImageUrlWithWidth2(String imagepart, Integer width) {
		String url = "http://images.example/urlnotnull";
		if (imagepart == null) {
			return url;
		}

		// For example, "files/a.jpg?width=1&height=2" becomes "files/a.jpg". Input that starts
		// with "?" leaves an empty imagepart, which falls to the last branch.
		String[] split = imagepart.split("\\?");
		if (split.length > 0) {
			imagepart = split[0];// 去掉问号后面的东西
		}
		if (imagepart.startsWith("files/")) {
			url = "http://images.example" + "/" + imagepart;
			if (width != null) {
				url += "?imageView2/4/w/" + width;
			} else {
				url += "?imageView2/4/w/" + App.screenWidth;
			}
		} else if (imagepart.startsWith("http")) {
			url = imagepart;
			// 将popWaterMark替换为与宽度相应的尺寸标识
			if (imagepart.contains("popWaterMark")) {
				String cm = null;
				if (width != null) {
					// Buckets by width: for example, 120 falls in 81..150 and gives "N3". A null
					// width, or one over 500, gives "N12".
					if (width < 50) {
						cm = "N9";
					} else if (width >= 50 && width <= 80) {
						cm = "N5";
					} else if (width > 80 && width <= 150) {
						cm = "N3";
					} else if (width > 150 && width <= 210) {
						cm = "N2";
					} else if (width > 210 && width <= 300) {
						cm = "N6";
					} else if (width > 300 && width <= 500) {
						cm = "N1";
					} else {
						cm = "N12";
					}
				} else {
					cm = "N12";
				} 
				url = imagepart.replace("popWaterMark", cm);
			} 
		} else if (imagepart.contains("alicdn.com") && width != null) {
			String overSizeParam = "";
			if (width < 50) {
				overSizeParam = "50x50";
			} else if (width >= 50 && width <= 100) {
				overSizeParam = "100x100";
			} else if (width > 100 && width <= 200) {
				overSizeParam = "150x150";
			} else if (width > 200 && width <= 300) {
				overSizeParam = "250x250";
			} else if (width > 300 && width <= 400) {
				overSizeParam = "350x350";
			} else if (width > 400 && width <= 500) {
				overSizeParam = "460x460";
			} else if (width > 500 && width <= 600) {
				overSizeParam = "560x560";
			} else {
				overSizeParam = "600x600";
			}
			url = imagepart.replace("600x600", overSizeParam);
			url = "http://" + url;
			UtilLog.i("UtilUrl", "url==>"+url);
		} else {
			url = "http://" + imagepart;
		}
		return url;
	}

	/**
	 * 从URL获取图片的宽和高 图片的URL 有加上去的宽和高 ,如 http://xxx.oss?width=123&height=456
	 * 
	 * @param url
	 * @return
	 */
	public static int[] getWidthAndHeightFromUrl(String url) {
		// Reads the two values by position, not by key. For example, "x?width=123&height=456"
		// gives [123, 456]. Any other shape, a non-number, or a pair without "=" leaves [0, 0].
		int[] result = new int[2];
		if (url == null)
			return result;

		String[] split = url.split("\\?");
		if (split.length == 2) {
			String[] wh = split[1].split("&");
			if (wh.length == 2) {
				try {
					int parseInt = Integer.parseInt(wh[0].split("=")[1]);
					int parseInt2 = Integer.parseInt(wh[1].split("=")[1]);
					result[0] = parseInt;
					result[1] = parseInt2;
				} catch (NumberFormatException e) {
					result[0] = 0;
					result[1] = 0;
					e.printStackTrace();

				} catch (ArrayIndexOutOfBoundsException e) {
					result[0] = 0;
					result[1] = 0;
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 图片的 http url 是否是从七牛上来的
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isFromQiNiu(String url) {
		return url != null && url.startsWith("files/");
	}

	/**
	 * The first substring match picks a fixed display name. An unmatched path is returned
	 * unchanged, and a null path throws at the first contains call.
	 */
	public static String getOnlineShopNameByUrl(String path) {
		String shopname = path;

		if (path.contains("jd.com") || path.contains("360buy.com")) {
			shopname = "京东商城";
		} else if (path.contains("tmall.com")) {
			shopname = "天猫商城";
		} else if (path.contains("taobao.com")) {
			shopname = "淘宝商城";
		} else if (path.contains("vip.com")) {
			shopname = "唯品会";
		}
		return shopname;
	}

}

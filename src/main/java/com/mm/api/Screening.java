/*
 * Static lookup tables of filter choices, split into girl and boy variants: style code to Chinese
 * label, style code to logo image path, and clothing type code to image path. The static
 * initializer fills all of them once. Instances are serializable beans that describe one filter
 * entry by name, clause, code and image path. The maps are public, mutable, static TreeMaps, so
 * they iterate in key order, and a change made through any reference is seen by every caller.
 */
package com.mm.api;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Screening implements Serializable{
	private static final long serialVersionUID = 5022956903612120828L;
	/**
	 * Keyed by type code; unlike the style maps, the values are image paths, not labels.
	 */
	public static Map<String, String> APP_TYPE_GIRL_MAP = new TreeMap<String, String>();
	
	public static Map<String, String> APP_TYPE_BOY_MAP = new TreeMap<String, String>();
	
	/**
	 * TreeMap orders keys by String comparison, so this map iterates AllMatch, Japanese, Korean,
	 * Lady, Mori_girl, Relaxation, RetroStyle, Street, Western. Relaxation comes before RetroStyle
	 * because 'l' sorts before 't'.
	 */
	public static Map<String, String> APP_STYLE_GIRL_MAP = new TreeMap<String, String>();

	public static Map<String, String> APP_STYLE_BOY_MAP = new TreeMap<String, String>();
	
	public static Map<String, String> APP_STYLE_GIRL_LOGO_MAP = new TreeMap<String, String>();

	public static Map<String, String> APP_STYLE_BOY_LOGO_MAP = new TreeMap<String, String>();
	
	static {
		// The girl label map and the girl logo map use the same nine keys, so any code found here
		// also resolves to a logo.
		APP_STYLE_GIRL_MAP.put("Western",	"欧美");
		APP_STYLE_GIRL_MAP.put("Japanese",	"日系");
		APP_STYLE_GIRL_MAP.put("Korean",	"韩系");
		APP_STYLE_GIRL_MAP.put("Mori_girl",	"森女");
		APP_STYLE_GIRL_MAP.put("Lady",		"清新");
		APP_STYLE_GIRL_MAP.put("AllMatch",	"百搭");
		APP_STYLE_GIRL_MAP.put("Relaxation","休闲");
		APP_STYLE_GIRL_MAP.put("Street",	"BF风");
		APP_STYLE_GIRL_MAP.put("RetroStyle","复古风");
		// The three boy style keys likewise match the boy logo map one for one.
		APP_STYLE_BOY_MAP.put("Korean",			"潮男");
		APP_STYLE_BOY_MAP.put("Western",		"欧美");
		APP_STYLE_BOY_MAP.put("British_style",	"英伦");
		APP_STYLE_GIRL_LOGO_MAP.put("Western",		"criteria/style_girl_oumei.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Japanese",		"criteria/style_girl_rixi.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Korean",		"criteria/style_girl_hanxi.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Mori_girl",	"criteria/style_girl_senxi.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Lady",			"criteria/style_girl_qingxin.png");
		APP_STYLE_GIRL_LOGO_MAP.put("AllMatch",		"criteria/style_girl_xueyuan.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Relaxation",	"criteria/style_girl_xiuxian.png");
		APP_STYLE_GIRL_LOGO_MAP.put("Street",		"criteria/style_girl_bffeng.png");
		APP_STYLE_GIRL_LOGO_MAP.put("RetroStyle",	"criteria/style_girl_fugufeng.png");
		APP_STYLE_BOY_LOGO_MAP.put("Korean",			"criteria/style_tideboys.png");
		APP_STYLE_BOY_LOGO_MAP.put("Western",			"criteria/style_boy_oumei.png");
		APP_STYLE_BOY_LOGO_MAP.put("British_style",	"criteria/style_england.png");
		
		
		// Girls get four types including skirt, boys get three, so looking up skirt in
		// APP_TYPE_BOY_MAP returns null.
		APP_TYPE_GIRL_MAP.put("coat", "criteria/type_girl_upcloth.png");
		APP_TYPE_GIRL_MAP.put("skirt", "criteria/type_skirt.png");
		APP_TYPE_GIRL_MAP.put("trouser", "criteria/type_girl_pants.png");
		APP_TYPE_GIRL_MAP.put("suit", "criteria/type_girl_suit.png");
		APP_TYPE_BOY_MAP.put("coat", "criteria/type_boy_upcloth.png");
		APP_TYPE_BOY_MAP.put("trouser", "criteria/type_boy_pants.png");
		APP_TYPE_BOY_MAP.put("suit", "criteria/type_boy_suit.png");
	}
	private String name;
	private String clause;
	private String code;
	
	private String imagePath;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getClause() {
		return clause;
	}
	public void setClause(String clause) {
		this.clause = clause;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
}

package com.mm.social.app.sys;

import java.io.File;

/** 应用常量配置 
 */
public interface SysConstant {
	/** app 在SDCARD上缓存目录 */
	String APP_DATA_DIR = "social.app";
	
	/** 小衣馆图片信息缓存 */
	String APP_IMAGE_CACHE_DIR = "social.cache";
	
	/** 衣橱图片本地缓存 */
	String APP_CLOTHES_DIR = APP_DATA_DIR + File.separator + "clothes";
	
	/** 穿搭图片本地缓存 */
	String APP_MATCH_DIR	= APP_DATA_DIR + File.separator + "match";

	/** module 与 category 关联 */
	/** 上衣 */
	String POSITION_COAT = "A";
	
	/** 下裤 */
	String POSITION_PANTS = "B";
	
	/** 下裙 */
	String POSITION_SKIRT = "B";
	
	/** 连衣 */
	String POSITION_DRESS = "A";
	
	/** 配饰 */
	String POSITION_ACC = "C";
	
	/** 包包 */
	String POSITION_BAG = "D";
	
	/** 鞋子 */
	String POSITION_SHOES = "E";
	
	/**
	 * Category ids are negative and distinct. POSITION codes are not: coat and dress share A,
	 * pants and skirt share B.
	 */
	Long CATEGORY_ID_COAT		= -1L;
	Long CATEGORY_ID_PANTS		= -2L;
	Long CATEGORY_ID_SKIRT		= -3L;
	Long CATEGORY_ID_SHOES		= -4L;
	Long CATEGORY_ID_BAG        = -5L;
	Long CATEGORY_ID_ACC        = -6L;
}

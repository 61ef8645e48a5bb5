/*
 * Column names and CREATE_SQL for the plazaproduct table, which carries the same product columns
 * as the product table plus suit_productIds and suit_productpics. Listing, delisting and visit
 * times are LONG columns, while visitDate and the shop, brand, category and customer ids are
 * stored as text.
 */
package com.mm.social.app.data.local.table;

import android.provider.BaseColumns;

public interface TablePlazaProduct extends BaseColumns {
	String TABLE_NAME = "plazaproduct";
	
	String COLUMN_PRODUCT_NAME = "productName";
	String COLUMN_PRODUCT_CODE = "productCode";
	String COLUMN_DETAIL = "detail";
	String COLUMN_LISTING_DATE = "listingDate";
	String COLUMN_DELISTING_DATE = "delistingDate";
	String COLUMN_SHOP_ID = "shopId";
	String COLUMN_BRAND_ID = "brandId";
	String COLUMN_CATEGORY_ID = "categoryId";
	String COLUMN_STATUS = "status";
	String COLUMN_MEMO = "memo";
	String COLUMN_DEFAULT_PICTURE = "defaultPicture";
	String COLUMN_OCCASIONS = "occasions";
	String COLUMN_SHOP_NAME = "shopName";
	String COLUMN_BRAND_NAME = "brandName";
	String COLUMN_VISITTIME = "visitTime";
	String COLUMN_VISITDATE = "visitDate";
	String COLUMN_PRODUCT_ID = "productId";
	/**
	 * Each of these two is a single text column, and SQLite does not cap its content at 50
	 * characters.
	 */
	String COLUMN_SUIT_PRODUCTIDS = "suit_productIds";
	String COLUMN_SUIT_PRODUCTPICS = "suit_productpics";
	String COLUMN_CUSTOMER_ID = "customerId";
	
	/**
	 * _id is LONG, so SQLite does not assign it and inserts must supply the id. Because of IF NOT
	 * EXISTS, adding a column here leaves an existing plazaproduct table without it.
	 */
	String CREATE_SQL =  "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " LONG PRIMARY KEY,"
			+ COLUMN_PRODUCT_NAME + " VARCHAR(50),"
			+ COLUMN_PRODUCT_CODE + " VARCHAR(50),"
			+ COLUMN_DETAIL + " VARCHAR(50),"
			+ COLUMN_LISTING_DATE + " LONG,"
			+ COLUMN_DELISTING_DATE + " LONG,"
			+ COLUMN_SHOP_ID + " VARCHAR(50),"
			+ COLUMN_BRAND_ID + " VARCHAR(50),"
			+ COLUMN_CATEGORY_ID + " VARCHAR(50),"
			+ COLUMN_STATUS + " VARCHAR(50),"
			+ COLUMN_MEMO + " VARCHAR(50),"
			+ COLUMN_DEFAULT_PICTURE + " VARCHAR(50),"
			+ COLUMN_OCCASIONS + " VARCHAR(50),"
			+ COLUMN_SHOP_NAME + " INTEGER,"
			+ COLUMN_BRAND_NAME + " VARCHAR(50),"
			+ COLUMN_VISITTIME + " LONG,"
			+ COLUMN_VISITDATE + " VARCHAR(50),"
			+ COLUMN_SUIT_PRODUCTIDS + " VARCHAR(50),"
			+ COLUMN_SUIT_PRODUCTPICS + " VARCHAR(50),"
			+ COLUMN_CUSTOMER_ID + " VARCHAR(50))";
}

/*
 * Stores products with their visit times in the "product" table, keyed by product id in _id and
 * tagged with a customer id. Dates go through Date2Sqlite, and Bean2Values also derives a
 * visitDate text from visitTime. listProducts returns one customer's rows, newest visit first.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.dto.ProductDTO;
import com.mm.social.app.data.local.table.TableProduct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DaoProduct extends DaoBase<ProductDTO> implements TableProduct {
    public DaoProduct(Context context) {
        super(context);
    }

    @Override
    public ProductDTO Cursor2Bean(Cursor c) {
        ProductDTO b = new ProductDTO();

        // brandName is written by Bean2Values but not read back here, so beans loaded from the
        // table carry no brand name.
        b.setProductId(getLong(c, "_id"));
        b.setProductName(getString(c, "productName"));
        b.setProductCode(getString(c, "productCode"));
        b.setDetail(getString(c, "detail"));
        b.setListingDate(getDate(c, "listingDate"));
        b.setDelistingDate(getDate(c, "delistingDate"));
        b.setShopId(getLong(c, "shopId"));
        b.setBrandId(getLong(c, "brandId"));
        b.setCategoryId(getLong(c, "categoryId"));
        b.setStatus(getString(c, "status"));
        b.setMemo(getString(c, "memo"));
        b.setDefaultPicture(getString(c, "defaultPicture"));
        b.setShopName(getString(c, "shopName"));
        b.setCustomerId(getLong(c, "customerId"));
        b.setVisitTime(getDate(c, "visitTime"));
        b.setVisitDate(getString(c, "visitDate"));
        return b;
    }

    @Override
    public ContentValues Bean2Values(ProductDTO b) {
        ContentValues cv = new ContentValues();

        cv.put("_id", b.getProductId());
        cv.put("productName", b.getProductName());
        cv.put("productCode", b.getProductCode());
        cv.put("detail", b.getDetail());
        cv.put("listingDate", Date2Sqlite(b.getListingDate()));
        cv.put("delistingDate", Date2Sqlite(b.getDelistingDate()));
        cv.put("shopId", b.getShopId());
        cv.put("brandId", b.getBrandId());
        cv.put("categoryId", b.getCategoryId());
        cv.put("status", b.getStatus());
        cv.put("memo", b.getMemo());
        cv.put("defaultPicture", b.getDefaultPicture());
        cv.put("shopName", b.getShopName());
        cv.put("brandName", b.getBrandName());
        cv.put("customerId", b.getCustomerId());
        cv.put("visitTime", Date2Sqlite(b.getVisitTime()));
        // visitDate is visitTime formatted as year-month-day in the device's default time zone. A
        // null visitTime throws here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        cv.put("visitDate", sdf.format(b.getVisitTime()));
        return cv;
    }

    @Override
    protected String getTableName() {
        return "product";
    }

    public ArrayList<ProductDTO> listProducts(Long customerId) {
        String where = "customerId=? ";
        // A null customerId becomes the argument "null" instead of failing.
        String[] whereArgs = { customerId + "" };
        // Newest visitTime first.
        return list(where, whereArgs, "visitTime desc ", null);
    }

}

/*
 * Maps products to the "plazaproduct" table, keeping only the product id, stored as _id, and the
 * default picture. listPlazaProduct returns null without running any query.
 */
package com.mm.social.app.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.dto.ProductDTO;
import com.mm.social.app.data.local.table.TablePlazaProduct;

import java.util.ArrayList;
import java.util.Date;

public class DaoPlazaProduct extends DaoBase<ProductDTO> implements
        TablePlazaProduct {
    public DaoPlazaProduct(Context context) {
        super(context);
    }

    @Override
    public ProductDTO Cursor2Bean(Cursor c) {
        ProductDTO b = new ProductDTO();

        // Only these two fields are set, and every other ProductDTO field keeps its default.
        b.setProductId(getLong(c, "_id"));
        b.setDefaultPicture(getString(c, "defaultPicture"));

        return b;
    }

    @Override
    public ContentValues Bean2Values(ProductDTO b) {
        ContentValues cv = new ContentValues();

        cv.put("_id", b.getProductId());
        cv.put("defaultPicture", b.getDefaultPicture());
        return cv;
    }

    @Override
    protected String getTableName() {
        return "plazaproduct";
    }

    /**
     * 目前总是返回null。
     *
     * @param type
     * @param time
     * @return
     */
    public ArrayList<ProductDTO> listPlazaProduct(int type, Date time) {
        return null;
    }

}

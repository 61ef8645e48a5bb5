/*
 * Returns a new empty ProductDTO list on each background load after constructing a DaoPlazaProduct
 * with the loader's context; productType is only stored and read back through its setter and
 * getter.
 */
package com.mm.social.app.ui.loader;

import android.content.Context;

import com.mm.dto.ProductDTO;
import com.mm.social.app.data.local.DaoPlazaProduct;

import java.util.ArrayList;

public class LoaderPlazaContent extends LoaderBase<ArrayList<ProductDTO>> {

	private int productType;

	public LoaderPlazaContent(Context context) {
		super(context);
	}

	@Override
	public ArrayList<ProductDTO> loadInBackground() {
		ArrayList<ProductDTO> data = new ArrayList<ProductDTO>();
		new DaoPlazaProduct(getContext());

		return data;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getProductType() {
		return productType;
	}

}

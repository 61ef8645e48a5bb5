/*
 * Result bean for a list of new products. Convert deserializes JSON into a RestResult whose
 * elements are ProductNewDTO. Passing that result to setResult runs postSetResult, which appends
 * each entry of "productNewDTOList" to monthList.
 */
package com.mm.social.app.task.bean;

import com.mm.dto.ProductNewDTO;
import com.mm.dto.RestResult;
import com.mm.json.JSONContext;

import java.util.ArrayList;
import java.util.List;

public class ProductMonBean extends BaseBean {

	private ArrayList<ProductNewDTO> monthList = new ArrayList<ProductNewDTO>();

	protected void postSetResult(RestResult result) {

		if (result != null) {
			 // Entries are appended, not replaced, so each setResult call adds to those already
			 // held.
			 Object[] objs = (Object[]) result.getResult("productNewDTOList");  
		        for (int i = 0; i < objs.length; i++) {  
		            monthList.add((ProductNewDTO) objs[i]);  
			}
		}
	}

	@Override
	public Object Convert(String jsonStr) throws Exception {

		RestResult result = JSONContext.newInstance(ProductNewDTO.class).deserialize(jsonStr,
				RestResult.class);

		return result;
	}

	public List<ProductNewDTO> getMonthList() {
		// The live list is returned, so callers' changes affect this bean.
		return monthList;
	}

}

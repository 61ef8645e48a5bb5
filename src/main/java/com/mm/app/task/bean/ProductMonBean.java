/*
 * Parses a product-list reply into a RestResult through a JSONContext bound to ProductNewDTO.
 * postSetResult then copies each element of that result's "productNewDTOList" array into
 * monthList, which getMonthList returns.
 */
package com.mm.app.task.bean;

import com.mm.dto.ProductNewDTO;
import com.mm.dto.RestResult;
import com.mm.json.JSONContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取产品列表的返回类型
 */
public class ProductMonBean extends BaseBean {
    private ArrayList<ProductNewDTO> monthList;

	public ProductMonBean() {
		monthList = new ArrayList<ProductNewDTO>();
	}

	@Override
	protected void postSetResult(RestResult result) {
		// A null result leaves monthList unchanged; otherwise entries are appended, so two results
		// in a row add both batches to the list.
		if(null != result)
		{
			Object[] productNewDTOList = (Object [])result.getResult("productNewDTOList");
			for (int i = 0 ; i < productNewDTOList.length ; i++)
			{
				monthList.add((ProductNewDTO) productNewDTOList[i]);
			}
			
		}
	}
	
	@Override
	public Object Convert(String str) throws Exception {
		JSONContext jContext = JSONContext.newInstance(ProductNewDTO.class);
		RestResult result = jContext.deserialize(str, RestResult.class);
		return result;
	}

	/**
	 * 获取产品列表
	 */
	public List<ProductNewDTO> getMonthList() {
		return monthList;
	}
}

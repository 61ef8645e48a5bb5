package com.mm.social.app.data;

import com.mm.dto.RestResult;

/**
 * Each call returns the next page, so an implementation keeps its own paging position.
 */
public interface LoadMoreData {
	/**
	 * 获取下一页的数据
	 * 
	 * @param customerId 会员id
	 * @return 页面数据
	 */
	public RestResult loadSocialDatas(Long customerId);
}

/*
 * Turns a settings reply JSON string into a RestResult, using a JSONContext created with no
 * element type.
 */
package com.mm.app.task.bean;

import com.mm.dto.RestResult;
import com.mm.json.JSONContext;

/**
 * 设置参数时接收的服务器返回值
 */
public class SettingBean extends BaseBean {
	@Override
	public Object Convert(String str) throws Exception {
		JSONContext jContext = JSONContext.newInstance();
		RestResult result = jContext.deserialize(str, RestResult.class);
		return result;
	}
}

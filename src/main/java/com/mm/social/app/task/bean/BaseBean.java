/*
 * Base result holder for tasks: a RestResult plus a status code, a message and the task key.
 * Status codes are 1 for OK, -1 for failed, -2 for empty, -3 for an unknown exception and 11 for
 * the last page. Calling setResult with a non-null value calls the postSetResult hook, so
 * subclasses can unpack typed data. Convert returns null unless a subclass overrides it.
 */
package com.mm.social.app.task.bean;

import com.mm.dto.RestResult;

public class BaseBean implements ContentConvertor {
	
	/**成功*/
	public static final int STATUS_OK = 1;
	/**失败*/
	public static final int STATUS_FAILED = -1;
	/** 未定异常 */
	public final static int STATUS_EXCEPTION 	= -3;

	/** 数据为空 */
	public final static int STATUS_EMPTY		= -2;
	/** 数据为结尾页 */
	public final static int STATUS_ENDPAGE		= 11;

	private RestResult result;// 逻辑执行后的结果
	private int status;// 逻辑执行的状态

	private String msg;// 逻辑执行的错误信息

	private int taskKey;// 逻辑执行的ID号
	
	public RestResult getResult() {
		return result;
	}

	public void setResult(RestResult result) {
		this.result = result;
		// A null result is stored, but the hook is not called.
		if (this.result != null)
			postSetResult(result);
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(int taskKey) {
		this.taskKey = taskKey;
	}
	
	@Override
	public String toString() {
		return "status="+status+", msg="+msg+", taskKey="+taskKey;
	}

	protected void postSetResult(RestResult result) {
	}
	
	
	
	/**
	 * The default conversion returns null and never throws.
	 */
	public Object Convert(String jsonStr) throws Exception{
		return null;
	}

}

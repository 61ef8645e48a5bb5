package com.mm.app.task.bean;

/**
 * The beans of this package share the app's task result bean (status, message, task key and
 * the RestResult), so BaseTask's results and these are one kind.
 */
public class BaseBean extends com.mm.social.app.task.bean.BaseBean implements ContentConvertor {
}

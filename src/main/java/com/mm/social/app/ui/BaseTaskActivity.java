package com.mm.social.app.ui;

import com.mm.social.app.task.TaskPostListener;
import com.mm.social.app.task.bean.BaseBean;

/**
 * Receives the results of its BaseTasks: each bean goes to onTaskResult under its task key.
 */
public class BaseTaskActivity extends BaseActivity implements TaskPostListener {

	@Override
	public void onResult(BaseBean bean) {
		onTaskResult(bean.getTaskKey(), bean);
	}
}

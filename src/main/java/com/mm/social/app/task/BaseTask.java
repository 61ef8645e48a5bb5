/*
 * Base for background tasks that take String arguments and produce a BaseBean. The task key given
 * at construction is stamped onto each non-null result after the task runs. As an Observer, the
 * task cancels itself when notified with its own key while it is running.
 */
package com.mm.social.app.task;

import android.os.AsyncTask;

import com.mm.social.app.task.bean.BaseBean;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseTask extends AsyncTask<String, Object, BaseBean> implements Observer{
	
	protected Integer taskKey = -1;

	protected TaskPostListener taskPostListener= null;

	public BaseTask(int taskKey,TaskPostListener obj){
		
		this.taskPostListener = obj;
		
		this.taskKey = taskKey;
	}
	
	@Override
	protected void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		if(null != result)
		result.setTaskKey(taskKey);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast requires Integer data. A notification with any other key, or while the task is
		// not running, leaves the task untouched.
		if (taskKey.equals((Integer)data)) {
			if(this.getStatus() ==  Status.RUNNING)
				this.cancel(true);
		}
	}
}

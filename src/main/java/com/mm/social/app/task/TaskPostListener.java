/*
 * Callback that receives the BaseBean produced by a task.
 */
package com.mm.social.app.task;

import com.mm.social.app.task.bean.BaseBean;

public interface TaskPostListener {
  public  void onResult(BaseBean bean);
  }

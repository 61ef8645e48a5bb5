/*
 * Fetches the list of activities from a remote API on a background task and shows each one as a
 * tappable row in a vertical container. Tapping a row returns that activity's id and displayed
 * name to the calling screen, using PageShowAdd's result code, and closes this screen. onCreate
 * finds the container before it starts the task, because onPostExecute adds rows to it.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.dto.ActivityDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.List;

public class PageShowActivity extends PageBase {
	
	/**
	 * Receives one inflated row per activity once loading finishes.
	 */
	private LinearLayout show_activity_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_activity);
		this.init();
		// Runs after init so that the container field is already set when the rows arrive.
		new LoadActivitysTask().execute();
	}

	public void init() {
		this.findView();
		this.setListener();
		this.setTitle();
	}

	public void findView() {
		show_activity_lay=(LinearLayout) this.findViewById(R.id.show_activity_lay);
	}

	public void setListener() {
	}

	private void setTitle() {
		this.titleSetText("添加活动");
		this.titleSetLeftBackButton();
	}
	
	/**
	 * 用于加载活动列表
	 */
	class LoadActivitysTask extends AsyncTask<Object,Integer,RestResult> {

		@Override
		protected RestResult doInBackground(Object... params) {
			// Stays null if the call throws, and onPostExecute then shows a failure toast.
			RestResult result = null;
			try {
				result= UtilRMI.getFashionAPI().listActivity();
			} catch (Exception e ) {
				UtilLog.w("ShowAdd", "加载活动时发生网络错误"+e.getMessage(), e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if(result==null) {
				UtilDialog.showToast("加载活动信息失败");
			}
			else {
				if(result.isSuccess()) {
					List<ActivityDTO> actList=(List<ActivityDTO>) result.getResult("activitys");
					// A null or empty list adds no rows and shows no message.
					if(actList!=null &&actList.size()>0){
						for(final ActivityDTO actDto:actList){
							View view = View.inflate(PageShowActivity.this, R.layout.show_activity_item, null);
							final TextView tv = (TextView) view.findViewById(R.id.activity_name);
							// For example, the name Run is shown as #Run#, and this wrapped text
							// is what goes back as activityName.
							tv.setText("#"+actDto.getActivityName()+"#");
							show_activity_lay.addView(view);
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent();
									it.setClass(PageShowActivity.this, PageShowAdd.class);
									it.putExtra("activityId", actDto.getActivityId());
									it.putExtra("activityName", tv.getText());
									// The chosen activity is handed back as the result rather than
									// opening a new screen, and finish returns to the caller.
									PageShowActivity.this.setResult(PageShowAdd.ADD_ACTIVITY_RES_CODE,it);
									PageShowActivity.this.finish();
								}
							});
						}
						
					}
				}
			}
		}
	}

}

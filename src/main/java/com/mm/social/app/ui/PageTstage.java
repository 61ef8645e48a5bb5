/*
 * Shows the fashion-show feed, paged by a creation-date cursor. A pull-to-refresh sends a null
 * cursor and replaces datas, while load-more sends the createDate of the last shown item and
 * appends. Both paths run a LoaderDatasTask after a 2-second delay posted on mHandler, and each
 * task captures lastDate when it is constructed. onResume asks for a header refresh while the list
 * is empty, and onDestroy drops pending posts and cancels an unfinished task.
 */
package com.mm.social.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.dto.RestResult;
import com.mm.dto.TstageDTO;
import com.mm.social.app.R;
import com.mm.social.app.ui.adapter.AdapterTstage;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import me.maxwin.view.XListView;

/**
 * 时尚秀场
 */
@SuppressWarnings("unused")
public class PageTstage extends PageBase implements XListView.IXListViewListener{

	private LinkedList<TstageDTO> datas = new LinkedList<TstageDTO>();
	/**
	 * Cursor for the next page: the createDate of the last item in datas, or null to load from the
	 * start.
	 */
	private Date lastDate;
	private XListView xListView;
	private AdapterTstage adapterTstage;
	private Handler mHandler;
	private String lastRefreshTime;
	private LoaderDatasTask loaderDatasTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_tstage);
		init();
	}
	
	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		xListView = (XListView) findViewById(R.id.tstage_lv);
		adapterTstage = new AdapterTstage(this);
		adapterTstage.setmData(datas);
		xListView.setAdapter(adapterTstage);
		xListView.setXListViewListener(this);//注册XListView事件监听器
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
	}

	public void setListener() {
	}

	private void setTitle() {
		titleSetText("时尚秀场");
		titleSetLeftBackButton();
	}
	
	/**
	 * 加载数据
	 */
	public void loadDatas() {
		// Cleared before the task is constructed, so the new task captures a null cursor.
		lastDate = null;
		loaderDatasTask = new LoaderDatasTask(){
			@Override
			protected void onPostExecute(ArrayList<TstageDTO> result) {
				if (result != null && result.size() > 0) {
					datas.clear();
					for (int i = 0; i < result.size(); i++) {
						datas.addLast(result.get(i));
					}
					// Moves the cursor to the newest last item, so the next load-more continues
					// after it.
					lastDate = datas.get(datas.size()-1).getCreateDate();
					// Load-more is only enabled once a refresh returns items.
					xListView.setPullLoadEnable(true);
					adapterTstage.notifyDataSetChanged();
				} else {
					// A failed or empty refresh keeps the items already shown, and the cursor is
					// set back after the last of them.
					if (datas.size() > 0) {
						lastDate = datas.get(datas.size()-1).getCreateDate();
					}
					UtilDialog.showToast(this.failed ? "加载数据失败" : "~ 亲,已更新到最新了 ~");
				}
				onLoad();
			}
		};
		loaderDatasTask.execute();
	
	}
	 
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	/* (non-Javadoc)
	 * @see me.maxwin.view.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// The first refresh labels the time with a fixed text; later refreshes show the current
		// time as yyyy-MM-dd HH:mm.
		if (TextUtils.isEmpty(lastRefreshTime)) {
			lastRefreshTime = "刚刚";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastRefreshTime = sdf.format(new Date());
		}
		xListView.setRefreshTime(lastRefreshTime);
		// The handler is created on first use and shared by refresh and load-more.
		if (mHandler == null)
			mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDatas();
				// onLoad stops the indicators as soon as the task starts, and onPostExecute calls
				// it again when results arrive.
				onLoad();
			}
		}, 2000);
	}

	/* (non-Javadoc)
	 * @see me.maxwin.view.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		if (mHandler == null)
			mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The task is built inside the delayed runnable, so its cursor is lastDate as it
				// stands 2 seconds after the pull.
				loaderDatasTask = new LoaderDatasTask(){
					@Override
					protected void onPostExecute(ArrayList<TstageDTO> result) {
						if (result != null && result.size() > 0) {
							for (int i = 0; i<result.size(); i++) {
								datas.addLast(result.get(i));
							}
							lastDate = datas.get(datas.size()-1).getCreateDate();
							xListView.setPullLoadEnable(true);
							adapterTstage.notifyDataSetChanged();
						} else if (this.failed) {
							UtilDialog.showToast("加载数据失败");
						} else {
							UtilDialog.showToast("~ 亲,木有了 ~");
							// An empty, non-failed page disables load-more until a later refresh
							// re-enables it.
							xListView.setPullLoadEnable(false);
						}
						onLoad();
					}
				};
				// registerTask is given the task and hands back the object that is executed.
				registerTask(loaderDatasTask).execute();
			}
		}, 2000);
	}


	@Override
	protected void onResume() {
		super.onResume();
		//自动刷新
		if (datas.size() == 0) {
			// Runs on every resume while no items are held, including the first display.
			xListView.setHeaderRefreshing();
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if(loaderDatasTask != null) {
			// cancel(true) may interrupt a running request. Then onCancelled runs instead of
			// onPostExecute, so the list is not touched.
			if(loaderDatasTask.getStatus() != AsyncTask.Status.FINISHED)
				loaderDatasTask.cancel(true);
			loaderDatasTask = null;
		}
		System.gc();
	}
	
	
	class LoaderDatasTask extends AsyncTask<Long, Integer, ArrayList<TstageDTO>> {
		/**
		 * Captured from lastDate when the task object is created, not when it executes.
		 */
		private final Date cursor = lastDate;
		/**
		 * Read by the onPostExecute overrides to tell a failed request from an empty page.
		 */
		boolean failed;
		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<TstageDTO> doInBackground(Long... params) {
			ArrayList<TstageDTO> result = null;
			try {
				TstageDTO tstage = new TstageDTO();
				// lastDate is read when the task is created, not when it runs.
				tstage.setCreateDate(cursor);
				RestResult restResult = UtilRMI.getFashionAPI().listTstage(tstage);
				// Any exception here, including a null response, is caught below and marks the
				// load as failed with a null result.
				failed = !restResult.isSuccess();
				result = (ArrayList<TstageDTO>) restResult.getResult("tstageDtos");
			} catch (Exception e) {
				failed = true;
				UtilLog.w("FPageShow",
						"加载时尚秀场数据时发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}

}

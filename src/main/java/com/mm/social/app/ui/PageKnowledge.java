/*
 * Shows a pull-to-refresh list of KnowledgeDTO items that is fetched from the remote fashion API
 * one page at a time. The publish date of the last item held, lastDate, serves as the paging
 * cursor. A pull-down clears the cursor and replaces the list; a pull-up keeps the cursor and
 * appends. Both paths run LoaderDatasTask after a 2000 ms delay, then fill the shared datas list,
 * refresh the adapter and stop the list's indicators through onLoad. onDestroy drops pending
 * delays and cancels a running task.
 */
package com.mm.social.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.dto.KnowledgeDTO;
import com.mm.social.app.R;
import com.mm.social.app.ui.adapter.AdapterKnowledge;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import me.maxwin.view.XListView;

/**
 * 发现-巧搭库
 * 
 */
public class PageKnowledge extends PageBase  implements XListView.IXListViewListener  {
	/**
	 * Backing list shared with adapterKnowledge; each change is followed by notifyDataSetChanged
	 * on the UI thread.
	 */
	private LinkedList<KnowledgeDTO> datas=new LinkedList<KnowledgeDTO>();
	
	// -- view
	private XListView xListView;
	// -- 类参数
	private AdapterKnowledge adapterKnowledge; // 数据通道
	/**
	 * Paging cursor read by LoaderDatasTask; null asks for the first page.
	 */
	private Date lastDate;						 // 最后一个数据的时间
	private String lastRefreshTime;						 // 最后刷新的时间
	// -- task
	private LoaderDatasTask loaderDatasTask;
	/**
	 * Created on the first pull and reused for every later delay.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_knowledge);
		init();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		xListView = (XListView) findViewById(R.id.knowledge_lv);
		adapterKnowledge = new AdapterKnowledge(this);
		adapterKnowledge.setmData(datas);
		xListView.setAdapter(adapterKnowledge);
		
		xListView.setXListViewListener(this);
		// Pull-up loading stays off until a refresh has brought data.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
	}

	public void setListener() {
		
	}

	private void setTitle() {
		titleSetText("巧搭库");
		titleSetLeftBackButton();
	}

	/**************************************************************************************************
	 *  任务入口
	 **************************************************************************************************/

	/** 刷新数据 */
	public void loadDatas(){
		// Clearing the cursor makes the task ask for the first page rather than for items after
		// the last one.
		this.lastDate=null;
		this.loaderDatasTask=new LoaderDatasTask(){
			@Override
			protected void onPostExecute(  ArrayList<KnowledgeDTO> result) {
				if(result!=null && result.size()>0)
				{
					// The old items are replaced only when the server returned some; an empty or
					// failed result keeps the list, recomputes the cursor from it and shows a
					// toast.
					datas.clear();
					for(int i=0;i<result.size();i++)
					{
						KnowledgeDTO b=result.get(i);
						datas.addLast(b);
					}
					// 保存最后一个对象的时间
					lastDate=datas.get(datas.size()-1).getPublishDate();
					xListView.setPullLoadEnable(true);
					adapterKnowledge.notifyDataSetChanged();	
				} else{
					if(datas.size()>0){
						lastDate=datas.get(datas.size()-1).getPublishDate();
					}
					UtilDialog.showToast("~ 亲,已更新到最新了 ~");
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
	/**************************************************************************************************
	 *  下拉 刷新数据
	 **************************************************************************************************/
	@Override
	public void onRefresh() {
        // The first refresh gets a fixed label, and later ones get the current time to the minute.
        if (TextUtils.isEmpty(lastRefreshTime)) {
            lastRefreshTime = "刚刚";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            lastRefreshTime = sdf.format(new Date());
        }
        xListView.setRefreshTime(lastRefreshTime);
        if (mHandler == null) mHandler = new Handler();
        // Loading starts 2000 ms after the pull; onLoad also runs right after the task starts and
        // again when it finishes.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDatas();
				onLoad();
			}
		}, 2000);
    }
	
	/**************************************************************************************************
	 *  上拉 刷新数据
	 **************************************************************************************************/
	@Override
	public void onLoadMore() {
		if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaderDatasTask=new LoaderDatasTask(){
					@Override
					protected void onPostExecute(  ArrayList<KnowledgeDTO> result) {
						if(result!=null && result.size()>0)
						{
							for(int i=0;i<result.size();i++)
							{
								KnowledgeDTO b=result.get(i);
								datas.addLast(b);
							}
						
							// The cursor moves to the last appended item, so the next pull-up
							// continues after it.
							lastDate= datas.get(datas.size()-1).getPublishDate();
							xListView.setPullLoadEnable(true);
							
							adapterKnowledge.notifyDataSetChanged();	
						} else{
							// An empty or failed page ends paging, and pull-up stays disabled
							// until the next successful refresh turns it on again.
							UtilDialog.showToast("~ 亲,木有了 ~");
							// 设置数据加载完毕
							xListView.setPullLoadEnable(false);
						}
						onLoad();
					}
				};
				((LoaderDatasTask) registerTask(loaderDatasTask)).execute();
			}
		}, 2000);
	}

	/**************************************************************************************************
	 *  页面Override
	 **************************************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list starts a header refresh on resume, so items already loaded survive a
		// return to the page.
		if(datas.size()==0){
			xListView.setHeaderRefreshing();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHandler!=null){
			// Drops load runnables posted by onRefresh or onLoadMore that are still waiting, so
			// none start after destroy.
			mHandler.removeCallbacksAndMessages(null);
		}
		if(this.loaderDatasTask!=null){
			if(loaderDatasTask.getStatus()!= AsyncTask.Status.FINISHED){
				loaderDatasTask.cancel(true);	
			}
			loaderDatasTask = null;
		}
		System.gc();
	}
	
	
	class LoaderDatasTask extends AsyncTask<Long, Integer, ArrayList<KnowledgeDTO>> {

		@Override
		protected ArrayList<KnowledgeDTO> doInBackground(Long... params) {
		ArrayList<KnowledgeDTO> rekList = null;
			try {
				KnowledgeDTO collocationDto=new KnowledgeDTO();
				// Only publishDate is set in the query: null for the first page, otherwise the
				// date of the last item.
				collocationDto.setPublishDate(lastDate);
				// The list is read from the result entry "knowledgeDtos"; a network error leaves
				// null, which both onPostExecute bodies treat as an empty page.
				rekList = (ArrayList<KnowledgeDTO> ) UtilRMI.getFashionAPI().listKnowledge(collocationDto).getResult("knowledgeDtos");
			} catch (Exception e) {
				UtilLog.w("FPageShow", "加载时尚秀场数据时发生网络错误"+e.getMessage(), e);	
			}
			return rekList;
		}
	}

}

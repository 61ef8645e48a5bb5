/*
 * Shows one of the user's social lists, such as fans, likes or followed brands and users, chosen
 * by the from extra. The data comes from a LoadMoreData object passed in the launching intent.
 * Pages are requested with a cursor: the attention id of the last record loaded, or Long.MAX_VALUE
 * for the first page. Each page is appended to datas and the adapter is rebound; a page of fewer
 * than 20 records turns off pull loading, and an empty page sets endFlag. The scroll callbacks use
 * endFlag and lastVisibleIndex to show the footer spinner and schedule the next page.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.dto.AttentionDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.ui.adapter.AdapterSocial;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 我的社交图谱(包括粉丝、关注品牌、关注用户,喜欢)
 * 
 */
public class MySocial extends PageBase implements AbsListView.OnScrollListener {

    private ViewStub stub_emptyHint;//空数据提示
    private View emptyView;
    
    /**
     * Intent extra keys read in setTitle; KEY_LOADMOREOBJ must carry the LoadMoreData that
     * LoadDatasTask calls, since the task uses it without a null check.
     */
    public static String KEY_FROM = "from";
    public static String KEY_TITLE = "title";
    public static String KEY_LOADMOREOBJ = "loadMoreObj";
    
    /**
     * Values of the from extra; only KEY_VALUE_MY_ATTENTIONS is compared here, and it chooses the
     * adapter's attended flag and the empty-list hint.
     */
    public static String KEY_VALUE_MY_FANS = "my_fans";
    public static String KEY_VALUE_MY_LIKE = "my_like";
    public static String KEY_VALUE_MY_ATTENTIONS = "my_attentions";
    
    private String title;
    private String fromKey;
    
    private XListView my_social_lv;
    private AdapterSocial adapterSocial;
    private LoadDatasTask loadDatasTask;
    private LinkedList<AttentionDTO> datas;
    private   ProgressBar pg;
    private Long lastAttentionId;//可用该ID来模拟分页查询
    
    private   Handler handler;
    private   View    moreView;        // 加个底部的view
    private    int    lastVisibleIndex; // 最后一个可视的item
    private  boolean endFlag   = false;// 判断加载是否结束了
    private LinearLayout loading;
    public MySocial() {
		super();
		datas = new LinkedList<AttentionDTO>();
		 
	}



	private LoadMoreData loadMoreObj;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_social3);
	
		init();
		loadSocialDatas(true);
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	
	public void findView() {
		handler = new Handler();
        stub_emptyHint = (ViewStub) this.findViewById(R.id.stub_emptyHint);
		my_social_lv = (XListView)this.findViewById(R.id.my_social_lv);
		// The footer holds the spinner shown while more pages load; no adapter is set until the
		// first non-empty page arrives.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg  = (ProgressBar)moreView.findViewById(R.id.moredata_pb);
		my_social_lv.addFooterView(moreView);
		adapterSocial = new AdapterSocial(this);
		my_social_lv.setAdapter(null);
		loading = (LinearLayout) findViewById(R.id.loading_lay);
	}

	
    public void setListener() {
    }
    
    private void setTitle(){
    	Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			title = extras.getString(KEY_TITLE);
			 fromKey = extras.getString(KEY_FROM);
			 loadMoreObj = (LoadMoreData)extras.get(KEY_LOADMOREOBJ);
		}
		titleSetText(title);
    	titleSetLeftBackButton();
    }
    
	private void loadSocialDatas(boolean isShowLoading) {
		// Anonymous subclass, so the result handler can read isShowLoading, this call's argument,
		// when it hides the loading view.
		loadDatasTask = new LoadDatasTask(isShowLoading){

			@Override
			protected void onPostExecute(RestResult result) {
				super.onPostExecute(result);
				if (isShowLoading) {
					UtilLoading.hideLoading(loading);
				}
				if (result != null) {
					List<AttentionDTO> attnDatas = (List<AttentionDTO>)result.getResult("attentions");
					if (attnDatas != null && attnDatas.size() > 0) {
						//动态加载
						endFlag =false;
						// The last record's id becomes the cursor for the next request; for
						// example, a page ending with attention id 57 makes the next call pass 57.
						lastAttentionId = attnDatas.get(attnDatas.size() -1 ).getAttentionId();
						datas.addAll(attnDatas);
						if (KEY_VALUE_MY_ATTENTIONS.equals(fromKey)) {
							adapterSocial.setAttentedFlag(true);
						}else{
							adapterSocial.setAttentedFlag(false);
						}
						adapterSocial.setmData(datas);
						my_social_lv.setAdapter(adapterSocial);
						  // A page of fewer than 20 records is taken as the last page, so both
						  // pull directions of the XListView are switched off.
						  if (attnDatas.size()<20) {
							  my_social_lv.setPullLoadEnable(false);
						      my_social_lv.setPullRefreshEnable(false);
						}
					}else{
						endFlag =true;
						//空数据
						if (datas.isEmpty()) {
							 //处理空数据
	                        if (emptyView == null) { 
	                            emptyView = stub_emptyHint.inflate();
	                            TextView hintTx = (TextView)emptyView.findViewById(R.id.nodata_hint_tx);
	                            if (KEY_VALUE_MY_ATTENTIONS.equals(fromKey)) {
									hintTx.setText("亲，您还没有关注过品牌和秀秀哦！赶紧去关注吧~~");
								}else{
									hintTx.setText("亲，您还没有自己的粉丝,赶紧发布秀秀吧~~");
								}
	                        }
	                        stub_emptyHint.setVisibility(View.VISIBLE);
						}
					}
					
				}else{
					UtilDialog.showToast("加载数据失败");
				}
			}
			
		};
		// A null cursor means nothing is loaded yet, so the first page is asked for with
		// Long.MAX_VALUE.
		loadDatasTask.execute(new Long[]{lastAttentionId==null?Long.MAX_VALUE:lastAttentionId});
	}
	
	class LoadDatasTask extends AsyncTask<Long, Integer, RestResult> {
    	
    	private boolean isShowLoaing;
    	
    	public LoadDatasTask(boolean isShowLoaing) {
			super();
			this.isShowLoaing = isShowLoaing;
		}
		@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		if (isShowLoaing) {
    			UtilLoading.showLoading(loading);
			}
    	}
    	
		@Override
		protected RestResult doInBackground(Long... params) {
			// Hands the fetch to loadMoreObj with the cursor; a null result makes onPostExecute
			// show the failure toast.
			return loadMoreObj.loadSocialDatas(params[0]);
		}
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last row on screen, which onScrollStateChanged compares with the item
		// count to see whether the end was reached.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// The spinner appears only while more pages may exist and at least one full page of 20 is
		// loaded.
		if (!endFlag && adapterSocial.getCount()>=20) {
			pg.setVisibility(View.VISIBLE);
		}else{
			pg.setVisibility(View.GONE);
		}
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚到最后一个
		  if (lastVisibleIndex == adapterSocial.getCount() && !endFlag) {  
			  pg.setVisibility(View.VISIBLE);
			  handler.postDelayed(new Runnable() {  
					public void run() {  
						//加载数据
						loadSocialDatas(true);
						pg.setVisibility(View.GONE);
						adapterSocial.notifyDataSetChanged(); 
					}  
				}, 1000);
		  }
	}

	
	/**
	 * Follows or unfollows according to the first Boolean argument: true calls addAttention, false
	 * calls cancleAttention. A thrown exception is logged and null is returned, so callers must
	 * treat null as failure.
	 */
	public static class AttentionTask extends AsyncTask<Boolean, Integer,RestResult>{
		AttentionDTO attDto;
		
		public AttentionTask(AttentionDTO attDto) {
			super();
			this.attDto = attDto;
		}
		
		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null;
			try {
				if (params[0]) {
					//关注
					result = UtilRMI.getFashionAPI().addAttention(attDto);
				}else{
					//取消关注
					result = UtilRMI.getFashionAPI().cancleAttention(attDto);
				}
			} catch (Exception e) {
				UtilLog.w("MySocial","操作失败,发生网络错误"+e.getMessage(), e);
			}
			return  result;
		}
		
	}

}

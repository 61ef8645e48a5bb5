/*
 * Shows the logged-in user's followed customers as a paged list. onCreate binds the views, reads
 * the title and other extras, then starts the first load. Each load runs a LoadDatasTask. Its
 * doInBackground fetches one page keyed by the cursor lastAttentionId, and its onPostExecute keeps
 * only entries whose target is a CustomerDTO and whose attention id differs from the current user
 * id, then appends them to datas. The scroll callbacks show the footer spinner and post a delayed
 * request for the next page, while AttentionTask separately adds or cancels one attention.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.adapter.AdapterSocial;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

/**   
 * 
 * @Description: 自己的关注的用户
 *
 */
public class FPageMyAttentionUser2 extends PageBase implements  AbsListView.OnScrollListener{
	public static  String KEY_FROM = "from";
	public static  String KEY_TITLE="title";
	public static  String KEY_LOADMOREOBJ="loadMoreObj";
	public static   String KEY_VALUE_MY_FANS = "my_fans"; // 我的粉丝
	public static   String KEY_VALUE_MY_LIKE = "my_like"; // 我的收藏
	public static   String KEY_VALUE_MY_ATTENTIONS = "my_attentions"; // 我的关注
	private XListView my_social_lv; 
	private AdapterSocial adapterSocial;
	private String title;
	private LinearLayout loading;
	private ViewStub stub_emptyHint;
	private View emptyView;
	private LoadDatasTask loadDatasTask;
	private int pageSize = 20 ;
	private  boolean endFlag = false ;
	private int lastVisibleIndex; 
	private LoadMoreData loadMoreObj;
	private Handler handler;
	private LinkedList<AttentionDTO> datas = new LinkedList<AttentionDTO>() ; 
	/**
	 * init must run before loadSocialDatas, because the task's callbacks use the loading view,
	 * adapter and list view that init binds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_social3);
		init() ;
		loadSocialDatas(true) ;
	}
	
	public void init() {
		findView() ;
		setListener() ;
		setTitle() ;
		
	}
	
	/**
	 * The Handler is created on the UI thread, so runnables posted from onScrollStateChanged run
	 * there too.
	 */
	public void findView() {
		handler = new Handler();
		stub_emptyHint =(ViewStub) findViewById(R.id.stub_emptyHint) ;
		my_social_lv = (XListView) findViewById(R.id.my_social_lv) ;
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		pg= (ProgressBar) moreView.findViewById(R.id.moredata_pb);		
		my_social_lv.addFooterView(moreView);
		adapterSocial =  new AdapterSocial(this);
		loading =  (LinearLayout) findViewById(R.id.loading_lay) ;
		
	}
	
	public void setListener() {
	}
	
	/**
	 * Extras are optional; with no bundle, title stays null and is still passed to titleSetText.
	 */
	private void setTitle() {
		Intent intent =  getIntent() ;
		Bundle bundle =  intent.getExtras();
		if (bundle != null){
			title = bundle.getString(KEY_TITLE) ;
			fromKey = bundle.getString(KEY_FROM) ;
			loadMoreObj =   (LoadMoreData) bundle.get(KEY_LOADMOREOBJ);
		}
		titleSetText(title);
		titleSetLeftBackButton();
	}
	
	/**
	 * Paging cursor: null until the first non-empty page, then the attention id of the last entry
	 * kept, sent as the next request's start point.
	 */
	private Long lastAttentionId ;
	private View moreView;
	private String fromKey ;
	private ProgressBar pg;
	
	/** 
	 *@function(方法功能): 加载数据<br/>
	 *@param:@param isShowLoading
	 */

	private void loadSocialDatas(boolean isShowLoading) {
			// The anonymous subclass adds the result handling in onPostExecute, which runs on the
			// UI thread and captures isShowLoading from the enclosing call.
			loadDatasTask =new LoadDatasTask(isShowLoading) {
				@Override
				protected void onPostExecute(RestResult result) {
					super.onPostExecute(result);
					if(isShowLoading )
					UtilLoading.hideLoading(loading);
					if(null !=result){
						List<AttentionDTO> attnDatas = (List<AttentionDTO>) result.getResult("attentions");
	                 // 过滤掉自己
					 List<AttentionDTO> FilterDTOList = new ArrayList<AttentionDTO>();
					 // Each entry is checked on its own, so an exception on one, such as a null
					 // attention id failing to unbox, only drops that entry.
					 for(int i=0;i<attnDatas.size(); i++){
						 try {
							 if(attnDatas.get(i).getTarget() instanceof CustomerDTO){
									Log.i("TAG", "TTTTT=========>");
								if(LoginManager.getCurrentUserId()!=attnDatas.get(i).getAttentionId().longValue()){
								 FilterDTOList.add(attnDatas.get(i));
								}
							}
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						
					}
					 attnDatas = FilterDTOList;
						// The checks see the filtered list, so a server page of 20 with two
						// entries dropped counts as 18 and turns pull-to-load and refresh off.
						if(null !=attnDatas && attnDatas.size() >0){
							lastAttentionId =  FilterDTOList.get(FilterDTOList.size()-1).getAttentionId();
							lastAttentionId =  attnDatas.get(attnDatas.size()-1).getAttentionId();
							
							// datas accumulates every page, and the adapter is handed the whole
							// list and re-attached after each page.
							datas.addAll(attnDatas) ;
							adapterSocial.setAttentedFlag(true);
							adapterSocial.setmData(datas);
							my_social_lv.setAdapter(adapterSocial);
							if(attnDatas.size() < 20){
								my_social_lv.setPullLoadEnable(false);
								my_social_lv.setPullRefreshEnable(false);
							}
						}else{
							// A ViewStub can be inflated only once, so emptyView caches the
							// inflated hint for later empty pages.
							if(emptyView  ==null) {
								emptyView =stub_emptyHint.inflate();
								((TextView) emptyView.findViewById(R.id.nodata_hint_tx)).setText("亲，您还没有关注过魅力达人哦！赶紧去  魅力秀 关注吧~~");
							}
							stub_emptyHint.setVisibility(View.VISIBLE);
						}
					}else{
						UtilDialog. showToast("加载数据失败");
					}
				}
			};
			// The first request passes Long.MAX_VALUE as the cursor, so it starts above any real
			// attention id.
			loadDatasTask.execute(lastAttentionId == null ? Long.MAX_VALUE : lastAttentionId);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 15 with 6 visible gives lastVisibleIndex 20. The footer spinner
		// shows while endFlag is false and at least pageSize (20) items are loaded.
		lastVisibleIndex = firstVisibleItem + visibleItemCount -1 ;
		if(!endFlag  && adapterSocial.getCount() >= pageSize){
			pg.setVisibility(View.VISIBLE);
		}else{
			pg.setVisibility(View.GONE);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 adapter items, lastVisibleIndex 20 triggers a load. After one second
		// the runnable starts the next page with the overlay, hides the spinner and notifies the
		// adapter. The new rows arrive later through onPostExecute.
		if  (lastVisibleIndex == adapterSocial.getCount() && !endFlag){
		pg.setVisibility(View.VISIBLE);
			 handler.postDelayed(new Runnable() {
				 
		             @Override
		             public void run() {
		            	loadSocialDatas(true);
						pg.setVisibility(View.GONE);
						adapterSocial.notifyDataSetChanged();
			         	
		             }
		         }, 1000);
			    
		}
	}
	/**
	 * Static, so it holds only the DTO and not the page. params[0] true adds the attention and
	 * false cancels it. Callers must pass at least one Boolean, and network exceptions are logged
	 * with null returned.
	 */
	public static class AttentionTask extends AsyncTask<Boolean, Integer, RestResult>{
		AttentionDTO  attDto ;
		public AttentionTask(AttentionDTO  attDto) {
			this.attDto = attDto;
		}
		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null ; 
					try {
						if(params[0]){
							result =UtilRMI.getFashionAPI().addAttention(attDto);
						}else{
							result =UtilRMI.getFashionAPI().cancleAttention(attDto);
						}
					} catch (Exception e) {
						UtilLog.w("MySocial", "操作失败,发生网络错误" + e.getMessage(), e);
					}
			return result ;
		}
		
	}
	
	
	/**
	 * Inner class, so onPreExecute can show the page's loading overlay before the background fetch
	 * starts.
	 */
	class   LoadDatasTask extends AsyncTask<Long , Integer, RestResult>{
		private boolean isShowLoaing ;
		public LoadDatasTask(boolean isShowLoaing) {
			this.isShowLoaing = isShowLoaing;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoaing) 
				UtilLoading.showLoading(loading);	
		}

		@Override
		protected RestResult doInBackground(Long... params) {
			RestResult result = null ; 
			try {
				// Fetches the page after the cursor in params[0] for the current user. Only a
				// successful result is returned.
				result = UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(LoginManager.getCurrentUserId(), params[0]);
				
				if (result != null && result.isSuccess()) {
					return result;
				}
			} catch (Exception e) {
				UtilLog.w("FPagePerson", "加载数据失败", e);
				e.printStackTrace();
			}
			return null;
		}
		
		
	}
	
	

}

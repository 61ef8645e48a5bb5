/*
 * Shows the logged-in user's friends as a paged list. onCreate binds the views, reads the title
 * and other extras, then starts the first load. Each LoadDatasTask fetches one page keyed by
 * lastAttentionId, appends it unfiltered to datas, and puts the adapter in friend mode. The scroll
 * callbacks show the footer spinner and post a delayed request for the next page. AttentionTask
 * separately adds or cancels one attention.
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

import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

public class FPageMyFriend extends PageBase implements  AbsListView.OnScrollListener{
	public static  String KEY_FROM = "from";
	public static  String KEY_TITLE="title";
	public static  String KEY_LOADMOREOBJ="loadMoreObj";
	public static   String KEY_VALUE_MY_FANS = "my_fans"; // 我的粉丝
	public static   String KEY_VALUE_MY_LIKE = "my_like"; // 我的收藏
	public static   String KEY_VALUE_MY_ATTENTIONS = "my_friend"; // 我的好友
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
	 * adapter and list view.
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
	 * The Handler is created on the UI thread, so the delayed load posted from
	 * onScrollStateChanged runs there.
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
	 * With no bundle, title stays null and is still passed to titleSetText.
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
	 * Paging cursor: null before the first non-empty page, then the attention id of that page's
	 * last entry.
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
			// onPostExecute runs on the UI thread and captures isShowLoading from the enclosing
			// call.
			loadDatasTask =new LoadDatasTask(isShowLoading) {
				@Override
				protected void onPostExecute(RestResult result) {
					super.onPostExecute(result);
					if(isShowLoading )
					UtilLoading.hideLoading(loading);
					if(null !=result){
						List<AttentionDTO> attnDatas = (List<AttentionDTO>) result.getResult("attentions");
						if(null !=attnDatas && attnDatas.size() >0){
							Log.i("TAG", ""+attnDatas.size());
							lastAttentionId =  attnDatas.get(attnDatas.size()-1).getAttentionId();
							datas.addAll(attnDatas) ;
							// The attention flag is cleared and the friend flag set before the
							// data is bound, so the adapter renders the rows as friends.
							adapterSocial.setAttentedFlag(false);
							adapterSocial.setFriendFlag(true);
							adapterSocial.setmData(datas);
							my_social_lv.setAdapter(adapterSocial);
							// Example: a page of 12 is under 20, so pull-to-load and refresh are
							// turned off.
							if(attnDatas.size() < 20){
								my_social_lv.setPullLoadEnable(false);
								my_social_lv.setPullRefreshEnable(false);
							}
						}else{
							// An empty page only shows the hint when the list view reports zero
							// items. The stub inflates once and emptyView caches it.
							if(my_social_lv.getCount() == 0){
								if(emptyView  ==null) {
									emptyView =stub_emptyHint.inflate();
									((TextView) emptyView.findViewById(R.id.nodata_hint_tx)).setText("亲，您还没有朋友哦！赶紧去 魅力秀 关注吧~~");
								}
								stub_emptyHint.setVisibility(View.VISIBLE);
							}
						}
					}else{
						UtilDialog. showToast("加载数据失败");
					}
				}
			};
			// Long.MAX_VALUE is the cursor for the first request.
			loadDatasTask.execute(lastAttentionId == null ? Long.MAX_VALUE : lastAttentionId);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 with 11 visible gives lastVisibleIndex 20. The spinner shows
		// while endFlag is false and the adapter holds at least pageSize items.
		lastVisibleIndex = firstVisibleItem + visibleItemCount -1 ;
		if(!endFlag  && adapterSocial.getCount() >= pageSize){
			pg.setVisibility(View.VISIBLE);
		}else{
			pg.setVisibility(View.GONE);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the last visible index equals the adapter count, the next page is requested after
		// one second. The new rows come later through onPostExecute.
		if  (lastVisibleIndex == adapterSocial.getCount()  && !endFlag){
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
	 * params[0] chooses between adding (true) and cancelling (false) the attention. Exceptions are
	 * logged and yield a null result.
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
	 * Inner class, so onPreExecute can show the page's loading overlay.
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
				// Requests the current user's friends after the cursor. Failures and unsuccessful
				// responses both return null.
				result = UtilRMI.getFashionAPI().listFriendOfCustomerId(LoginManager.getCurrentUserId(), params[0]);
				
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

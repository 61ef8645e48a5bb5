/*
 * An activity that lists the brands the signed-in user follows, loaded page by page into an
 * XListView with a progress footer. onCreate sets the layout, then init binds the views, reads the
 * title and extras from the launching intent and sets the title bar; only after that does the
 * first LoadDatasTask start. Each result is filtered to brand targets, appended to datas and bound
 * to the adapter, and lastAttentionId records the last kept record so the next request starts from
 * it. The scroll callbacks track the last visible row. When that row matches the adapter count and
 * endFlag is false, they schedule another load on the main thread one second later.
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
import com.mm.dto.BrandDTO;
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
 * 我的关注 品牌
 */
public class FPageMyAttentionBrand2 extends PageBase implements AbsListView.OnScrollListener{
	public static String KEY_FROM = "from";
	public static String KEY_TITLE = "title";
	public static String KEY_LOADMOREOBJ = "loadMoreObj";
	public static String KEY_VALUE_MY_FANS = "my_fans";
	public static String KEY_VALUE_MY_LIKE = "my_like";
	public static String KEY_VALUE_MY_ATTENTIONS= "my_attentionbrand";

	/**
	 * Read by both scroll callbacks; while it is false, the footer progress bar and further
	 * loading stay possible.
	 */
	private boolean endFlag=false;
	private String title;
	private String fromKey;

	private Long lastAttentionId;
	private LoadDatasTask loadDatasTask;
	private View emptyView;
	private AdapterSocial adapterSocial;
	private LinearLayout loading;
	private ViewStub stub_emptyHint;
	private XListView my_social_lv;
	private LinkedList<AttentionDTO> datas = new LinkedList<AttentionDTO>();
	private LoadMoreData loadMoreObj;
	private Handler handler;
	private View moreView;
	/**
	 * Position of the last visible row; onScroll writes it and onScrollStateChanged compares it
	 * with the adapter count.
	 */
	private int lastVisibleIndex;
	private ProgressBar pg;

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_social3);
		// init must run before the load, because the task's callbacks use the loading layout,
		// adapter, list view and stub that findView assigns.
		init();
		loadSocialDatas(true);
	}
	
	public void init(){
		findView();
		setListener();
		setTitle();
	}

	public void findView(){
		// Created here on the main thread, so runnables posted from the scroll listener also run
		// there, which is the thread AsyncTask.execute must be called from.
		handler=new Handler();
		stub_emptyHint = (ViewStub) findViewById(R.id.stub_emptyHint);
		my_social_lv = (XListView) findViewById(R.id.my_social_lv);
		moreView=getLayoutInflater().inflate(R.layout.moredata, null);
		pg=(ProgressBar) moreView.findViewById(R.id.moredata_pb);
		// The footer row holds the progress bar that the scroll callbacks show and hide.
		my_social_lv.addFooterView(moreView);
		
		adapterSocial = new AdapterSocial(this);
		loading = (LinearLayout) findViewById(R.id.loading_lay);
	}

	public void setListener(){
	}
	
	
	/**
	 * 设置部分属性
	 */
	private void setTitle(){
		Intent intent = this.getIntent();
		Bundle exterd = intent.getExtras();
		// Without extras, title stays null and fromKey and loadMoreObj are left unset.
		if (exterd != null) {
			title = exterd.getString(KEY_TITLE);
			fromKey = exterd.getString(KEY_FROM);
			loadMoreObj = (LoadMoreData) exterd.get(KEY_LOADMOREOBJ);
		}
		titleSetText(title);
		titleSetLeftBackButton();
	}

	
 
	private void loadSocialDatas(boolean isShowLoading) {
		loadDatasTask = new LoadDatasTask(isShowLoading) {
			protected void onPostExecute(com.mm.dto.RestResult result) {
				super.onPostExecute(result);
				if (isShowLoading)
					UtilLoading.hideLoading(loading);
				if (result != null) {
					@SuppressWarnings("unchecked")
					List<AttentionDTO> attnDatas = (List<AttentionDTO>) result.getResult("attentions");
					
					// 只保留关注对象为品牌的记录
					List<AttentionDTO> FilterDTOList=new ArrayList<AttentionDTO>();
					for(int i=0;i<attnDatas.size();i++){
						try {
							if(attnDatas.get(i).getTarget() instanceof BrandDTO){
								Log.i("TAG", "TTTTT=========>");
								// A brand record is also dropped when its attention id equals the
								// current user id.
								if(LoginManager.getCurrentUserId()!=attnDatas.get(i).getAttentionId())	
								FilterDTOList.add(attnDatas.get(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					attnDatas=FilterDTOList;
					if (attnDatas != null && attnDatas.size() > 0) {
								// Both assignments store the same id, because attnDatas now refers
								// to the filtered list.
								lastAttentionId = FilterDTOList.get(FilterDTOList.size() - 1).getAttentionId();
								lastAttentionId = attnDatas.get(attnDatas.size() - 1).getAttentionId();
						datas.addAll(attnDatas);
						
						adapterSocial.setAttentedFlag(true);
						adapterSocial.setmData(datas);
						my_social_lv.setAdapter(adapterSocial);
						// The check counts records after filtering. A page of 20 records with 5
						// non-brand targets keeps 15, which is under 20, so pull-to-load and
						// pull-to-refresh are both turned off.
						if(attnDatas!= null && attnDatas.size() < 20){
							my_social_lv.setPullLoadEnable(false);
							my_social_lv.setPullRefreshEnable(false);
						}
					} else {
						// The empty hint appears only when the list view reports no rows, so an
						// empty later page leaves the earlier records on screen.
						if (my_social_lv.getCount() == 0) {
							if (emptyView == null) {
								emptyView = stub_emptyHint.inflate();//实例化
								
								((TextView) emptyView.findViewById(R.id.nodata_hint_tx)).setText("亲，您还没有关注过品牌哦！赶紧去 品牌秀 关注吧~~");
							}
							stub_emptyHint.setVisibility(View.VISIBLE);
						}
					}
				} else {
					UtilDialog.showToast("加载数据失败");
				}
			}
		};
		// The first call passes Long.MAX_VALUE; each later call passes the attention id of the
		// last record kept by the previous load.
		loadDatasTask.execute(lastAttentionId==null?Long.MAX_VALUE:lastAttentionId);
	}

	class LoadDatasTask extends AsyncTask<Long, Integer, RestResult> {
		private boolean isShowLoaing = false;

		public LoadDatasTask(boolean isShowLoaing) {
			super();
			this.isShowLoaing = isShowLoaing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoaing)
				UtilLoading.showLoading(loading);
		};

		@Override
		protected RestResult doInBackground(Long... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(LoginManager.getCurrentUserId(), params[0]);

				if (result != null && result.isSuccess()) {
					return result;
				}
			} catch (Exception e) {
				UtilLog.w("FPagePerson", "加载数据失败", (Throwable) e);
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Adds the attention when the first argument is true and cancels it otherwise; a network
	 * exception is logged and yields a null result. No onPostExecute is defined, so callers get
	 * nothing on the main thread unless they subclass it.
	 */
	public static class AttentionTask extends AsyncTask<Boolean, Integer, RestResult> {
		AttentionDTO attDto;

		public AttentionTask(AttentionDTO attDto) {
			this.attDto = attDto;
		}

		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult rr = null;
			try {
				if (params[0]) {
					rr = UtilRMI.getFashionAPI().addAttention(attDto);
				} else {
					rr = UtilRMI.getFashionAPI().cancleAttention(attDto);
				}
			} catch (Exception e) {
				UtilLog.w("MySocial", "操作失败,发生网络错误" + e.getMessage(), e);
			}
			return rr;
		}
	}

	/****************OnScrollListner START*************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 保存最后一条数据的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount-1; 
		// The progress bar shows only while at least 20 rows are loaded and endFlag is false, so a
		// first page shorter than 20 never shows it.
		if(!endFlag && adapterSocial.getCount()>=20)
			pg.setVisibility(View.VISIBLE);
		else
			pg.setVisibility(View.GONE);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, with 20 rows, a first visible position of 15 and 6 visible rows give 15 + 6
		// - 1 = 20, which equals the count and schedules a load.
		if(lastVisibleIndex==adapterSocial.getCount() && !endFlag){
			pg.setVisibility(View.VISIBLE);
			// After 1000 ms the runnable starts the next page with the loading layout shown, hides
			// the footer progress bar and refreshes the adapter. The new rows arrive later, in
			// onPostExecute.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadSocialDatas(true);
					pg.setVisibility(View.GONE);
					adapterSocial.notifyDataSetChanged(); //再刷新一次
				}
			}, 1000);
		}
	}
	
	/****************OnScrollListner END*************************/

}

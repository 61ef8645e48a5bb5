/*
 * Shows a pull-to-refresh, load-more list of hot shows beneath an auto-rotating ad pager that sits
 * in the list header. findView wires the views and dot indicator. displayContent starts a
 * five-second Timer whose ticks reach changeAD through mHandler, and it triggers the first refresh
 * when the list is empty. Refresh and load-more each run a LoaderShowDatasTask that calls
 * listShows with the static lastDate cursor: refresh replaces datas_hot and load-more appends to
 * it, and the adapter renders that same list. Taps open PageShowContent with the row index, and
 * onActivityResult uses that index to patch counts or drop a deleted row.
 */
package com.mm.social.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanAD;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageShowContent;
import com.mm.social.app.ui.adapter.AdapterAD;
import com.mm.social.app.ui.adapter.AdapterShow;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.view.imageview.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

/**
 * Also acts as the XListView's refresh and load-more listener, so pulling the header calls
 * onRefresh and pulling the footer calls onLoadMore.
 */
public class FPageShowHot extends FPageBase implements XListView.IXListViewListener {
	private ViewPager adPager;
	private RadioGroup points;
	/**
	 * True only while the ad pager is idle; the page-change listener clears it during a drag or
	 * settle so the timer never moves a page the user is touching.
	 */
	private boolean autoswitch = true;
	
	private XListView xListView;
	/**
	 * The single list shared with adapterShow; refresh clears and refills it in place, and
	 * load-more appends to it.
	 */
	private LinkedList<ShowDTO> datas_hot = new LinkedList<ShowDTO>();
	private AdapterShow adapterShow;
	
	private String lastRefreshTime;
	
	private LoaderShowDatasTask loaderShowDatasTask;
	/**
	 * Paging cursor passed to listShows: null means load from the start, otherwise it holds the
	 * createDate of the last loaded show. Being static, it is shared by every instance of this
	 * class.
	 */
	private static Date lastDate;
	
	private Timer timer;
	/**
	 * Number of list positions before the first data row; onItemClick subtracts it, so position 2
	 * maps to datas_hot index 0.
	 */
	private int cutHeadCount=2;
	private RoundImageView btn_top;
	
	private Handler mHandler;
	private final int HANDLER_AUTO_SCROLL_AD = 1;
	/**
	 * Mirrors whether load-more is enabled, so onScroll knows when to show the end-of-list toast.
	 */
	boolean ispullLoadEnble=true;
	/**
	 * Timestamps used by onScroll to throttle the end-of-list toast to at most once per second.
	 */
	Date toastshowtime1=null,toastshowtime2=null;

	public static final int VIEWSHOW_REQUEST_CODE = 3;//查看秀秀详情请求码
	public static final int VIEWSHOW_RESULT_CODE = 4;//查看秀秀详情结果码
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.show_tab_page;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		// The Handler binds to the looper of the thread calling findView, so Timer ticks posted to
		// it run changeAD on that thread.
		mHandler=new Handler(handlerCallback);
		
		View adView=View.inflate(getActivity().getApplicationContext(), R.layout.show_ad, null);
		btn_top=(RoundImageView)root.findViewById(R.id.broadside_top);
		adPager=(ViewPager)adView.findViewById(R.id.show_adpager);
		points=(RadioGroup)adView.findViewById(R.id.show_points);
		xListView=(XListView) root.findViewById(R.id.show_list);
		
		AdapterAD adAdapter=new AdapterAD(getChildFragmentManager());
		ArrayList<BeanAD> data=new ArrayList<BeanAD>();
		
		BeanAD e=new BeanAD();
		e.path = "drawable://2130837591";
		data.add(e);
		
		e=new BeanAD();
		e.path = "drawable://2130837592";
		data.add(e);
		
		e=new BeanAD();
		e.path = "drawable://2130837593";
		data.add(e);
		
		e=new BeanAD();
		e.path = "drawable://2130837594";
		data.add(e);
		
		adAdapter.setData(data);
		adPager.setAdapter(adAdapter);
		
		
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Works because each dot's id is set to its page index in the loop below.
				points.check(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state==ViewPager.SCROLL_STATE_IDLE) {
					autoswitch=true;
				}else {
					autoswitch=false;
				}
			}
			
		});
		
		//移除旧的指示点
		points.removeAllViews();
		points.clearCheck();
		
		
		for (int i = 0; i < data.size(); i++) {
			RadioButton radio=createADPoint();
			// The id equals the page index, which lets points.check(position) select the matching
			// dot.
			radio.setId(i);
			
			// The last dot drops its right margin so the row of dots has no trailing gap.
			if ((data.size()-1)==i) {
				RadioGroup.LayoutParams lp=(RadioGroup.LayoutParams) radio.getLayoutParams();
				lp.rightMargin=0;
			}
			
			points.addView(radio);
		}
		//默认选中第一项
		points.check(0);
		adPager.setCurrentItem(0);
		
		// Header height is the scaled ad image plus 30dp for the dot row; the 950 by 500 ratio
		// comes from the ad image size.
		int h=calculateADHeight(950.0f, 500.0f)+UtilDimen.dp2px(30);
		
		PLA_AbsListView.LayoutParams lp=new PLA_AbsListView.LayoutParams(-1, h);
		adView.setLayoutParams(lp);
		// Added with isSelectable false, so the ad header is not a clickable list row.
		xListView.addHeaderView(adView,null,false);
		
		adapterShow=new AdapterShow(getActivity().getApplicationContext());
		
		adapterShow.setmData(datas_hot);
		
		xListView.setAdapter(adapterShow);
		
		
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		//滑动监听  更改加载 和显示原图
		xListView.setOnScrollListener(onScrollListener);
		
		
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xListView.smoothScrollToPosition(0);
			}
		});
	}
	private Handler.Callback handlerCallback=new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Returning true marks every message as handled, including unknown codes.
			switch (msg.what) {
			case HANDLER_AUTO_SCROLL_AD:
				changeAD();
				break;
			default:
				break;
			}
			
			return true;
		}
	};
	
	@Override
	protected void displayContent() {
		super.displayContent();
		timer=new Timer();
		// The first tick fires after 5000 ms and then repeats every 5000 ms on the Timer's own
		// thread, which is why it only sends a message instead of touching views.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(HANDLER_AUTO_SCROLL_AD);
			}
		}, 5000, 5000);
		
		// Starts a header refresh only when nothing is loaded yet, so returning to the page keeps
		// the existing list.
		if (datas_hot.size() == 0)
        {
            xListView.setHeaderRefreshing();
        }
	}
	
	public void changeAD(){
		// Skips the auto-advance while the user drags the pager, or once the list is scrolled past
		// its first two positions and the ad header is out of view.
		if (adPager!=null&&autoswitch) {
			//判断adapterView是否是第一项
			int realFirstPosition = xListView.getRealFirstPosition();
			if (realFirstPosition == 0||realFirstPosition==1) {
				// Wraps around: with 4 ads, page 3 advances to (3+1)%4 = 0.
				int position=(adPager.getCurrentItem()+1)%adPager.getAdapter().getCount();
				adPager.setCurrentItem(position, true);
			}
		}
	}
	
	public RadioButton createADPoint(){
		RadioButton radio=(RadioButton) View.inflate(getActivity().getApplicationContext(), R.layout.point_item, null);
		RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(UtilDimen.dp2px(8), UtilDimen.dp2px(8));
		lp.rightMargin=UtilDimen.dp2px(6);
		radio.setLayoutParams(lp);
		return radio;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Counts are patched in place rather than reloading the list.
        UtilLog.i("FPageShowHot", "onActivityResult ==> requestCode=" + requestCode + ",resultCode=" + resultCode);
        
        if (requestCode == VIEWSHOW_REQUEST_CODE &&
        	resultCode == VIEWSHOW_RESULT_CODE)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                int dataIndex = extras.getInt("data_index");
                int likeCount = extras.getInt("likeCount");
                int viewCount = extras.getInt("viewCount");
                // Guards against an index that no longer fits the list, for example after a
                // refresh while the detail page was open.
                ShowDTO showDto = dataIndex >= 0 && dataIndex < datas_hot.size() ? datas_hot.get(dataIndex) : null;
                
                UtilLog.i("FPageShowHot", "dataIndex==>" + dataIndex +
                			",likeCount==>" + likeCount + ",viewCount=" + viewCount);
                if (showDto != null)
                {
                	APIExtraInfo info = showDto.getApiExtraInfo();
                	
                	UtilLog.i("FPageShowHot", "showId==>" + showDto.getShowId() + ",LikeNum==>" + info.getLikeCount() + ",ViewNum=" + info.getViewCount());
                	
                	boolean isUpdate = false;
                	// Liked state is inferred from the count's direction: a local count of 3 and a
                	// returned 4 marks it liked, 3 to 2 marks it unliked, and an equal count
                	// leaves the flag as it is.
                	if (info.getLikeCount() != likeCount ||
                		info.getViewCount() != viewCount)
                	{
                		isUpdate = true;
                	}
                	if (isUpdate)
                	{
                		if (likeCount > info.getLikeCount())
                		{
                			info.setLiked(true);
                		}
                		else if (likeCount < info.getLikeCount())
                		{
                			info.setLiked(false);
                		}
                		info.setLikeCount(likeCount);
                		info.setViewCount(viewCount);
                
                		showDto.setApiExtraInfo(info);
                		adapterShow.notifyDataSetChanged();
                	}
                }
            }
        } else if (requestCode == VIEWSHOW_REQUEST_CODE &&
                	resultCode == PageShowContent.DELETE_SHOWDTO_RESCODE)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                int position = extras.getInt("data_index");
                // Removes the deleted show by its index; without extras the whole list is reloaded
                // instead.
                if (position >= 0 && position < datas_hot.size()) datas_hot.remove(position);
                adapterShow.notifyDataSetChanged();
            }
            else
            {
                loadShowDatas();
            }
        }
    }

	/**
	 * 计算广告高度
	 * @param s_width 广告图片实际宽度
	 * @param s_height 广告图片实际高度
	 */
	public int calculateADHeight(float s_width,float s_height){
		
			// Scales the image height to the screen width and rounds: a 1080 px screen gives
			// 1080/950*500 + 0.5 = 568.9, truncated to 568.
			int resHeight = (int) (App.screenWidth / s_width * s_height + 0.5f);
			
		return resHeight;
	}
	
	/***************************list************************/
	/**
	 * 完成或者失败时 显示
	 */
	private void onLoad()
    {
        // Called after every load outcome so neither the header nor the footer spinner stays
        // visible.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		if (TextUtils.isEmpty(lastRefreshTime))
			lastRefreshTime = sdf.format(new Date());
		else
		{
			try
			{
				// The header shows the time elapsed since the previous refresh, and
				// lastRefreshTime is then reset to now for the next pull; if parsing fails, the
				// previous string is shown unchanged.
				lastRefreshTime = UtilDate.difference(sdf.parse(lastRefreshTime), new Date());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		xListView.setRefreshTime(lastRefreshTime);
		
		lastRefreshTime = sdf.format(new Date());
		loadShowDatas();
	}

	// 从头加载，结果替换整个列表
	public void loadShowDatas() {
		// Clearing the cursor makes the task fetch from the start, and its default onPostExecute
		// replaces the list.
		lastDate = null;
		loaderShowDatasTask = new LoaderShowDatasTask();
		loaderShowDatasTask.execute();
	}

	@Override
	public void onLoadMore() {
		// Refuses to start while any load is still running, which keeps a refresh and a load-more
		// from racing on datas_hot and lastDate.
		if (loaderShowDatasTask != null && loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
			xListView.stopLoadMore();
			return;
		}
		// An anonymous subclass overrides onPostExecute to append to the list rather than replace
		// it, while reusing the same doInBackground with the current lastDate cursor.
		loaderShowDatasTask = new LoaderShowDatasTask() {
// 2. This method can access UI thread
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				if (result != null && result.size() > 0) {
					datas_hot.addAll(result);
					// Moves the cursor to the newest last item so the next load-more continues
					// after it.
					lastDate = adapterShow.getmData().getLast()
							.getCreateDate();
					adapterShow.notifyDataSetChanged();
				} else {
					// An empty or null page turns off load-more and sets the flag that enables the
					// throttled end-of-list toast in onScroll.
					xListView.setPullLoadEnable(false);
					ispullLoadEnble=false;
					UtilDialog.showToast("~ 亲,木有了 ~");
				}
				onLoad();
			};
		};
		loaderShowDatasTask.execute();
	}

	XListView.OnXScrollListener onScrollListener=new XListView.OnXScrollListener() {

		@Override
		public void onXScrolling(View view) {
			
			
		}

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			switch (scrollState) {
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态
				// Image loading pauses only during a touch drag; the fling state falls to default
				// and changes nothing.
				App.imageLoader.resume();
				break;
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸后滚动
				App.imageLoader.pause();
				break;
			default:
				break;
			}
			
		}
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			
			// The back-to-top button appears only after more than five positions have scrolled off
			// the top.
			if (firstVisibleItem > 5 )
			{
				btn_top.setVisibility(View.VISIBLE);
			}
			else
			{
				btn_top.setVisibility(View.GONE);
			}
			// Runs only when the last position is visible, the list is not empty, and no more
			// pages remain.
			if(((xListView.getLastVisiblePosition() + 1 == totalItemCount) &&
					(xListView.getLastVisiblePosition() != 0)) && !ispullLoadEnble){
				// On the first hit both timestamps are equal, so no toast appears until at least
				// 1000 ms of later scroll events.
				if(toastshowtime1==null){
					toastshowtime1=new Date();
					toastshowtime2=toastshowtime1;
				}
				toastshowtime1=new Date();
				if(toastshowtime1.getTime()-toastshowtime2.getTime()>=1000){
					UtilDialog.showToast("~ 亲,木有了 ~");
					toastshowtime2=toastshowtime1;
				}
			}
		}
	};
	
	PLA_AdapterView.OnItemClickListener onItemClickListener=new PLA_AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,int position, long id)
		{
			int locat = position -cutHeadCount;
            //判断数据集是否有长度 以及item是否是AD
            if (locat>=0 && locat < adapterShow.getmData().size())
            {
            	ShowDTO showDTO = adapterShow.getmData().get(locat);
            	
            	Log.i("FPageShowHot", "location==>" + locat + ",showId==>" + showDTO.getShowId());
            	
        		
                Intent intent = new Intent(getActivity().getApplicationContext(), PageShowContent.class);
                intent.putExtra("data_index",locat);
                intent.putExtra("data_showDto",showDTO);
                
                // Started from the parent fragment with VIEWSHOW_REQUEST_CODE, the code that
                // onActivityResult checks for.
                getParentFragment().startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
            }
		}
	};
	

    
    @Override
	public void onDestroy() 
    { 
    	super.onDestroy(); 
    	
    	if (timer != null) {
			// Stops further ticks so no messages reach mHandler after the view is gone.
			timer.cancel();
			timer = null;
		}
    	
    	rootView = null;
    	if (loaderShowDatasTask != null) {
			if (loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
				// Cancels with interrupt so a running network call does not deliver results to a
				// destroyed page.
				loaderShowDatasTask.cancel(true);
			}
			loaderShowDatasTask = null;
		}
    	
    	System.gc(); 
	}

    
	
	/***************************以下是耗时方法  最启动加载数据的方法****************************/
	
	 class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>>{
	        //不在此执行UI线程
	        @Override
	        protected ArrayList<ShowDTO> doInBackground(Long... params) 
	        {
	            ArrayList<ShowDTO> result = null;
	            try
	            {
	            	UtilLog.i("FPageShowHot", "LoaderShowDatasTask ==> lastDate=" + String.valueOf(lastDate));
	            	// Ignores params and reads the shared lastDate at run time, so the cursor in
	            	// effect is whatever the UI thread last set.
	            	result = (ArrayList<ShowDTO>) UtilRMI.getFashionAPI().listShows
	                        (null, null, LoginManager.getCurrentUserId(), lastDate, null).getResult("showDtoList");
	            	
	            }
	            catch (Exception e)
	            {
	                // Any failure returns null; onPostExecute keeps a list already shown.
	                UtilLog.w("FPageShow", "加载热门秀秀数据时发生网络错误" + e.getMessage(), e);
	            }
	           
	            return result;
	        }
	        // 2. This method can access UI thread
	        protected void onPostExecute(ArrayList<ShowDTO> result)
	        {
	            if (result != null && result.size() > 0)
	            {
	                datas_hot.clear();
	                datas_hot.addAll(result);
	                // The new cursor is the createDate of the last show returned, and load-more is
	                // re-enabled for the fresh list.
	                lastDate = datas_hot.get(datas_hot.size() - 1).getCreateDate();
	                adapterShow.setmData(datas_hot);
	                xListView.setPullLoadEnable(true);
	                ispullLoadEnble=true;
	            }
	            else if (result == null && datas_hot.size() > 0)
	            {
	            	// A failed reload keeps the list already shown and its cursor.
	            	lastDate = datas_hot.getLast().getCreateDate();
	            }
	            else
	            {
	            	// Reached for an empty result, or a failure with nothing yet shown; the list
	            	// is cleared and load-more turned off.
	            	datas_hot.clear();
	                adapterShow.setmData(datas_hot);
	            	xListView.setPullLoadEnable(false);
	            	UtilDialog.showToast("~ 亲,木有数据了 ~");
	            }
	            adapterShow.notifyDataSetChanged();
	            onLoad();
	        }
	    }
	 
	 class SaveShowTask extends AsyncTask<ShowDTO, Integer, RestResult>{

			@Override
			protected RestResult doInBackground(ShowDTO... params) {
				RestResult result = null;
				try
				{
					// Sends the first ShowDTO to addShow and returns its RestResult, or null when
					// the call throws.
					result = UtilRMI.getFashionAPI().addShow(params[0]);
				}
				catch (Exception e)
				{
					UtilLog.w("ShowAdd", "发布秀秀失败" + e.getMessage(), e);
					e.printStackTrace();
				}
				return result;
			}
		}
	   
}

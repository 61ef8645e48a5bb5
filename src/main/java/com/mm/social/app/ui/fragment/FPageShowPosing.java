/*
 * Shows a pull-to-refresh list of shows fetched page by page from the fashion API with category
 * "2" for the current user, and keeps it in step with the detail page. A refresh clears the static
 * lastDate cursor and replaces datas_posing with the first page. A load-more sends the creation
 * date of the last loaded item and appends the next page. Both run through LoaderShowDatasTask and
 * end in onLoad, and onLoadMore skips while the single tracked task is still running. Tapping an
 * item opens PageShowContent for a result with the item's data index, which onActivityResult later
 * uses to patch its counts or drop it.
 */
package com.mm.social.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageShowContent;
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

import me.maxwin.view.XListView;

/**  
 * 秀秀列表
 */
public class FPageShowPosing extends FPageBase implements XListView.IXListViewListener {
	
	/**
	 * 加载秀秀数据的异步线程
	 */
	class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>>{

		/**
		 * Runs off the UI thread and reads the static lastDate at that moment, so the caller must
		 * set the cursor before execute(); null asks for the first page and a date is sent as the
		 * paging cursor.
		 */
		@Override
		protected ArrayList<ShowDTO> doInBackground(Long... params) {
			ArrayList<ShowDTO> result = null;
			try {
				UtilLog.i("FPageShowPosing", "LoaderShowDatasTask ==> lastDate=" + lastDate);
				// A failed RestResult or any exception leaves result null. A refresh keeps the
				// current list on null, while load-more treats it the same as an empty page.
				result = (ArrayList<ShowDTO>) UtilRMI.getFashionAPI().listShows(
						null, 
						"2", 
						LoginManager.getCurrentUserId(), 
						lastDate, 
						null).getResult("showDtoList");
			} catch (Exception e) {
				UtilLog.w("FPageShow", "加载关注秀秀数据时发生网络错误"+ e.getMessage(), e);
			}
			return result;
		}
	}

	private XListView xListView;//列表
	private LinkedList<ShowDTO> datas_posing = new LinkedList<ShowDTO>();//数据集合
	private AdapterShow adapterShow; //列表适配器
	/**
	 * Static, so every instance of this fragment shares one cursor; after each successful load it
	 * holds the creation date of the last item in datas_posing, and it is null while a refresh is
	 * in flight.
	 */
	private static Date lastDate;//最后一条的时间
	private LoaderShowDatasTask loaderShowDatasTask;//加载数据的异步线程
	private String lastRefreshTime; //上次刷新时间
	private RoundImageView btn_top;//快速回到顶部
	/**
	 * Item click positions include header rows before the data, so position minus this value gives
	 * the data index, e.g. position 2 maps to datas_posing index 0 and positions 0 and 1 are
	 * ignored.
	 */
	private int cutHeadCount = 2;//cutHeadCount指的是向下推两个头视图的位置
	/**
	 * Set false once a load-more returns nothing, which lets onScroll show the end-of-list toast;
	 * a non-empty refresh sets it back to true.
	 */
	boolean ispullLoadEnble = true;//是否启用上拉加载
	/**
	 * Together these throttle that toast: toastshowtime2 holds when it last showed, toastshowtime1
	 * the current scroll event.
	 */
	Date toastshowtime1 = null;//显示到底部时间间隔对象1
	Date toastshowtime2 = null;//显示到底部时间间隔对象2
	/**
	 * Request code for opening PageShowContent; onActivityResult acts only on results carrying it,
	 * with VIEWSHOW_RESULT_CODE for changed counts or DELETE_SHOWDTO_RESCODE for removal.
	 */
	public final static int VIEWSHOW_REQUEST_CODE = 3;//请求编码
	public final static int VIEWSHOW_RESULT_CODE = 4;//响应编码

	
	/**
	 * listview item click listener
	 */
	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			//point <-> position
			int point = position - cutHeadCount;
			// The range check drops clicks on header rows, which give a negative index, and on any
			// row past the data.
			if(point >= 0 && point < adapterShow.getmData().size()){
				ShowDTO showDto = adapterShow.getmData().get(point);
				Log.i("FPageShowPosing", "location==>" + point + ",showId==>" + showDto.getShowId());
				//跳转秀秀详情
				Intent intent = new Intent(getActivity().getApplicationContext(), PageShowContent.class);
				//传递参数
				intent.putExtra("data_index", point);
				intent.putExtra("data_showDto", showDto);
				// Started from the parent fragment, so the index and show travel in the intent and
				// the result is routed through that fragment.
				getParentFragment().startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
			}
		}
	};
	
	/**
	 * 滑动监听
	 */
	XListView.OnXScrollListener onScrollListener = new XListView.OnXScrollListener(){

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			// Image loading pauses while a finger drags the list and resumes only when it settles;
			// a fling hits the default case, so loading stays paused until idle.
			switch (scrollState) {
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				//停止滑动，继续加载图片
				App.imageLoader.resume();
				break;
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				//触摸滑动，停止加载图片
				App.imageLoader.pause();
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//判断是否到达顶部(位置在前5之前不显示回到顶部按钮，之后显示)
			if(firstVisibleItem > 5){
				btn_top.setVisibility(View.VISIBLE);
			}else{
				btn_top.setVisibility(View.GONE);
			}
			//判断是否滚动到底部
			if(xListView.getLastVisiblePosition()+1 == totalItemCount && 
					xListView.getLastVisiblePosition() != 0&&!ispullLoadEnble){
				// The first bottom event sets both times equal, giving an interval near 0 and no
				// toast; e.g. events at 0, 400 and 1100 ms show the toast only at 1100 ms, which
				// then becomes the new toastshowtime2.
				if(toastshowtime1 == null){
					toastshowtime1 = new Date();
					toastshowtime2 = toastshowtime1;
				}
				toastshowtime1 = new Date();
				long timeinterval = toastshowtime1.getTime() - toastshowtime2.getTime(); //滚动到底部毫秒数
				if(timeinterval >= 1000){ //间隔至少1000毫秒才Toast一次
					UtilDialog.showToast("~ 亲,木有了 ~");
					toastshowtime2 = toastshowtime1;
				}
			}
		}

		@Override
		public void onXScrolling(View view) {

		}};	

	@Override
	protected int getLayoutResource() {
		return R.layout.show_tab_page;
	}
	
	@Override
	protected void findView(View rootView) {
		super.findView(rootView);
		btn_top = (RoundImageView)rootView.findViewById(R.id.broadside_top);
		// 查找xList view
		xListView = (XListView) rootView.findViewById(R.id.show_list);
		//最前面添加快速回到ShowReality位置的图片
		ImageView showrealtyguider = new ImageView(getActivity());
		showrealtyguider.setImageDrawable(getResources().getDrawable(R.drawable.fpage_show_posing_guider));
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		//读取图片的长宽 
		BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_posing_guider, opts);
		//设置缩放比 
		opts.inSampleSize = 1; 
		//解码完整图片而不只是边界
		opts.inJustDecodeBounds = false;  
		//根据缩放比读取并新建图片 
		BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_posing_guider, opts);
		// outWidth and outHeight from the decode give the image's pixel size, from which the
		// header height is scaled to the screen width.
		int width = opts.outWidth;
		int height = opts.outHeight;
		int h = calculateADHeight(width, height) + UtilDimen.dp2px(0);

		PLA_AbsListView.LayoutParams imagebtn_params = new PLA_AbsListView.LayoutParams(PLA_AbsListView.LayoutParams.MATCH_PARENT,h);
		showrealtyguider.setLayoutParams(imagebtn_params);
		// Assumes the parent fragment is an FPageShow; any other parent makes this cast throw.
		showrealtyguider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FPageShow  pageshow = (FPageShow)getParentFragment();
				pageshow.initToShowView();
			}
		});
		// Added with selectable false, so it takes no item clicks but still counts in item
		// positions.
		xListView.addHeaderView(showrealtyguider,null,false);
		// 新建一个适配器
		adapterShow = new AdapterShow(getActivity().getApplicationContext());
		adapterShow.setmData(datas_posing);
		xListView.setAdapter(adapterShow);
		// 设置监听器
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setOnScrollListener(onScrollListener);
		//回到首页监听器
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xListView.smoothScrollToPosition(0);
			}
		});
	}
	
	/**
	 * 计算广告栏高度(栏宽/图宽 = 栏高/图高)
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @return int 广告栏高度
	 */
	public int calculateADHeight (float width, float height){
		// Keeps the image's aspect ratio at full screen width, rounding to the nearest pixel: a
		// 720x240 image on a 1080-pixel-wide screen gives 1080 / 720 * 240 + 0.5 = 360.5,
		// truncated to 360.
		int h = (int) (App.screenWidth / width * height + 0.5f);
		return h;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		// Starts the refreshing header only when nothing is loaded, so returning to a filled page
		// keeps its items.
		if(datas_posing.size() == 0){
			xListView.setHeaderRefreshing();
		}
	}

	
	/**
	 * 新增秀捕获
	 * @param showDto 新增的秀秀
	 */
	public void addShowCallback(ShowDTO showDto){
		UtilLog.i("FPageShowPosing", "保存秀秀addShowCallback.showDto ==> " + showDto);
		if(null != showDto && null != adapterShow){
			// Prepending shifts every existing item's index by one; lastDate is left alone because
			// it tracks the last item, not the first.
			datas_posing.add(0, showDto);
			adapterShow.setmData(datas_posing);
			adapterShow.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置页面参数信息通知页面刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilLog.i("FPageShowPosing", "onActivityResult =="
				+"> requestCode=" + requestCode+ ",resultCode=" + resultCode );
		if(requestCode == VIEWSHOW_REQUEST_CODE && resultCode == VIEWSHOW_RESULT_CODE){
			Bundle bundle = data.getExtras();
			if( bundle != null){
				// Bundle.getInt returns 0 for a missing key, so an absent count reads as 0.
				int point = bundle.getInt("data_index");
				int likeCount = bundle.getInt("likeCount");
				int viewCount = bundle.getInt("viewCount");
				ShowDTO showDto = point >= 0 && point < datas_posing.size() ? datas_posing.get(point) : null;
				UtilLog.i("FPageShowPosing", "likeCount==>" +likeCount +",viewCount=" + viewCount);
				if(null != showDto){
					APIExtraInfo info = showDto.getApiExtraInfo();
					UtilLog.i("FPageShowPosing", "LikeNum==>" +info.getLikeCount() +",ViewNum=" + info.getViewCount());
					// The liked flag follows the direction of the like-count change: stored 10 and
					// returned 11 sets liked, returned 9 clears it, and a change only in views
					// updates the counts without touching the flag.
					boolean isUpdate = (info.getLikeCount() != likeCount || info.getViewCount() != viewCount) ? true : false;
					if(isUpdate){
						if(likeCount > info.getLikeCount()){//已赞
							info.setLiked(true);
						}else if(likeCount < info.getLikeCount()){//取消赞
							info.setLiked(false);
						}
						info.setLikeCount(likeCount);
						info.setViewCount(viewCount);
						showDto.setApiExtraInfo(info);
						adapterShow.notifyDataSetChanged();
					}
				}
			}
		}else if(requestCode == VIEWSHOW_REQUEST_CODE && resultCode == PageShowContent.DELETE_SHOWDTO_RESCODE){
			//删除秀秀后对列表item删除重绘
			Bundle bundle = data.getExtras();
			if( bundle != null){
				int point = bundle.getInt("data_index");
				// Removes by the index the detail page returned, which assumes the list has not
				// been reloaded since; an index outside the list is ignored.
				if(point >= 0 && point < datas_posing.size()) datas_posing.remove(point);
				adapterShow.notifyDataSetChanged();
			}else{
				// Without extras the removed index is unknown, so the whole list is reloaded from
				// the first page.
				loadShowDatas();
			}
		}
	}
	
	/**
	 * Stops both indicators, since either a refresh or a load-more may have started the finished
	 * task.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The header shows the current time on the first refresh and afterwards
		// UtilDate.difference between the stored time and now; the stored time is then reset to
		// now at minute precision. A parse failure leaves the old string in place to be shown.
		if(TextUtils.isEmpty(lastRefreshTime)){
			lastRefreshTime = sdf.format(new Date());
		}else{
			try {
				lastRefreshTime = UtilDate.difference(sdf.parse(lastRefreshTime), new Date());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		xListView.setRefreshTime(lastRefreshTime);
		lastRefreshTime = sdf.format(new Date());
		loadShowDatas();
	}
	
	/**
	 * 加载关注秀数据
	 */
	public void loadShowDatas(){
		// Clearing the cursor before execute makes the task request the first page.
		lastDate = null;
		loaderShowDatasTask = new LoaderShowDatasTask(){
			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				// Success replaces the whole list. A failed result keeps the list and its cursor.
				// An empty result clears it and turns off pull-up loading.
				if(result == null){
					if(!datas_posing.isEmpty()){
						// The cursor was cleared above, so it is restored from the last kept item;
						// otherwise the next load-more would fetch the first page again.
						lastDate = datas_posing.getLast().getCreateDate();
					}
				}else if(result.size() > 0){
					datas_posing.clear();
					datas_posing.addAll(result);
					lastDate = datas_posing.get(datas_posing.size()-1).getCreateDate();
					adapterShow.setmData(datas_posing);
					//每次下拉刷新后需要重新设置是否启用上拉加载
					xListView.setPullLoadEnable(true);
					ispullLoadEnble = true;
				}else{
					datas_posing.clear();
					adapterShow.setmData(datas_posing);
					// An empty first page turns off pull-up loading until a later refresh returns
					// items.
					xListView.setPullLoadEnable(false);
					UtilDialog.showToast("~ 亲,木有数据了 ~");
				}
				adapterShow.notifyDataSetChanged();
				onLoad();//控件重置
			}
		};
		loaderShowDatasTask.execute();
	}

	@Override
	public void onLoadMore() {
		// Only one task runs at a time: a load-more while a refresh or another load-more is
		// pending just closes the footer, since both would page from the same lastDate.
		if(loaderShowDatasTask != null && loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED){
			xListView.stopLoadMore();
			return;
		}
		loaderShowDatasTask = new LoaderShowDatasTask(){
			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				if(result != null && result.size() > 0){
					datas_posing.addAll(result);
					// Advances the cursor to the creation date of the last appended item so the
					// next load-more continues after it.
					lastDate = adapterShow.getmData().getLast().getCreateDate();
					adapterShow.notifyDataSetChanged();
				}else{
					// A failure and an empty page are handled alike: pull-up loading stays off
					// until a refresh with items turns it back on.
					xListView.setPullLoadEnable(false);
					ispullLoadEnble = false;
					UtilDialog.showToast("~ 亲,木有了 ~");
				}
				onLoad();//控件重置
			}
		};
		loaderShowDatasTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		if(null != loaderShowDatasTask){
			// cancel(true) may interrupt the network call, and a cancelled AsyncTask does not call
			// onPostExecute, so the list is not touched after the fragment is destroyed.
			if(loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED ){
				loaderShowDatasTask.cancel(true);
			}
			loaderShowDatasTask = null;
		}
		System.gc();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}
}

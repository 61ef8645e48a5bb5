/*
 * Shows discount entries fetched from the remote fashion API in a pull-to-refresh XListView, and
 * lets the user leave the app through a tapped entry. Loading runs in loadDiscount, which replaces
 * discountdatas and stops the refresh header. A tap follows one path: onItemClick sets currDisDto
 * and url, records a view with AddViewPraise, then either shows a confirmation dialog for web
 * links or runs GetLocationMap to geocode the text and build a map link. scanUrlListener opens
 * whatever url holds when the user confirms, so url is state shared between the tap handler, the
 * geocoding task and the dialog, and each tap overwrites it.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.ActionType;
import com.mm.dto.CustomerDTO;
import com.mm.dto.DiscountingDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterBrandDiscount;
import com.mm.utils.LocationUtils;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.maxwin.view.XListView;

public class FPageDiscount extends FPageBase {

	protected static final String TAG = "FPageDiscount";
	AdapterBrandDiscount adapter;
	XListView list;
	ExecutorService excutor = Executors.newSingleThreadExecutor();
	private RoundImageView btn_top;
	// 折扣Dto
	private DiscountingDTO currDisDto;
	// 折扣列表数据
	private ArrayList<DiscountingDTO> discountdatas = new ArrayList<DiscountingDTO>();
	/**
	 * Holds the most recent load task so onDestroy can cancel it; each refresh replaces the
	 * reference, so an earlier task still running is not cancelled.
	 */
	AsyncTask<Object, Integer, List<DiscountingDTO>> loadDiscount;

	String source;
	/**
	 * Trimmed link or address of the last tapped entry; GetLocationMap may replace it with a map
	 * link before the dialog opens.
	 */
	String url;

	// XListview点击事件
	private PLA_AdapterView.OnItemClickListener onItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			Log.i(TAG, "position" + position);
			// The header row takes position 0, so position 3 maps to index 2; the bounds check
			// ignores taps on the header and on stale positions after the data list was cleared.
			int curindex = position - 1;// 减去head view
			if (curindex < 0 || discountdatas.size() <= curindex)
				return;
			// 更新浏览次数
			currDisDto = discountdatas.get(curindex);
			// The count is raised locally so the list shows it at once; the server result of
			// AddViewPraise is not read back.
			currDisDto.getApiExtraInfo().setViewCount(
					currDisDto.getApiExtraInfo().getViewCount() + 1);
			adapter.notifyDataSetChanged();
			// AddViewPraise takes currDisDto when it is created, so currDisDto must be assigned
			// before this call.
			new AddViewPraise().execute();

			source = currDisDto.getSource();
			url = currDisDto.getUrl();
			url = url.replaceAll("(^\\s{1,})|(\\s{1,}$)", "");
			Log.i(TAG, "position" + url + url.startsWith("http://"));
			// 不是网址时按地址处理，查询坐标后打开地图
			if (url.contains("http://") == false && url.contains("https://") == false) {
				Log.i(TAG, "address" + url);
				new GetLocationMap().execute();
			} else if (!TextUtils.isEmpty(url)) {
				UtilLog.i(TAG, "url==>" + url);
				String content = url;
				// Known shop domains get a readable store name in the dialog; any other link shows
				// the raw URL.
				if (url.contains("jd.com")) {
					content = "京东商城";
				} else if (url.contains("tmall.com")) {
					content = "天猫商城";
				} else if (url.contains("taobao.com")) {
					content = "淘宝商城";
				} else if (url.contains("vip.com")) {
					content = "唯品会";
				}
				UtilDialog
						.createUrlDialog("亲,您将离开小秀,进入", content, getActivity(),
								scanUrlListener, outScanUrlListener).show();
			}

		}
	};

	// 确认后用浏览器打开链接
	private View.OnClickListener scanUrlListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			// Wrapping in a chooser with no title lets the user pick which app opens the link.
			it = Intent.createChooser(it, null);
			startActivity(it);
		}
	};

	// 取消打开链接
	private View.OnClickListener outScanUrlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Only pull-down refresh does work; pull-up loading is disabled in setListener, so onLoadMore
	 * just logs.
	 */
	private XListView.IXListViewListener xListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			Log.i(TAG, "正在刷新");
			try {
				loadDiscount = new loadDiscount();
				loadDiscount.execute();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadMore() {
			Log.i(TAG, "正在onLoadMore");
		}
	};

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_discount_fpage;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		this.btn_top = (RoundImageView) root
				.findViewById(R.id.broadside_top);
		list = (XListView) root.findViewById(R.id.list);
		// The list starts empty with the header spinning until the first load's onPostExecute
		// calls stopRefresh.
		list.setAdapter(null);
		list.setHeaderRefreshing();

	}

	@Override
	protected void setListener() {
		super.setListener();
		try {
			// The first load starts here, after findView has bound the list that onPostExecute
			// writes to.
			loadDiscount = new loadDiscount();
			loadDiscount.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		list.setXListViewListener(xListener);
		list.setOnItemClickListener(onItemClick);
		list.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {

				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				// Image loading pauses while the finger drags and resumes when scrolling stops; a
				// fling leaves the loader as it was.
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					App.imageLoader.resume();
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					App.imageLoader.pause();
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible row index is 6 or more.
				if (firstVisibleItem > 5) {
					btn_top.setVisibility(View.VISIBLE);
				} else {
					btn_top.setVisibility(View.GONE);

				}

			}
		});
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.smoothScrollToPosition(0);

			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the load's network call; GetLocationMap and AddViewPraise
		// tasks are not tracked.
		if (loadDiscount != null) {
			loadDiscount.cancel(true);
		}
		excutor.shutdown();
	}

	/**
	 * Geocodes the address in url off the UI thread; address keeps the original text for the
	 * dialog because onPostExecute overwrites url with the map link.
	 */
	class GetLocationMap extends AsyncTask<Object, Integer, Map> {
		String address = "";

		@Override
		protected Map doInBackground(Object... args) {

			Map json2 = LocationUtils.getGeocoderLatitude(url);
			System.out.println(json2);
			Log.i(TAG, url);
			address = url;
			return json2;
		}

		@Override
		protected void onPostExecute(Map json2) {
			Log.i(TAG, "json2" + json2);
			if (json2 != null) {
				System.out.println("lng : " + json2.get("lng"));
				System.out.println("lat : " + json2.get("lat"));
				// With coordinates lat 31.2 and lng 121.5 the link ends
				// "location=31.2,121.5&output=html"; when json2 is null, url keeps the address
				// text and the dialog still appears.
				url = "http://api.map.baidu.com/geocoder?location="
						+ json2.get("lat") + "," + json2.get("lng")
						+ "&output=html";
				System.out.println("url" + url);
			}
			if (!TextUtils.isEmpty(url)) {
				UtilLog.i(TAG, "url==>" + url);
				UtilDialog
						.createUrlDialog("亲,您将离开小秀,进入", address, getActivity(),
								scanUrlListener, outScanUrlListener).show();
			}

		}
	}

	/**
	 * Sends a VIEW action for the tapped entry with the current user and time; any exception is
	 * logged and yields a null result that nothing reads.
	 */
	class AddViewPraise extends AsyncTask<Object, Integer, RestResult> {
		/**
		 * Captured at construction, so a later tap that reassigns currDisDto does not change which
		 * entry this task reports.
		 */
		private final DiscountingDTO target = currDisDto;

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				PraiseDTO praiseDto = new PraiseDTO();
				praiseDto.setCustomer(new CustomerDTO(Long
						.valueOf(LoginManager.getCurrentUserId())));
				praiseDto.setTarget(new DiscountingDTO(target
						.getDiscountingId()));
				praiseDto.setActionType(ActionType.VIEW);
				praiseDto.setExecuteTime(new Date());
				result = UtilRMI.getFashionAPI().addPraise(praiseDto);
			} catch (Exception e) {
				UtilLog.w(TAG, "添加查看折扣记录异常", e);
				e.printStackTrace();
			}

			return result;
		}
	}

	/**
	 * Fetches the current user's discount list through listDiscountings with two null arguments
	 * and takes the "discountings" entry; any exception yields null.
	 */
	private class loadDiscount extends
			AsyncTask<Object, Integer, List<DiscountingDTO>> {
		@Override
		protected List<DiscountingDTO> doInBackground(Object... args) {
			try {
				List<DiscountingDTO> discountings = (List<DiscountingDTO>) UtilRMI
						.getFashionAPI()
						.listDiscountings(LoginManager.getCurrentUserId(), null,
								null).getResult("discountings");
				return discountings;
			} catch (Exception e) {
				UtilLog.w(TAG, "加载折扣数据异常", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<DiscountingDTO> result) {
			super.onPostExecute(result);
			// The data list is cleared even when the load fails or returns nothing, so taps find
			// no entry until the next successful load.
			discountdatas.clear();
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					discountdatas.add(result.get(i));
					// The list gets an adapter over discountdatas only when at least one entry
					// came back.
					adapter = new AdapterBrandDiscount(getActivity()
							.getApplicationContext());
					adapter.setmData(discountdatas);
					list.setAdapter(adapter);
				}
			}
			// Always ends the header spinner, whether it came from findView or from a pull.
			list.stopRefresh();
			Log.i(TAG, "完成折扣数据加载");
		}
	}
}

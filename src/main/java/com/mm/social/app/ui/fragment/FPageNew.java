/*
 * Shows new products in a pull-to-refresh, load-more list inside a parent FPageBrand, whose side
 * panel can supply filter parameters. A refresh cancels any running LoadNewTask and starts a new
 * one. Load-more instead pages from the last item's listing date, and only when no filter is set.
 * Each task fetches products in the background, then on the UI thread clears or appends to the
 * adapter's data and turns load-more on or off. Tapping an item opens a detail activity, whose
 * result updates that item's like and view state in place.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.api.Parameters;
import com.mm.api.ProductType;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.AddViewProductTask;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBrandProductDetail;
import com.mm.social.app.ui.adapter.AdapterNewProduct;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 新页面.
 */
public class FPageNew extends FPageBase {
	// 显示下拉刷新列
	XListView newList;
	// 上拉加载的 异步加载任务
	LoadNewTask task;
	// 用来延迟停止刷新的 handler
	Handler mHandler = new Handler();
	// 显示产品信息的 数据列表
	private LinkedList<ProductDTO> datas = new LinkedList<ProductDTO>();
	// 保留产品数据的 位置
	int clickProduct = -1;
	// 列表的 adapter
	AdapterNewProduct adapter;
	// 回到顶部的 按钮
	private RoundImageView btn_top;
	/**
	 * Side panel toggle: hidden while the panel is open, and made visible again at the end of
	 * every finished LoadNewTask.
	 */
	private RoundImageView btn_type;
	/**
	 * Shares broadsideClick with btn_type, so both buttons open or close the same panel.
	 */
	private RoundImageView btn_left;
	// 左侧边栏的容器
	public LinearLayout broadside_left_lay;
	// 是否启动上拉加载
	boolean ispullLoadEnble = true;
	// 弹出到屏幕的时间
	Date toastshowtime1 = null;
	/**
	 * Holds the time the "no more" toast was last shown; with toastshowtime1 it limits that toast
	 * to one per 1000 ms.
	 */
	Date toastshowtime2 = null;
	// 侧边栏 传过来的 参数
	Parameters leftsideparams = null;
	// 点击产品的键
	private static final String KEY_CLICK_PRODUCT = "click_product";
	// 打开产品详情的 请求码
	private static final int REQUESTCODE_PRODUCT_DETAIL = 1;
	public static final int VIEWSHOW_RESULT_CODE = 4;

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_new_fpage;
	}

	@Override
	protected void findView(View parent) {
		super.findView(parent);
		newList = (XListView) parent.findViewById(R.id.newlist);
		// 为 newList 设置 adapter
		adapter = new AdapterNewProduct(getActivity().getApplicationContext());
		adapter.setmData(datas);
		newList.setAdapter(adapter);
		btn_top = (RoundImageView) parent.findViewById(R.id.broadside_top);
		btn_type = (RoundImageView) parent.findViewById(R.id.broadside_type);
		btn_left = (RoundImageView) parent.findViewById(R.id.broadside_left);
		broadside_left_lay = (LinearLayout) parent.findViewById(R.id.broadside_left_lay);
	}

	/**
	 * Switches the parent between menu and content by reading isMenuVisible. The parent fragment
	 * must be an FPageBrand, or the cast throws ClassCastException. Opening the panel also stops
	 * the refresh and load-more indicators of the list it covers.
	 */
	private View.OnClickListener broadsideClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FPageBrand brnadPage = (FPageBrand) getParentFragment();
			if (brnadPage.isMenuVisible) {
				brnadPage.scrollToContent();
				btn_type.setVisibility(View.VISIBLE);
				broadside_left_lay.setVisibility(View.GONE);
			} else {
				brnadPage.scrollToMenu();
				newList.stopRefresh();
				newList.stopLoadMore();
				broadside_left_lay.setVisibility(View.VISIBLE);
				btn_type.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void setListener() {
		super.setListener();
		// 初始化 列表
		newList.stopLoadMore();
		newList.setPullLoadEnable(false);
		// 注册 下拉刷新/上拉加载 监听
		newList.setXListViewListener(xListListener);
		// 注册 点击事件
		newList.setOnItemClickListener(onItemClick);
		newList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				// Image loading pauses only while a finger drags the list and resumes only at
				// idle; fling changes nothing, so the state set by the drag carries on.
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					App.imageLoader.pause();
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					App.imageLoader.resume();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible index passes 5, so from
				// index 6 on.
				if (firstVisibleItem > 5) {
					btn_top.setVisibility(View.VISIBLE);
				} else {
					btn_top.setVisibility(View.GONE);
				}
				
				// True when the last row is visible and its position is above 1. With 22 rows in
				// total, last visible 21 gives 21 + 1 == 22. Lists of one or two rows never count
				// as scrolled to the bottom.
				if (newList.getLastVisiblePosition() + 1 == totalItemCount && newList.getLastVisiblePosition() != 0 && newList.getLastVisiblePosition() != 1) {
					if (!ispullLoadEnble) {
						// The first bottom hit only sets both times, so their gap is about 0 and
						// no toast shows. Later, with a baseline at t=0, a hit at t=1200 shows the
						// toast and moves the baseline to 1200; a hit at t=1500 shows nothing.
						if (toastshowtime1 == null) {
							toastshowtime1 = new Date();
							toastshowtime2 = toastshowtime1;
						}
						toastshowtime1 = new Date();
						if ((toastshowtime1.getTime() - toastshowtime2.getTime()) >= 1000) {
							UtilDialog.showToast("~ 亲,木有了 ~");
							toastshowtime2 = toastshowtime1;
						}
					}
				}
			}
		});

		btn_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newList.smoothScrollToPosition(0);
			}
		});

		btn_left.setOnClickListener(broadsideClick);
		btn_type.setOnClickListener(broadsideClick);
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		// Starts the first load through the list's refresh header instead of calling the task
		// directly.
		newList.setHeaderRefreshing();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so recover can restore it; getInt yields 0 when the key is absent.
		outState.putInt(KEY_CLICK_PRODUCT, clickProduct);
	}

	@Override
	protected void recover(Bundle savedInstanceState) {
		super.recover(savedInstanceState);
		clickProduct = savedInstanceState.getInt(KEY_CLICK_PRODUCT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and data is then expected to be non-null.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 更新显示的 条目数据
			case REQUESTCODE_PRODUCT_DETAIL:
				Bundle bundle = data.getExtras();
				int productlocation = bundle.getInt("productlocation");
				int likeCount = bundle.getInt("likeCount");
				int viewCount = bundle.getInt("viewCount");
				// An index outside the current list is dropped, so a result for a list whose size
				// has changed cannot throw.
				if (productlocation < 0 || productlocation >= datas.size()) {
					break;
				}
				ProductDTO productDto = datas.get(productlocation);
				// Missing extras fall back to the item's current flags, which leaves them
				// unchanged.
				boolean isLikeProduct = data.getBooleanExtra("isLikeProduct",
						productDto.getApiExtraInfo().isLiked());
				boolean isFocus = data
						.getBooleanExtra("isFocus", productDto.getBrand()
								.getApiExtraInfo().isAttented());
				if (productlocation < 0 || productlocation >= datas.size()) {
				} else {
					Log.i("TAG", "isAttended=====>" + isFocus
							+ "isLikeProduct=======>" + isLikeProduct);
					productDto.getApiExtraInfo().setLiked(isLikeProduct);
					productDto.getBrand().getApiExtraInfo()
							.setAttented(isFocus);
					UtilLog.i("FPageShowHot", "dataIndex==>" + productlocation
							+ ",likeCount==>" + likeCount + ",viewCount="
							+ viewCount);
					if (productDto != null) {
						APIExtraInfo apiExtraInfo = productDto
								.getApiExtraInfo();
						UtilLog.i("FPageShowHot",
								"showId==>" + productDto.getProductId()
										+ ",LikeNum==>"
										+ apiExtraInfo.getLikeCount()
										+ ",ViewNum="
										+ apiExtraInfo.getViewCount());

						boolean isUpdate = false;
						// Count changes override the liked flag set just above. Stored 10 likes
						// and returned 11 sets liked true. Returned 9 sets it false. A change in
						// view count alone keeps the flag and only copies the counts.
						if (apiExtraInfo.getLikeCount() != likeCount
								|| apiExtraInfo.getViewCount() != viewCount) {
							isUpdate = true;
						}

						if (isUpdate) {
							if (likeCount > apiExtraInfo.getLikeCount()) {
								apiExtraInfo.setLiked(true);
							} else if (likeCount < apiExtraInfo.getLikeCount()) {
								apiExtraInfo.setLiked(false);
							}
							apiExtraInfo.setLikeCount(likeCount);

							apiExtraInfo.setViewCount(viewCount);

							productDto.setApiExtraInfo(apiExtraInfo);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 下拉更新监听器
	private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Cancelling first keeps an older task from delivering results over the new page. A
			// refresh sends no listingDate, so it asks for the first page, and it passes
			// leftsideparams so any side-panel filter takes the place of the default request.
			cancelTask(task); // 任务取消
			newList.stopLoadMore(); // 停止加载
			task = new LoadNewTask(true, adapter, newList, mHandler, leftsideparams);
			task.execute(null, null, LoginManager.getCurrentUserId(), ProductType.NEW, 20);
			registerTask(task);
		}

		@Override
		public void onLoadMore() {
			cancelTask(task); // 任务取消
			newList.stopRefresh(); // 停止更新
			// A side-panel filter has no paging cursor, so a filtered list loads no more.
			if (!datas.isEmpty() && leftsideparams == null) {
				task = new LoadNewTask(false, adapter, newList, mHandler, null);
				// Load-more uses the last item's listing date in milliseconds as the paging
				// cursor. The arguments are, in order: listingDate, brandId, customerId,
				// productType and pageSize.
				task.execute(datas.getLast().getListingDate().getTime(), null, LoginManager.getCurrentUserId(), ProductType.NEW, 20);
				registerTask(task);
			} else {
				// 没有数据可以继续加载
				newList.stopLoadMore();
			}
		}
	};

	/**
	 * cancel(true) may interrupt the worker thread. A cancelled AsyncTask runs onCancelled instead
	 * of onPostExecute, so the list is not touched.
	 */
	void cancelTask(LoadNewTask task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	// 注册事件
	private PLA_AdapterView.OnItemClickListener onItemClick = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			Log.i("OnItemClickListener", "position:" + position + " headers:"
					+ newList.getHeaderViewsCount() + " footers:"
					+ newList.getFooterViewsCount() + " datas:" + datas.size());
			// 点击的是数据项时, 打开产品详情
			if (position < (datas.size() + newList.getHeaderViewsCount())
					&& position >= newList.getHeaderViewsCount()) {
				int dataIndex = position - newList.getHeaderViewsCount();
				ProductDTO pdto = datas.get(dataIndex);
				// Records the view in a separate background task before the detail page opens; the
				// detail page returns the index as productlocation.
				new AddViewProductTask(pdto.getProductId()).execute();
				Log.i("TAG", "position=======>>" + dataIndex);
				clickProduct = dataIndex;
				Intent intent = new Intent(getActivity()
						.getApplicationContext(),
						PageBrandProductDetail.class);
				intent.putExtra("product_data", pdto);
				intent.putExtra("data_index", dataIndex);
				startActivityForResult(intent, REQUESTCODE_PRODUCT_DETAIL);
			}
		}
	};

	/**
	 * 加载产品信息 到 list
	 * 
	 * @param isRefresh
	 *            是否为刷新, 刷新时清空原有数据
	 */
	public class LoadNewTask extends AsyncTask<Object, Integer, List<ProductDTO>> {
		/**
		 * Set once per task: whether to clear before adding, the adapter and list to update, the
		 * handler for the delayed stop, and the optional side-panel filter.
		 */
		private boolean isRefresh;
		private BaseAdapter adapter;
		private XListView xlist;
		private Handler handler;
		private Parameters parameters;

		public LoadNewTask(boolean isRefresh, BaseAdapter adapter,
				XListView xlist, Handler handler, Parameters parameters) {
			this.isRefresh = isRefresh;
			this.adapter = adapter;
			this.xlist = xlist;
			this.handler = handler;
			this.parameters = parameters;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != parameters) {
				// A filtered load scrolls to the top first, so new results are seen from their
				// start.
				xlist.smoothScrollToPosition(0);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<ProductDTO> doInBackground(Object... params) {

			UtilLog.i("LoaderProductsByBrandTask", "--开始准备请求--");
			List<ProductDTO> products = null;
			try {
				RestResult result = null;
				//如果请求参数为空,则执行,默认的请求方式,否则,执行侧边栏的 请求参数
				if(null == parameters){
					// Each null argument is left out of the map, so a refresh sends no listingDate
					// key. All varargs are ignored when parameters is set.
					HashMap<String, String> requestParam = new HashMap<String, String>();
					if (params[0] != null) {
						requestParam.put("listingDate",
								params[0].toString());
					}
					if (params[1] != null) {
						requestParam.put("brandId", params[1]
								.toString());
					}
					if (params[2] != null) {
						requestParam.put("customerId", params[2]
								.toString());
					}
					if (params[3] != null) {
						requestParam.put("productType", params[3]
								.toString());
					}
					if (params[4] != null) {
						requestParam.put("pageSize", params[4]
								.toString());
					}
					UtilLog.i("FPageNew", "--requestParam--:" + requestParam.toString());
					UtilLog.i("FPageNew", "--开始请求产品信息--");
					result = UtilRMI.getFashionAPI().listNewProducts(requestParam);
				}else {
					result = UtilRMI.getFashionAPI().listNewProducts(parameters);
				}
				
				// A null result throws here and is caught below. Any failure returns null, which
				// onPostExecute treats the same as an empty page.
				if (result.isSuccess()) {
					products = (List<ProductDTO>) result.getResult("products");
				} else {
					UtilLog.w("FPageNew", "加载产品失败");
				}
			} catch (Exception e) {
				UtilLog.w("FPageNew", "加载产品发生错误", e);
				return null;
			}

			return products;
		}

		@Override
		protected void onPostExecute(List<ProductDTO> result) {
			super.onPostExecute(result);
			//当parameters不为空,说明是侧边栏传过来的参数
			if (null != parameters) {
				FPageBrand brnadPage = (FPageBrand) getParentFragment();
				brnadPage.hideLoading();
			}
			
			if (result != null && result.size() > 0) {
				AdapterNewProduct newProductAdapter = (AdapterNewProduct) adapter;
				// A refresh replaces the list; a load-more appends after the last item.
				if (isRefresh) {
					newProductAdapter.getmData().clear();
				}
				newProductAdapter.getmData().addAll(result);
				// Stops the refresh header 100 ms later instead of at once.
				handler.postDelayed(new Runnable() {
					public void run() {
						xlist.stopRefresh();
					}
				}, 100);
				newProductAdapter.notifyDataSetChanged();
				// 加载成功后 开启上拉加载
				xlist.setPullLoadEnable(true);
				// Kept in step with the list's load-more setting; the scroll listener reads it to
				// decide on the "no more" toast.
				ispullLoadEnble = true;
			} else {
				UtilLog.w("LoaderProductsByBrandTask", "没有加载到新品信息");
				UtilDialog.showToast("亲，没有加载到内容~~",3000);
				// a filtered load that found nothing shows nothing
				if (null != parameters) {
					((AdapterNewProduct) adapter).getmData().clear();
					adapter.notifyDataSetChanged();
				}
				// An empty or failed page turns load-more off, so reaching the bottom shows the
				// throttled "no more" toast instead.
				xlist.setPullLoadEnable(false);
				ispullLoadEnble = false;
				xlist.stopRefresh();
			}
			// 显示侧边栏按钮
			btn_type.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives outside code the side panel container so its visibility can be set.
	 */
	public LinearLayout getBroadside_left_lay() {
		return broadside_left_lay;
	}
	
	/**
	 * 根据传过来的参数更新
	 * @param parameters
	 */
	public void loadProductByParameters(Parameters parameters) {
		leftsideparams = parameters;
		newList.setHeaderRefreshing();
	}

}

/*
 * Shows the signed-in user's collected products in a pull-to-refresh XListView whose adapter reads
 * the shared datas list. A pull-to-refresh runs LoaderMyLikeShowsTask in the background. Its
 * onPostExecute then runs on the UI thread and either replaces datas or inflates the empty hint
 * once. Load-more appends further results; an empty reply turns load-more off and clears
 * ispullLoadEnble, after which the scroll listener shows a throttled end-of-list toast. Tapping an
 * item opens the product detail page for a result, and onActivityResult copies the returned like,
 * view, comment and follow state back into that item.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterNewProduct;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import me.maxwin.view.XListView;

/**
 * 我的收藏
 */
public class PageMyCollect extends PageBase implements XListView.IXListViewListener {

	public final static String KEY_IMAGE_URI = "key_show_img_uri";
	
	public final static String KEY_IMAGE_QINIU_URI = "key_show_qiNiu_img_uri";
	
	/**
	 * Request code that item clicks use; onActivityResult handles it only when the result is
	 * RESULT_OK.
	 */
	private final static int REQUESTCODE_PRODUCT_DETAIL = 1;
	
	/** 跳转到详情的RequestCode **/
	public final static int VIEWSHOW_REQUEST_CODE = 3;
	/** 从详情界面返回的ResultCode **/
	public final static int VIEWSHOW_RESULT_CODE = 4;

	private ViewStub stub_emptyHint;
	private View emptyView;

	/** listView数据适配器 **/
	private AdapterNewProduct xListAdapter;

	/** 上次刷新的时间 **/
	private String lastRefreshTime;

	/**
	 * Static, so it is shared by every instance. It is reset to null before each refresh and set
	 * to the last item's product id after each non-empty load; the task only logs it.
	 */
	private static Long lastShowId;

	private XListView xListView;
	/**
	 * The adapter is given this exact list in findView, so it must be changed in place and
	 * followed by notifyDataSetChanged, never reassigned.
	 */
	private LinkedList<ProductDTO> datas = new LinkedList<ProductDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_like_show_page);

		this.init();
	}

	public void init() {
		this.findView();
		this.setListener();
		this.setTitle();
	}

	public void findView() {
		this.stub_emptyHint = (ViewStub) this.findViewById(R.id.stub_emptyHint);
		this.xListView = (XListView) this.findViewById(R.id.my_show_list);

		xListAdapter = new AdapterNewProduct(getApplicationContext());
		xListAdapter.setmData(datas);
		xListView.setAdapter(xListAdapter);

		xListView.setOnItemClickListener(onItemClickListener);

		xListView.setXListViewListener(this);
		// Enabled only at start; after the first refresh both branches of loadShowDatas turn
		// load-more off again.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		xListView
				.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(
							PLA_AbsListView view, int scrollState) {
						// Image loading pauses while a finger drags the list and resumes when it
						// settles; a fling falls to default and leaves the loader as it is.
						switch (scrollState) {
						case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲
							// 从新开始加载
							App.imageLoader.resume();
							break;
						case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动
							// 中止加载
							App.imageLoader.pause();
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(PLA_AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						/** 判断是否能继续上拉加载吧 **/
						if (xListView.getLastVisiblePosition() + 1 == totalItemCount
								&& xListView.getLastVisiblePosition() != 0
								&& xListView.getLastVisiblePosition() != 1
								&& !ispullLoadEnble) {
							// The first qualifying scroll sets both times equal, so no toast then.
							// E.g. seeded at 0 ms, a scroll at 400 ms shows nothing, and one at
							// 1100 ms shows the toast and moves toastshowtime2 to 1100.
							if (toastshowtime1 == null) {
								toastshowtime1 = new Date();
								toastshowtime2 = toastshowtime1;
							}

							toastshowtime1 = new Date();
							if ((toastshowtime1.getTime() - toastshowtime2
									.getTime()) >= 1000) {
								UtilDialog.showToast("~ 亲,木有了 ~");
								toastshowtime2 = toastshowtime1;
							}
						}
					}
				});
	}
	/**
	 * Starts true and only onLoadMore's empty or failed reply sets it false; nothing here sets it
	 * back.
	 */
	boolean ispullLoadEnble = true;
	Date toastshowtime1 = null;
	Date toastshowtime2 = null;

	public void setListener() {

	}

	/** 设置标题栏的相关信息 **/
	private void setTitle() {
		this.titleSetText("我的收藏");
		this.titleSetLeftBackButton();
	}

	/** 计算广告栏高度 **/  
	public int calculateADHeight(float width, float height) {
		// Scales a height to the screen width, keeping the aspect ratio, and rounds half up; e.g.
		// width 640, height 200 on a 1080 screen gives 1.6875 × 200 = 337.5, returned as 338.
		float f = (App.screenWidth / width) * height;
		return (int) (f + 0.5f);
	}


	@SuppressLint("SimpleDateFormat") @Override
	public void onRefresh() {
		// 修改刷新的时间
		if (TextUtils.isEmpty(lastRefreshTime))
			lastRefreshTime = "刚刚";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastRefreshTime = sdf.format(new Date());
		}
		xListView.setRefreshTime(lastRefreshTime);

		this.loadShowDatas(true);
	}

	public void loadShowDatas(boolean isShowLoading) {
		PageMyCollect.lastShowId = null;
		registerTask(new LoaderMyLikeShowsTask(isShowLoading) {
			@Override
			protected void onPostExecute(ArrayList<ProductDTO> result) {

				if (isShowLoading) {}

				// On a network error the old items stay and only the refresh indicator stops.
				if (isFailed) {
					xListView.stopRefresh();
					return;
				}

				// A non-empty reply replaces the whole list rather than merging.
				if (result != null && result.size() > 0) {
					datas.clear();
					stub_emptyHint.setVisibility(View.GONE);
					datas.addAll(result);
					PageMyCollect.lastShowId = datas.get(datas.size() - 1)
							.getProductId();
					xListView.setPullLoadEnable(false);
					xListAdapter.notifyDataSetChanged();
				} else {
					// A ViewStub can be inflated only once, so this guard inflates it on the first
					// empty reply; later empty replies just show it again and leave datas
					// unchanged. Refresh is also turned off here.
					if(emptyView == null)
					{
						datas.clear();
						xListAdapter.notifyDataSetChanged();
						emptyView = stub_emptyHint.inflate();
						TextView emptyHintView = (TextView) emptyView.findViewById(R.id.nodata_hint_tx);
						emptyHintView.setText("亲，看到想要购买的衣服就赶紧收藏吧~");
					}
					stub_emptyHint.setVisibility(View.VISIBLE);
					xListView.setPullLoadEnable(false);
					xListView.setPullRefreshEnable(false);

				}
				xListView.stopRefresh();
			}
		}).execute();

	}

	@Override
	public void onLoadMore() {
		// There is no isFailed check, so a failed request returns null and ends load-more exactly
		// like an empty reply.
		registerTask(new LoaderMyLikeShowsTask(false) {
			@Override
			protected void onPostExecute(ArrayList<ProductDTO> result) {

				if (result != null && result.size() > 0) {

					for (int i = 0; i < result.size(); i++) {
						datas.addLast(result.get(i));
					}
					PageMyCollect.lastShowId = datas.get(datas.size() - 1)
							.getProductId();

					xListAdapter.notifyDataSetChanged();

				} else {
					xListView.setPullLoadEnable(false);
					ispullLoadEnble = false;
					UtilDialog.showToast("~ 亲,木有了 ~");
				}
				xListView.stopLoadMore();
			}
		}).execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the detail page returns a lower like count than stored, the item is taken as
		// un-collected and removed. E.g. stored 5, returned 4 removes it; returned 6 updates the
		// counts.
		if (requestCode == VIEWSHOW_REQUEST_CODE
				&& resultCode == VIEWSHOW_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int dataIndex = extras.getInt("data_index");
				int likeCount = extras.getInt("likeCount");
				int commentCount = extras.getInt("commentCount");

				ProductDTO productDTO = datas.get(dataIndex);
				if (productDTO != null) {
					APIExtraInfo info = productDTO.getApiExtraInfo();
					boolean isUpdate = false;
					if (info.getLikeCount() != likeCount
							|| info.getCommentCount() != commentCount)
						isUpdate = true;

					if (isUpdate) {
					
					
						if(likeCount < info.getLikeCount())
						{
							datas.remove(productDTO);
						}else {
							info.setLikeCount(likeCount);
							info.setCommentCount(commentCount);
							productDTO.setApiExtraInfo(info);
						}
						xListAdapter.notifyDataSetChanged();
					}
				}
			}
		}

		// Runs regardless of the block above; only RESULT_OK results reach the switch.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_PRODUCT_DETAIL:
			Bundle extras = data.getExtras();
			int dataIndex = extras.getInt("productlocation");
			
			int likeCount = extras.getInt("likeCount");
			int viewCount = extras.getInt("viewCount");
			if (dataIndex < 0 || dataIndex >= datas.size()) {
				break;
			}
			
			ProductDTO productDto = datas.get(dataIndex);
			
			// When an extra is absent, the item's current liked or followed value is kept.
			boolean isLikeProduct = data.getBooleanExtra("isLikeProduct",
					productDto.getApiExtraInfo().isLiked());
			boolean isFocus = data.getBooleanExtra("isFocus",
					productDto.getBrand().getApiExtraInfo().isAttented());
			
			if(dataIndex >= 0 && dataIndex < datas.size()){
				datas.get(dataIndex).getApiExtraInfo().setLiked(isLikeProduct);
				datas.get(dataIndex).getBrand().getApiExtraInfo().setAttented(isFocus);

				if (productDto != null) {
					APIExtraInfo info = productDto.getApiExtraInfo();
					boolean isUpdate = false;
					if (info.getLikeCount() != likeCount
							|| info.getViewCount() != viewCount)
						isUpdate = true;

					if (isUpdate) {
						// The like flag follows the direction of the count change; e.g. stored 10
						// and returned 11 marks liked, while an unchanged count with a new view
						// count leaves the flag as set above.
						if(likeCount > info.getLikeCount()) {
							info.setLiked(true);
						}
						else if(likeCount < info.getLikeCount()){
							info.setLiked(false);
						}
						info.setLikeCount(likeCount);
						info.setViewCount(viewCount);
						productDto.setApiExtraInfo(info);
						xListAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	// OnItem的点击事件
	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("OnItemClickListener", "position:" + position + " headers:"
					+ xListView.getHeaderViewsCount() + " footers:"
					+ xListView.getFooterViewsCount() + " datas:"
					+ datas.size());
			// Positions include header rows, so the header count is subtracted; e.g. with one
			// header, position 3 is index 2. Taps on headers or footers do nothing.
			if (position < datas.size() + xListView.getHeaderViewsCount()
					&& position >= xListView.getHeaderViewsCount()) {
				int dataindex = 0;
				dataindex = position - xListView.getHeaderViewsCount();
				Intent intent = new Intent(getApplicationContext(),
						PageBrandProductDetail.class);
				// The cast needs ProductDTO to be Serializable at run time, otherwise it throws
				// ClassCastException.
				intent.putExtra("product_data", (Serializable) datas.get(dataindex));
				intent.putExtra("data_index", dataindex);
				PageMyCollect.this.startActivityForResult(intent,
						REQUESTCODE_PRODUCT_DETAIL);
			} else {
				// 超过列表最大长度
			}
		}
	};

	@Override
	protected void onResume() {
		 
		super.onResume();
		if(datas.size() == 0)
			xListView.setHeaderRefreshing();
	}
	
	@Override
	protected void onDestroy() {
		 
		super.onDestroy();
	}

	public static class LoaderMyLikeShowsTask extends
			AsyncTask<Long, Integer, ArrayList<ProductDTO>> {

		private boolean isShowLoaing = false;

		/**
		 * Set on the background thread in the catch block and read in onPostExecute, which
		 * AsyncTask runs after doInBackground finishes.
		 */
		protected boolean isFailed = false;

		public LoaderMyLikeShowsTask(boolean isShowLoaing) {
			super();
			this.isShowLoaing = isShowLoaing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoaing) {
			}

		}

		@Override
		protected ArrayList<ProductDTO> doInBackground(Long... params) {
			try {
				UtilLog.i("", "lastShowId ==> "
						+ String.valueOf(PageMyCollect.lastShowId));
				// The request sends only the current user id and two null arguments; neither
				// params nor lastShowId is passed.
				RestResult listShowDatas = UtilRMI.getFashionAPI()
						.listMyCollectProduct(LoginManager.getCurrentUserId(),
								null, null);
				if (listShowDatas != null && listShowDatas.isSuccess()) {
					// If "products" is not an ArrayList the cast throws inside the try, so it is
					// treated as a failure with isFailed set.
					return (ArrayList<ProductDTO>) listShowDatas
							.getResult("products");
				}
			} catch (Exception e) {
				UtilLog.w("FPageShow", "加载新的秀秀数据时发生网络错误" + e.getMessage(), e);
				isFailed = true;
			}
			// A failed call returns null with isFailed set. An unsuccessful result returns null,
			// which callers treat like an empty list.
			return null;
		}
	}

}

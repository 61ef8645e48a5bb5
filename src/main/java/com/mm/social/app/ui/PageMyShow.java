/*
 * Shows the signed-in user's own shows in a list with pull-to-refresh and load-more, and lets the
 * user add new shows from the camera, the gallery or a clothing page. loadShowDatas resets the
 * static lastShowId cursor and replaces the list. onLoadMore pages on from that cursor and
 * appends. Both run LoaderShowDatasTask against listShowByCustId. The title button opens a panel
 * that is inflated once and filled from showList, which loadShowDatas fetches through a hot-show
 * task; onActivityResult merges the add, view and delete results back into datas.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterShow;
import com.mm.social.app.ui.fragment.FPageShow;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.maxwin.view.XListView;

/**
 * 描述: 个人中心的我的秀
 */
public class PageMyShow extends PageBase implements XListView.IXListViewListener {
	/** 添加秀场照片请求码 */
	public static final int ADDSHOW_REQUEST_CODE = 1;
	/** 添加秀场照片返回码 */
	public static final int ADDSHOW_RESULT_CODE = 2;
	/** 查看、评论秀场照片请求码 */
	public static final int VIEWSHOW_REQUEST_CODE = 3;

	/**
	 * Result code from the view page that carries updated like and view counts; onActivityResult
	 * matches it together with VIEWSHOW_REQUEST_CODE.
	 */
	public static final int VIEWSHOW_RESULT_CODE = 4;
	/** 图片地址KEY */
	public static final String KEY_IMAGE_URI = "key_show_img_uri";
	/** 七牛图片地址KEY */
	public static final String KEY_IMAGE_QINIU_URI = "key_show_qiNiu_img_uri";

	/** ListView适配器 */
	private AdapterShow xListAdapter;
	/** 滚动加载ListView */
	private XListView xListView;
	/** 有数据展示ListView,否则显示空数据过渡图 */
	private ViewStub stub_emptyHint;
	/**
	 * Stays null until the first empty, non-failed load inflates stub_emptyHint; the null check
	 * keeps that inflation to a single call.
	 */
	private View emptyView;
	/** 加载数据的LoadingIco */
	private static LinearLayout loading;
	/** 保存秀场实体数据 */
	private LinkedList<ShowDTO> datas = new LinkedList<ShowDTO>();
	/** ListView最后刷新数据里的时间 */
	private String lastRefreshTime;

	/** 存储获取下页秀场数据最后一个秀场id */
	private static Long lastShowId;

	/** 拍照获取图片请求码 */
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

	/** 相册获取图片请求码 */
	private final int ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
	/**
	 * The to-show panel after stub_toShow is inflated; it is null until initToShowView first runs,
	 * and setTitle reads its visibility.
	 */
	private View stbu_toShow_cntView;
	private ViewStub stub_toShow;
	/**
	 * Tracks whether load-more is still allowed; onScroll reads it to decide whether to show the
	 * end-of-list toast.
	 */
	boolean ispullLoadEnble = true;
	/**
	 * These two timestamps limit the end-of-list toast in onScroll to at most one per 1000 ms.
	 */
	Date toastshowtime1 = null;
	Date toastshowtime2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before loadShowDatas, because the task's callbacks use xListView, the
		// adapter and the static loading view that findView sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_show_page);
		init();
		try {
			// A random file name under the storage directory becomes the camera output target for
			// this activity. Without a storage card, imageUri stays null, and a later capture
			// fails inside handleCaptureCallback's catch.
			File file = new File(UtilFile.getStorgeDir(), UUID.randomUUID().toString());
			imageUri = Uri.fromFile(file);
		} catch (SDCardNotFoundException e) {
			UtilLog.w(getClass().getSimpleName(), "未找到存储卡", e);
		}
		loadShowDatas(true);
	}

	@Override
	protected void onDestroy() {
		// The static view reference is dropped so the finished activity can be collected.
		if (loading == findViewById(R.id.loading_lay)) {
			loading = null;
		}
		super.onDestroy();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		/******************************/
		/** 加载布局 **/
		/******************************/
		stub_emptyHint = (ViewStub) findViewById(R.id.stub_emptyHint);
		// The adapter holds the same datas list that the tasks change, so each change only needs
		// notifyDataSetChanged.
		xListView = (XListView) findViewById(R.id.my_show_list);
		xListAdapter = new AdapterShow(getApplicationContext());
		xListAdapter.setmData(datas);
		xListView.setAdapter(xListAdapter);
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(this);
		// 设置 允许下拉加载数据
		xListView.setPullLoadEnable(true);
		// 设置 允许下拉刷新
		xListView.setPullRefreshEnable(true);
		xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// 设置 停止加载
				switch (scrollState) {
				// Image loading pauses while a finger drags the list and resumes when scrolling
				// stops; a fling leaves it unchanged.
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
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// The toast fires only when the last row is visible, the list has more than two
				// rows, and load-more has been turned off. The first call sets both timestamps to
				// the same time, so the difference is 0 and no toast shows; a call 1200 ms later
				// shows it and moves toastshowtime2 forward.
				if (xListView.getLastVisiblePosition() + 1 == totalItemCount) {
					if (xListView.getLastVisiblePosition() != 0) {
						if (xListView.getLastVisiblePosition() != 1) {
							if (!ispullLoadEnble) {
								if (toastshowtime1 == null) {
									toastshowtime1 = new Date();
									toastshowtime2 = toastshowtime1;
								}
								toastshowtime1 = new Date();
								if (toastshowtime1.getTime() - toastshowtime2.getTime() >= 1000) {
									UtilDialog.showToast("~ 亲,木有了 ~");
									toastshowtime2 = toastshowtime1;
								}

							}
						}
					}
				}
			}
		});
		loading = (LinearLayout) findViewById(R.id.loading_lay);
		stub_toShow = (ViewStub) findViewById(R.id.stub_toShow);
	}

	public void setListener() {

	}

	/**
	 * 设置标题
	 */
	@SuppressWarnings("deprecation")
	private void setTitle() {
		// When the to-show panel is visible, its own title with a back button is kept; otherwise
		// the list title is shown, and its right button opens the panel.
		if (stbu_toShow_cntView != null && stbu_toShow_cntView.getVisibility() == View.VISIBLE) {
			setToShowViewTitle();
		} else {
			titleSetText(R.string.person_my_show);
			titleSetLeftBackButton();
			titleSetRightButton(R.string.title_show_right_button, onShowListener);
		}
	}

	private View.OnClickListener onShowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initToShowView();
		}
	};

	@Override
	public void onLoadMore() {
		// This subclass keeps lastShowId as it is, so the request continues after the last loaded
		// show instead of starting over.
		class LoadMoreShowDatasTask extends LoaderShowDatasTask {

			LoadMoreShowDatasTask(boolean isShowLoaing) {
				super(isShowLoaing);
			}

			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				// Results are appended, and the cursor moves to the new last id. Example: rows
				// 1..20 loaded, the next page returns 21..40, and lastShowId becomes the id of row
				// 40.
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						datas.addLast(result.get(i));
					}
					lastShowId = datas.get(datas.size() - 1).getShowId();
					xListView.setPullLoadEnable(true);
					xListAdapter.notifyDataSetChanged();
				} else {
					// An empty result and a failed request, which returns null, both end up here:
					// load-more is switched off and the flag that onScroll uses is cleared.
					xListView.setPullLoadEnable(false);
					ispullLoadEnble = false;
					UtilDialog.showToast("~ 亲,木有了 ~");
				}
				xListView.stopLoadMore();
			}
		}
		registerTask(new LoadMoreShowDatasTask(false)).execute(getCurrentUserId());
	}

	private Uri imageUri;
	/** 当前秀的类型 */
	private String showType = "1";

	/**
	 * 获得当前登录用户客户ID
	 * 
	 * @return 当前用户客户ID
	 */
	public Long getCurrentUserId() {
		// Returns 0 when nobody is logged in; the server query then runs with customer id 0.
		return LoginManager.hasLogin() ? LoginManager.user().getCustomerId() : Long.valueOf(0L);
	}

	private void achieveFromPhotos() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 启动相机拍照
	 */
	private void achieveFromCamera() {
		// The camera writes to imageUri, so the result intent is not needed to find the picture.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 获取图片回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The branches run in order. ADDSHOW_REQUEST_CODE and CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
		// are both 1, so a camera result reaches handleCaptureCallback only through the last
		// branch, with RESULT_OK.
		if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == VIEWSHOW_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int dataIndex = extras.getInt("data_index");
				int likeCount = extras.getInt("likeCount");
				int viewCount = extras.getInt("viewCount");
				// An index outside datas yields null, so a stale position cannot update the wrong
				// row.
				ShowDTO showDto = dataIndex >= 0 && dataIndex < datas.size() ? datas.get(dataIndex) : null;
				UtilLog.i("FPageShowHot", "dataIndex==>" + dataIndex + ",likeCount==>" + likeCount + ",viewCount="
						+ viewCount);
				if (showDto != null) {
					APIExtraInfo info = showDto.getApiExtraInfo();
					UtilLog.i("FPageShowHot", "showId==>" + showDto.getShowId() + ",LikeNum==>" + info.getLikeCount()
							+ ",ViewNum=" + info.getViewCount());
					boolean isUpdate = false;
					if (info.getLikeCount() != likeCount || info.getViewCount() != viewCount) {
						isUpdate = true;
					}

					if (isUpdate) {
						// The liked flag follows the change in count. Example: stored count 5 and
						// returned 6 sets liked to true; returned 4 sets it to false; equal counts
						// leave it as it was.
						if (likeCount > info.getLikeCount()) {
							info.setLiked(true);
						} else if (likeCount < info.getLikeCount()) {
							info.setLiked(false);
						}
						info.setLikeCount(likeCount);
						info.setViewCount(viewCount);
						showDto.setApiExtraInfo(info);

						xListAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == ADDSHOW_REQUEST_CODE && resultCode == ADDSHOW_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// A successful add closes the to-show panel and restores the list title before the
				// new show is inserted.
				if (stbu_toShow_cntView != null && stbu_toShow_cntView.getVisibility() == View.VISIBLE) {
					stub_toShow.setVisibility(View.GONE);
					setTitle();
				}

				ShowDTO showDto = (ShowDTO) extras.get("data_showDto");
				if (showDto != null) {
					// The new show goes in at position 0, so it appears first without a reload.
					// lastShowId is unchanged because it tracks the end of the list.
					datas.add(0, showDto);
					xListAdapter.notifyDataSetChanged();
					stub_emptyHint.setVisibility(View.GONE);

				}
			} else {
				// Without extras the added show is not available here, so the whole first page is
				// fetched again.
				loadShowDatas(true);
			}
		} else if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == PageShowContent.DELETE_SHOWDTO_RESCODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int dataIndex = extras.getInt("data_index");// 获得对应数据在datas里的位置
				// The row is removed by the index that the view page returns. This index was set
				// in onItemClick and is checked against the current size.
				if (dataIndex >= 0 && dataIndex < datas.size()) datas.remove(dataIndex);
				xListAdapter.notifyDataSetChanged();
			} else {
				loadShowDatas(true);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				handleCaptureCallback(data);
				break;
			case ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE:
				handlePhotoCallback(data);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 相机拍照后获取图片回调
	 * 
	 * @param data
	 *            回设Intent对象
	 */
	private void handleCaptureCallback(Intent data) {
		try {
			// The same imageUri is used for every capture in this activity, so the old memory and
			// disc cache entries are removed to keep a previous photo from being shown.
			MemoryCacheUtil.removeFromCache(imageUri.toString(), App.imageLoader.getMemoryCache());
			DiscCacheUtil.removeFromCache(imageUri.toString(), App.imageLoader.getDiscCache());
			UtilLog.i("FPageShow", "handleCaptureCallback==>拍照后图片地址：" + imageUri.toString());
			forwardAddPage(imageUri.toString());
		} catch (Exception e) {
			UtilDialog.showToast("保存图片失败,请插入SD卡");
			UtilLog.w("FPageShow", "保存图片失败" + e.getMessage());
		}
	}

	/**
	 * 从相册取出图片回调
	 * 
	 * @param data
	 *            回调Intent对象
	 */
	private void handlePhotoCallback(Intent data) {
		Uri selectedImage = data.getData();
		// The gallery returns a content URI; it is turned into a file path, and a null path stops
		// the flow with a toast.
		String picturePath = UtilFile.getPicturePath(getContentResolver(), selectedImage);
		if (picturePath == null) {
			UtilDialog.showToast("获取图片失败");
			return;
		}
		Uri imageSrc = Uri.parse("file://" + picturePath);
		UtilLog.i("FPageShow", "handlePhotoCallback==>相册图片地址：" + imageSrc.toString());
		forwardAddPage(imageSrc.toString());
	}

	/**
	 * 转到PageShowAdd界面并进行逻辑处理
	 * 
	 * @param localPath
	 *            本地图片地址
	 */
	private void forwardAddPage(String localPath) {
		Intent it = new Intent();
		it.setClass(this, PageShowAdd.class);
		it.putExtra(KEY_IMAGE_URI, localPath);
		// showType ("1" or "2", set by the panel buttons) tells the add page which kind of show is
		// being posted.
		it.putExtra("showType", showType);
		startActivityForResult(it, ADDSHOW_REQUEST_CODE);
	}

	/**
	 * Static, so it reads the static loading view and lastShowId. Any failure yields null and
	 * sets failed.
	 */
	public static class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>> {

		/**
		 * When true, onPreExecute shows the shared loading view; the loadShowDatas subclass hides
		 * it again in onPostExecute.
		 */
		private boolean isShowLoaing;
		/**
		 * Read by subclasses in onPostExecute to tell a failed request apart from an empty list.
		 */
		boolean failed;

		public LoaderShowDatasTask(boolean isShowLoaing) {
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
		protected ArrayList<ShowDTO> doInBackground(Long... params) {

			ArrayList<ShowDTO> result = null;
			try {
				// The second argument is null, and lastShowId is the paging cursor: null asks for
				// the first page, otherwise the page after that show.
				RestResult rest = UtilRMI.getFashionAPI().listShowByCustId(params[0], null, lastShowId);
				// failed is set from the server status, while the list is still read from the
				// response; onPostExecute checks the list first.
				failed = !rest.isSuccess();
				result = (ArrayList<ShowDTO>) rest.getResult("showDtoList");

			} catch (Exception e) {
				failed = true;
				UtilLog.w("FPageShow", "加载新的秀秀数据时发生网络错误" + e.getMessage(), e);
			}
			return result;

		}

	}

	class SaveShowTask extends AsyncTask<ShowDTO, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(ShowDTO... params) {
			RestResult result = null;
			try {
				// Returns null when the call throws, so callers must handle a null RestResult.
				result = UtilRMI.getFashionAPI().addShow(params[0]);
			} catch (Exception e) {

				UtilLog.w("ShowAdd", "发布秀秀时发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}

	public void loadShowDatas(final boolean isShowLoading) {
		// Clearing the cursor makes the task fetch the first page; the success branch below sets
		// it again.
		lastShowId = null;

		registerTask(new LoaderShowDatasTask(isShowLoading) {

			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				if (isShowLoading) {
					UtilLoading.hideLoading(loading);
				}
				if (result != null && result.size() > 0) {
					// A non-empty result replaces the whole list, so items added by load-more
					// before a refresh are dropped.
					datas.clear();
					stub_emptyHint.setVisibility(View.GONE);
					datas.addAll(result);
					lastShowId = datas.get(datas.size() - 1).getShowId();
					xListView.setPullLoadEnable(true);
					ispullLoadEnble = true;
					xListAdapter.notifyDataSetChanged();
					// A first page of fewer than 20 items means there is nothing more, so
					// load-more is disabled. The flag used by onScroll stays true here, so no
					// toast follows.
					if (result.size() < 20) {
						xListView.setPullLoadEnable(false);
					}

				} else if (failed) {
					// The shown rows stay, and the cursor is set back after the last of them.
					if (!datas.isEmpty()) lastShowId = datas.getLast().getShowId();
					UtilDialog.showToast("加载数据失败");
				} else {
					// The empty hint is inflated and its text set only once; later empty loads
					// only make it visible again.
					if (emptyView == null) {
						datas.clear();
						xListAdapter.notifyDataSetChanged();
						emptyView = stub_emptyHint.inflate();
						((TextView) emptyView.findViewById(R.id.nodata_hint_tx)).setText("亲，您还没有发布属于自己的秀秀,赶紧发布秀秀吧~~");
					}
					stub_emptyHint.setVisibility(View.VISIBLE);
					// With nothing to show, pull-to-load is disabled; pull-to-refresh stays enabled.
					xListView.setPullLoadEnable(false);
					xListView.setPullRefreshEnable(true);

				}
				// stopRefresh runs on every path, so the pull-to-refresh header is always reset.
				xListView.stopRefresh();
			}
		}).execute(getCurrentUserId());
		// This load is separate and fills showList for the to-show panel; a failed or null result
		// leaves the previous list.
		loadHotShowTask = new FPageShow.LoadHotShowTask() {
			@Override
			protected void onPostExecute(RestResult result) {
				super.onPostExecute(result);
				if (result != null && result.isSuccess()) {
					showList = (List<ShowDTO>) result.getResult("showDtoList");
				}
			}
		};
		loadHotShowTask.execute();
	}

	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			Log.v("onItemClick", "position:" + position);
			// location subtracts one header row. With one header and three items, the check admits
			// positions 1 to 3, which map to indexes 0 to 2.
			int location = position - 1;

			if (position < xListView.getHeaderViewsCount() + xListAdapter.getmData().size()
					&& position >= xListView.getHeaderViewsCount()) {
				ShowDTO showDTO = xListAdapter.getmData().get(location);

				Intent intent = new Intent(PageMyShow.this, PageShowContent.class);
				// The index goes to the detail page, and onActivityResult uses it to update or
				// remove the same row.
				intent.putExtra("data_index", location);
				intent.putExtra("data_showDto", showDTO);
				startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);

			}

		}
	};

	private View.OnClickListener onClothListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(PageMyShow.this, PageShowCloth.class);
			intent.putExtra("showType", showType);
			// Uses ADDSHOW_REQUEST_CODE, so a show posted from the clothing page is handled like
			// one posted from the add page.
			startActivityForResult(intent, ADDSHOW_REQUEST_CODE);
		}
	};

	private View.OnClickListener onFromPhotoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromPhotos();
		}
	};

	private View.OnClickListener onFromCameraListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromCamera();
		}
	};

	/**
	 * Filled by the hot-show task that loadShowDatas starts. The panel is inflated only once, so
	 * its slots show whatever this list holds when it is first opened.
	 */
	private List<ShowDTO> showList = new ArrayList<ShowDTO>();
	private FPageShow.LoadHotShowTask loadHotShowTask;

	/**
	 * 拍搭秀
	 */
	public void initToShowView() {
		if (stbu_toShow_cntView == null) {
			// The ViewStub can be inflated only once, so later calls skip to the title and
			// visibility steps.
			stbu_toShow_cntView = stub_toShow.inflate();

			// Three columns with 9 px of gaps. Example: a 720 px screen gives (720 - 9) / 3 = 237.
			int imaWidth = (App.screenWidth - 9) / 3;
			// 上传真人和平铺的图片按钮
			ImageView top_posing = (ImageView) stbu_toShow_cntView.findViewById(R.id.show_pre_img_posing);
			ImageView top_reality = (ImageView) stbu_toShow_cntView.findViewById(R.id.show_pre_img_reality);
			// 展示图片
			ImageView reality_img = (ImageView) stbu_toShow_cntView.findViewById(R.id.reality_img);
			ImageView posing_img = (ImageView) stbu_toShow_cntView.findViewById(R.id.posing_img);
			// 热门秀图片及喜欢数
			ImageView real_people1 = (ImageView) stbu_toShow_cntView.findViewById(R.id.real_people1);
			TextView people1_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.real_people1_count);
			ImageView real_people2 = (ImageView) stbu_toShow_cntView.findViewById(R.id.real_people2);
			TextView people2_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.real_people2_count);
			ImageView real_people4 = (ImageView) stbu_toShow_cntView.findViewById(R.id.real_people4);
			TextView people4_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.real_people4_count);
			ImageView real_reality_img = (ImageView) stbu_toShow_cntView.findViewById(R.id.reality_img);
			TextView reality_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.reality_img_count);
			ImageView posing_photo1 = (ImageView) stbu_toShow_cntView.findViewById(R.id.posing_photo1);
			TextView posing1_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.posing_photo1_count);
			ImageView posing_photo2 = (ImageView) stbu_toShow_cntView.findViewById(R.id.posing_photo2);
			TextView posing2_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.posing_photo2_count);
			ImageView posing_photo4 = (ImageView) stbu_toShow_cntView.findViewById(R.id.posing_photo4);
			TextView posing4_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.posing_photo4_count);
			ImageView real_posing_img = (ImageView) stbu_toShow_cntView.findViewById(R.id.posing_img);
			TextView posing_likecount = (TextView) stbu_toShow_cntView.findViewById(R.id.posing_img_count);

			if (showList != null) {
				int size = showList.size();
				ShowDTO dto = null;
				try {
					// Up to eight hot shows map to fixed slots. Index 2 goes to reality_img and
					// index 6 to posing_img; a null entry leaves its slot empty.
					if (size >= 1) {
						dto = showList.get(0);
						if (dto != null) {
							initTopShow(dto, people1_likecount, real_people1);
						}
					}
					if (size >= 2) {
						dto = showList.get(1);
						if (dto != null) {
							initTopShow(dto, people2_likecount, real_people2);
						}
					}
					if (size >= 3) {
						dto = showList.get(2);
						if (dto != null) {
							initTopShow(dto, reality_likecount, real_reality_img);
						}
					}
					if (size >= 4) {
						dto = showList.get(3);
						if (dto != null) {
							initTopShow(dto, people4_likecount, real_people4);
						}
					}
					if (size >= 5) {
						dto = showList.get(4);
						if (dto != null) {
							initTopShow(dto, posing1_likecount, posing_photo1);
						}
					}

					if (size >= 6) {
						dto = showList.get(5);
						if (dto != null) {
							initTopShow(dto, posing2_likecount, posing_photo2);
						}
					}
					if (size >= 7) {
						dto = showList.get(6);
						if (dto != null) {
							initTopShow(dto, posing_likecount, real_posing_img);
						}
					}

					if (size >= 8) {
						dto = showList.get(7);
						if (dto != null) {
							initTopShow(dto, posing4_likecount, posing_photo4);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The upload buttons span two columns. With imaWidth 237 they are 474 px wide and 474
			// * 238 / 684 = 164 px high in integer math.
			imagebtn_params.height = 2 * imaWidth * 238 / 684;
			imagebtn_params.width = 2 * imaWidth;
			top_reality.setLayoutParams(imagebtn_params);
			top_posing.setLayoutParams(imagebtn_params);

			RelativeLayout.LayoutParams image_course = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// For imaWidth 237, the height is 237 * 373 / 336 = 263 px.
			image_course.height = imaWidth * 373 / 336;
			image_course.width = imaWidth;
			real_people4.setLayoutParams(image_course);
			posing_photo4.setLayoutParams(image_course);

			RelativeLayout.LayoutParams image_example = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			image_example.height = imaWidth * 373 / 336;
			image_example.width = imaWidth;
			reality_img.setLayoutParams(image_example);
			posing_img.setLayoutParams(image_example);

			RelativeLayout.LayoutParams image_example2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// For imaWidth 237, the height is 237 * 506 / 337 + 6 = 355 + 6 = 361 px.
			image_example2.height = imaWidth * 506 / 337 + 6;
			image_example2.width = imaWidth;
			real_people1.setLayoutParams(image_example2);
			real_people2.setLayoutParams(image_example2);
			posing_photo1.setLayoutParams(image_example2);
			posing_photo2.setLayoutParams(image_example2);

			top_reality.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilLog.i("", "真人实拍");
					// showType is set before the dialog opens, because whichever source the user
					// then picks reads it when the add page starts.
					showType = "1";
					UtilDialog.showSelectPhotoDialog(PageMyShow.this, v, onFromPhotoListener, onFromCameraListener,
							onClothListener, "选择添加方式");
				}
			});

			top_posing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilLog.i("", "平铺摆拍");
					showType = "2";

					UtilDialog.showSelectPhotoDialog(PageMyShow.this, v, onFromPhotoListener, onFromCameraListener,
							onClothListener, "选择添加方式");
				}
			});

		}
		setToShowViewTitle();
		// After inflation, ViewStub.setVisibility applies to the inflated view, which is the view
		// setTitle checks.
		stub_toShow.setVisibility(View.VISIBLE);
	}

	/**
	 * 拍搭秀时设置标题
	 */
	private void setToShowViewTitle() {
		titleReset();
		titleSetText(R.string.title_show_right_button);

		titleSetLeftButton(R.string.title_back_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the panel first makes setTitle see it as gone and restore the list title.
				stub_toShow.setVisibility(View.GONE);
				setTitle();
			}
		});
	}

	/**
	 * 设置拍搭秀中的图片信息
	 * 
	 * @param showDto
	 *            用于为每个UI赋值的数据源
	 * @param countTv
	 *            喜欢总数组件
	 * @param picImg
	 *            图片组件
	 */
	private void initTopShow(final ShowDTO showDto, TextView countTv, ImageView picImg) {
		// The like count is shown as plain text, and each image is loaded at one third of the
		// screen width.
		countTv.setText("" + showDto.getApiExtraInfo().getLikeCount());
		picImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTopShowClick(showDto);

			}
		});
		App.imageLoader.displayImage(
				UtilUrl.getFullImageUrlWithWidth2(showDto.getPicPath(), App.screenWidth / 3), picImg);
	}

	private void onTopShowClick(ShowDTO showDto) {
		Intent intent = new Intent(this, PageShowContent.class);
		intent.putExtra("data_showDto", showDto);
		// startActivity is used instead of startActivityForResult, so changes made on this detail
		// page do not come back to this screen.
		startActivity(intent);
	}

	/**
	 * 描述: 按屏幕宽度计算ImageView图片固定显示高度
	 * 
	 * @param bitmap_width
	 *            图片原始宽度
	 * @param bitmap_height
	 *            图片原始高度
	 * @return 所需高度
	 */
	public int calculateADHeight(float bitmap_width, float bitmap_height) {
		// Scales the height to the screen width and rounds by adding 0.5. Example: a 720 px screen
		// and a 600x400 image give 720 / 600 * 400 = 480.
		int resHeight = (int) ((App.screenWidth / bitmap_width * bitmap_height) + 0.5f);
		return resHeight;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The first refresh shows the text "刚刚"; later refreshes show the current time as
		// yyyy-MM-dd HH:mm.
		if (TextUtils.isEmpty(lastRefreshTime)) {
			lastRefreshTime = "刚刚";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastRefreshTime = sdf.format(new Date());
		}
		xListView.setRefreshTime(lastRefreshTime);
		// false keeps the full loading view hidden, because the list's pull-to-refresh header
		// already shows progress.
		loadShowDatas(false);
	}

}

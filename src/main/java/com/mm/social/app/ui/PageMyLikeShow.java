/*
 * Shows the current user's liked shows as a pull-to-refresh, load-more list and opens
 * PageShowContent for a tapped row. A refresh runs loadShowDatas, which resets the static
 * lastShowId cursor and replaces datas with the first page. onLoadMore appends the page after that
 * cursor. Both run a LoaderMyLikeShowsTask whose background call reads lastShowId at the moment it
 * runs. datas is handed to the adapter in findView, and each change to it is followed by
 * notifyDataSetChanged. When an opened show returns new like and view counts, onActivityResult
 * writes them into the matching row.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterShow;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import me.maxwin.view.XListView;

public class PageMyLikeShow extends PageBase implements XListView.IXListViewListener {

	public static final String KEY_IMAGE_URI = "key_show_img_uri";

	/** 图片URL,用于七牛裁切 */
	public static final String KEY_IMAGE_QINIU_URI = "key_show_qiNiu_img_uri";

    /**
     * Request code sent by onItemClick, and the result code onActivityResult expects back before
     * it reads the returned counts.
     */
    public static final int VIEWSHOW_REQUEST_CODE = 3;
    public static final int VIEWSHOW_RESULT_CODE = 4;
	/** 界面控件 */
	private ViewStub stub_emptyHint;
	private XListView xListView;
	private AdapterShow xListAdapter;
	private LinearLayout loading;
	private View emptyView;

    /**
     * Rows in list order; the last row's show id becomes the paging cursor.
     */
    private LinkedList<ShowDTO> datas = new LinkedList<ShowDTO>();
    /**
     * Static, so it is shared by every instance and can be read from the static task class; null
     * asks the server for the first page.
     */
    private static Long lastShowId = null;
	private String lastRefreshTime;

	/**
	 * Stays true until a load-more returns an empty page; only then does reaching the list end
	 * trigger the throttled toast in onScroll. toastshowtime2 holds when that toast last showed.
	 */
	boolean ispullLoadEnble=true;
	Date toastshowtime1=null;
	Date toastshowtime2=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_like_show_page);
		init();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		stub_emptyHint = (ViewStub) findViewById(R.id.stub_emptyHint);
		xListView = (XListView) findViewById(R.id.my_show_list);
		xListAdapter = new AdapterShow(getApplicationContext());
		xListAdapter.setmData(datas);
		xListView.setAdapter(xListAdapter);
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(PageMyLikeShow.this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// Image loading pauses while a finger drags the list and resumes once it stops;
				// any other state falls to default and changes nothing.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// 恢复滑动
					App.imageLoader.resume();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					// 正常滑动
					App.imageLoader.pause();
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last item is visible, its position is beyond 1 and paging has
				// ended. The first hit only sets both times, so the toast waits a second: hits at
				// 0, 400 and 1100 ms give one toast at 1100 ms, after which toastshowtime2 becomes
				// 1100.
				if (xListView.getLastVisiblePosition() + 1 == totalItemCount
						&&xListView.getLastVisiblePosition() != 0 && xListView.getLastVisiblePosition() != 1 && !ispullLoadEnble) {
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
		});
		loading = (LinearLayout) findViewById(R.id.loading_lay);
	}

	public void setListener() {
	}

	private void setTitle() {
		titleSetText(R.string.person_my_like_show);
		titleSetLeftBackButton();
	}

	/**
	 * Scales an image of width by height to the screen width while keeping its ratio, rounded to
	 * the nearest pixel: 640 by 320 on a 1080-wide screen gives 1080 / 640 * 320 + 0.5 = 540.5,
	 * truncated to 540.
	 */
	public int calculateADHeight(float width, float height) {
		int resHeight = (int) (((App.screenWidth / width) * height) + 0.5f);
		return resHeight;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The first refresh shows a fixed label and later ones show the current time as yyyy-MM-dd
		// HH:mm, so the label gives the time of the refresh now starting.
		if (TextUtils.isEmpty(lastRefreshTime)) {
			lastRefreshTime = "刚刚";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastRefreshTime = sdf.format(new Date());
		}
		xListView.setRefreshTime(lastRefreshTime);
		loadShowDatas(true);
	}

	/**
	 * 加载我喜欢的秀秀数据
	 */
	public void loadShowDatas(boolean isShowLoading) {
		// Reset before the task starts so that the background call fetches the first page.
		lastShowId = null;
		registerTask(new LoaderMyLikeShowsTask(isShowLoading) {
			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				if (isShowLoading) {
				}
				if (result == null) {
					// The shown rows stay, and the cursor is set back after the last of them.
					if (!datas.isEmpty()) lastShowId = datas.getLast().getShowId();
					xListView.stopRefresh();
					return;
				}
				// 无数据时显示emptyView
				if (result == null || result.size() <= 0) {
					if (emptyView == null) {
						datas.clear();
						xListAdapter.notifyDataSetChanged();
						emptyView = stub_emptyHint.inflate();
						TextView tx = (TextView) emptyView.findViewById(R.id.nodata_hint_tx);
						tx.setText("亲，看到喜欢的秀秀就赶紧点'心'吧~~");
					}
					stub_emptyHint.setVisibility(View.VISIBLE);
					// 设置xListView为不可拉动和刷新
					xListView.setPullLoadEnable(false);
					xListView.setPullRefreshEnable(false);
				} else {
					// A non-empty page replaces all rows and moves the cursor to its last show.
					datas.clear();
					stub_emptyHint.setVisibility(View.GONE);
					datas.addAll(result);
					lastShowId = datas.get(datas.size() - 1).getShowId();
					xListView.setPullLoadEnable(true);
					ispullLoadEnble=true;
					xListAdapter.notifyDataSetChanged();
					// A page under 20 rows is taken as the last one, so load-more is turned off;
					// ispullLoadEnble stays true, so the end-of-list toast does not show.
					if (result.size() < 20) {
						xListView.setPullLoadEnable(false);
					}
				}
				xListView.stopRefresh();
			}
		}).execute();
	}

    /**
     * Fetches one page of the current user's liked shows after lastShowId. It returns null on a
     * failed result or any exception, and callers then leave the list as it is.
     */
    public static class LoaderMyLikeShowsTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>> {

		private boolean isShowLoaing;

		public LoaderMyLikeShowsTask(boolean isShowLoaing) {
			this.isShowLoaing = isShowLoaing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoaing) {
			}
		}

		@Override
        protected ArrayList<ShowDTO> doInBackground(Long... params) {
            ArrayList<ShowDTO> result = null;
			try {
                UtilLog.i("", "lastShowId ==> " + String.valueOf(lastShowId));
				RestResult rest = UtilRMI.getFashionAPI().listMyLikeShows(LoginManager.getCurrentUserId(),
						null, lastShowId, null);
                // A success with no showDtoList becomes an empty list, so callers can tell no more
                // rows (empty) from a failure (null).
                result = (ArrayList<ShowDTO>) rest.getResult("showDtoList");
                if (result == null && rest.isSuccess()) {
                    result = new ArrayList<ShowDTO>();
                }
			} catch (Exception e) {
				UtilLog.w("FPageShow", "加载新的秀秀数据时发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}

	@Override
	public void onLoadMore() {
		// Appends the next page. An empty result ends paging for good and shows the "no
		// more" toast.
		class LoadMoreTask extends LoaderMyLikeShowsTask {

			LoadMoreTask(boolean isShowLoaing) {
				super(isShowLoaing);
			}

			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				// A failed load (null) leaves rows, cursor and paging as they are and only stops
				// the footer.
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						datas.addLast(result.get(i));
					}
					// The cursor moves to the last appended show so the next load-more continues
					// after it.
					lastShowId = datas.get(datas.size() - 1).getShowId();
					xListAdapter.notifyDataSetChanged();
				} else if (result != null) {
					xListView.setPullLoadEnable(false);
					ispullLoadEnble=false;
					UtilDialog.showToast("~ 亲,木有了 ~");

				}
				xListView.stopLoadMore();
			}
		}
		// Runs with isShowLoaing false and reads the lastShowId left by the previous load.
		registerTask(new LoadMoreTask(false)).execute();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIEWSHOW_REQUEST_CODE) {
            if (resultCode == VIEWSHOW_RESULT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // 获取ViewShow传递过来的点赞数和浏览次数
                    int position = bundle.getInt("data_index");
                    int likeCount = bundle.getInt("likeCount");
                    int viewCount = bundle.getInt("viewCount");
                    // data_index is the position sent from onItemClick and is used directly as an
                    // index into datas; one outside the list is ignored.
                    ShowDTO showDto = position >= 0 && position < datas.size() ? datas.get(position) : null;
                    UtilLog.i("FPageShowHot", "dataIndex==>" + position + ",likeCount==>" + likeCount + ",viewCount=" + viewCount);
                    if (showDto != null) {
                        // 获取当前ShowDTO的点赞和浏览次数
                        APIExtraInfo info = showDto.getApiExtraInfo();
                        UtilLog.i("FPageShowHot", "showId==>" + showDto.getShowId() + ",LikeNum==>" + info.getLikeCount() + ",ViewNum=" + info.getViewCount());
                        boolean isUpdate = false;
                        // Nothing changes unless a count differs. The direction of the like change
                        // sets the liked flag: 5 stored and 6 returned marks it liked, 4 returned
                        // marks it unliked, and a view-count change alone leaves the flag as it
                        // was.
                        if (info.getLikeCount() != likeCount || info.getViewCount() != viewCount) {
                            isUpdate = true;
                        }
                        if (isUpdate) {
                            if (likeCount > info.getLikeCount()) {
                                // likeCount 大于 ShowDTO 的数值 说明改变过
                                info.setLiked(true);
                            } else if (likeCount < info.getLikeCount()) {
                                // likeCount 小于 ShowDTO 的数值 说明改变过
                                info.setLiked(false);
                            }
                            info.setLikeCount(likeCount);
                            info.setViewCount(viewCount);
                            showDto.setApiExtraInfo(info);
                            xListAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list goes into header refreshing, so rows already loaded stay when the
		// page comes back, for example from PageShowContent.
		if (datas.size() == 0) {
			xListView.setHeaderRefreshing();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			Log.v("onItemClick", "position:" + position);
			// position - 1 treats one leading header row, so list position 1 maps to datas index
			// 0; positions below the header count or past the data are ignored.
			int location = position - 1;
			if (location < xListAdapter.getmData().size() && position >= xListView.getHeaderViewsCount()) {
				ShowDTO showDTO = xListAdapter.getmData().get(location);
				Intent intent = new Intent(PageMyLikeShow.this, PageShowContent.class);
				intent.putExtra("data_index", location);
				intent.putExtra("data_showDto", showDTO);
				startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
			}
		}
	};
}

/*
 * Shows a pull-to-refresh list of shows fetched page by page from the remote API, with a
 * full-width guide image above the rows. findView builds the list and wires this fragment in as
 * refresh and load-more listener; displayContent starts the refreshing header while the list is
 * still empty. loadShowDatas replaces the list and onLoadMore appends to it, both through
 * LoaderShowDatasTask, which reads the static lastDate as its paging position, so each caller must
 * set lastDate before execute. onActivityResult applies count changes or a deletion from the
 * detail screen by list index, and the scroll listener pauses image loading during drags and shows
 * a back-to-top button.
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
 * 实况秀秀首页TAB
 **/
public class FPageShowReality extends FPageBase implements XListView.IXListViewListener {

    /**
     * Sent with the detail screen opened from onItemClick; onActivityResult ignores any result
     * whose request code differs.
     */
    public static final int VIEWSHOW_REQUEST_CODE = 3;

    /**
     * Result code from the detail screen meaning like and view counts may have changed;
     * PageShowContent.DELETE_SHOWDTO_RESCODE means the show was deleted.
     */
    public static final int VIEWSHOW_RESULT_CODE  = 4;

    /** 列表ListView **/
    private XListView       xListView;
    /** 最后刷新时间 **/
    private String          lastRefreshTime;
    /** 实况秀秀适配器 **/
    private AdapterShow     adapterShow;

    /**
     * Shown only while the first visible list position is above 5; a tap smooth-scrolls back to
     * position 0.
     */
    private RoundImageView  btn_top;

    /**
     * Backing list given to the adapter: a refresh replaces it, load-more appends, addShowCallback
     * prepends and a deletion removes one entry, so an index held by the detail screen is only
     * valid while none of these happen in between.
     */
    private LinkedList<ShowDTO> datas_reality = new LinkedList<ShowDTO>();

    /**
     * Latest fetch started; onLoadMore checks its status to avoid overlapping fetches, and
     * onDestroy cancels it.
     */
    private LoaderShowDatasTask loaderShowDatasTask;
    //记住分页位置
    private static Date     lastDate;

    /**
     * List positions before the first data row; onItemClick subtracts it, so position 5 maps to
     * index 3 of the data.
     */
    private int cutHeadCount = 2;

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

        xListView = (XListView) root.findViewById(R.id.show_list);

        // Guide image added as a list header; tapping it asks the parent FPageShow to switch
        // views.
        final ImageView showrealtyguider = new ImageView(getActivity());
        showrealtyguider.setImageDrawable(getResources().getDrawable(R.drawable.fpage_show_reality_guider));
        // The decode fills outWidth and outHeight in opts, which give the image's pixel size used
        // for the header height.
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_reality_guider, opts);
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_reality_guider, opts);
        final int picOriginalWidth = opts.outWidth;
        final int picOriginalHeight = opts.outHeight;
        // Height keeps the image's aspect ratio at full screen width; the dp2px(0) term adds no
        // offset.
        int h = calculateADHeight(picOriginalWidth, picOriginalHeight) + UtilDimen.dp2px(0);
        PLA_AbsListView.LayoutParams imagebtn_params = new PLA_AbsListView.LayoutParams(
                PLA_AbsListView.LayoutParams.MATCH_PARENT, h);
        showrealtyguider.setLayoutParams(imagebtn_params);
        showrealtyguider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Casts without a check, so a parent that is not an FPageShow throws
                // ClassCastException.
                FPageShow pageshow = (FPageShow) getParentFragment();
                pageshow.initToShowView();
            }
        });
        // Not selectable, so the header is not treated as a clickable data row.
        xListView.addHeaderView(showrealtyguider, null, false);

        btn_top = (RoundImageView) root.findViewById(R.id.broadside_top);

        adapterShow = new AdapterShow(getActivity().getApplicationContext());
        adapterShow.setmData(datas_reality);
        xListView.setAdapter(adapterShow);
        xListView.setOnItemClickListener(onItemClickListener);
        // Pull gestures call back into onRefresh and onLoadMore below.
        xListView.setXListViewListener(this);
        // 开始加载
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // 滑动监听
        xListView.setOnScrollListener(onScrollListener);
        btn_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 有缓冲效果的回顶
                xListView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Scales the picture height by the ratio of screen width to picture width and rounds half up,
     * e.g. screen 1080, picture 720x240 gives 1.5 * 240 + 0.5 = 360.5, cast to 360; a zero picture
     * width with a positive screen width gives infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    public int calculateADHeight(float picOriginalWidth, float picOriginalHeight) {
        final int resHeight = (int) ((App.screenWidth / picOriginalWidth) * (picOriginalHeight) + 0.5f);
        return resHeight;
    }

    @Override
    protected void displayContent() {
        super.displayContent();
        // Only triggers the refreshing header when nothing is loaded yet, so returning to a filled
        // tab keeps its list.
        if (datas_reality.size() == 0) {
            xListView.setHeaderRefreshing();
        }
    }

    /**
     * Puts a newly saved show at the top of the list; it is dropped if null or if findView has not
     * yet created the adapter, and every existing index shifts up by one.
     */
    public void addShowCallback(ShowDTO showDto) {
        UtilLog.i("FPageShowReality", "保存秀秀addShowCallback.showDto ==> " + showDto);
        if (null != showDto) {
            if (null != adapterShow) {
                datas_reality.add(0, showDto);//添加进实况数据，展示
                adapterShow.setmData(datas_reality);
                adapterShow.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UtilLog.i("FPageShowReality", "onActivityResult ==> requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Two outcomes from the detail screen: changed counts or a deleted show; any other result
        // leaves the list untouched.
        if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == VIEWSHOW_RESULT_CODE) {
            Bundle extras = data.getExtras();
            if (null != extras) {
                // dataIndex is the data_index sent when the detail screen was opened; it must
                // still point at the same show, or the wrong item is updated; one outside the
                // list is ignored.
                int dataIndex = extras.getInt("data_index");
                //表示有更新了点赞数据
                int likeCount = extras.getInt("likeCount");
                int viewCount = extras.getInt("viewCount");
                ShowDTO showDto = dataIndex >= 0 && dataIndex < datas_reality.size() ? datas_reality.get(dataIndex) : null;
                UtilLog.i("FPageShowReality", "likeCount==>" + likeCount + ",viewCount=" + viewCount);
                if (null != showDto) {
                    APIExtraInfo info = showDto.getApiExtraInfo();
                    UtilLog.i("FPageShowReality", "LikeNum==>" + info.getLikeCount() + ",viewNum=" + info.getViewCount());
                    // Like state is inferred from the direction of change, e.g. 10 to 11 likes
                    // sets liked, 11 to 10 clears it, and equal like counts with only a view
                    // change leave the flag as it was.
                    boolean isUpdate = (info.getLikeCount() != likeCount || info.getViewCount() != viewCount) ? true
                            : false;
                    if (isUpdate) {
                        if (likeCount > info.getLikeCount()) {
                            info.setLiked(true);
                        } else {
                            if (likeCount < info.getLikeCount()) {
                                info.setLiked(false);
                            }
                        }
                        info.setLikeCount(likeCount);
                        info.setViewCount(viewCount);
                        showDto.setApiExtraInfo(info);
                        adapterShow.notifyDataSetChanged();
                    }
                }
            }
        } else if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == PageShowContent.DELETE_SHOWDTO_RESCODE) {
            // 秀秀已被删除
            Bundle extras = data.getExtras();
            if (extras != null) {
                int dataIndex = extras.getInt("data_index");
                // An index outside the list removes nothing, but the adapter is still notified.
                if (dataIndex >= 0 && dataIndex < datas_reality.size()) datas_reality.remove(dataIndex);
                adapterShow.notifyDataSetChanged();
            } else {
                // Without extras the deleted item's index is unknown, so the whole list is
                // reloaded from the first page.
                loadShowDatas();
            }
        }
    }

    /**
     * Ends both pull indicators; every completion path of both fetches calls it so no spinner is
     * left running.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * @功能描述: 下拉刷新 将数据从服务其中抓取下来
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onRefresh() {
        // Minute-precision text; on the first refresh the header shows the current time, later
        // ones show the interval since the stored time as computed by UtilDate.difference.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (TextUtils.isEmpty(lastRefreshTime)) {
            lastRefreshTime = sdf.format(new Date());
        } else {
            try {
                // On a parse failure the stored string is kept and shown unchanged.
                lastRefreshTime = UtilDate.difference(sdf.parse(lastRefreshTime), new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        xListView.setRefreshTime(lastRefreshTime);
        // Stored after display so the next refresh measures from this one.
        lastRefreshTime = sdf.format(new Date());

        // 其它数据更新
        loadShowDatas();
    }

    /**
     * Whether more pages can be loaded; load-more clears it on an empty or failed page, a refresh
     * with results sets it, and the scroll listener reads it to show the end-of-data toast.
     */
    boolean ispullLoadEnble = true;

    /**
     * Fetches the first page again by clearing the paging position; unlike onLoadMore it does not
     * wait for a running fetch.
     */
    public void loadShowDatas() {
        lastDate = null;
        loaderShowDatasTask = new LoaderShowDatasTask() {
            @Override
            protected void onPostExecute(ArrayList<ShowDTO> result) {
                if (null == result) {
                    if (datas_reality.size() > 0) {
                        // A failed refresh keeps the shown list, so the paging position is
                        // restored to the last shown item for later load-more calls.
                        lastDate = datas_reality.getLast().getCreateDate();
                    }
                    onLoad();
                    return;
                }
                if (null != result && result.size() > 0) {
                    datas_reality.clear();
                    datas_reality.addAll(result);
                    // The create date of the last row becomes the paging position that the next
                    // load-more passes to listShows.
                    lastDate = datas_reality.get(datas_reality.size() - 1).getCreateDate();
                    adapterShow.setmData(datas_reality);
                    xListView.setPullLoadEnable(true);
                    ispullLoadEnble = true;
                } else {
                    datas_reality.clear();
                    adapterShow.setmData(datas_reality);
                    xListView.setPullLoadEnable(false);

                    // A failed request returns above, so only an empty result empties the list.
                    UtilDialog.showToast("~ 亲,木有数据了 ~");
                }

                adapterShow.notifyDataSetChanged();
                onLoad();
            }
        };

        // Started without parameters; doInBackground reads lastDate instead of its params.
        loaderShowDatasTask.execute();

    }

    /** 上拉加载数据变量 **/
    Date toastshowtime1 = null;
    /**
     * Time of the last end-of-data toast, compared with toastshowtime1 to show that toast at most
     * once per second.
     */
    Date toastshowtime2 = null;

    /**
     * @功能描述: 上拉刷新 将数据从服务其中抓取下来
     */
    @Override
    public void onLoadMore() {
        // While any fetch, a refresh included, is still running, the pull-up indicator is just
        // stopped and no second request starts.
        if (loaderShowDatasTask != null && loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
            xListView.stopLoadMore();
            return;
        }
        loaderShowDatasTask = new LoaderShowDatasTask() {
            @Override
            protected void onPostExecute(ArrayList<ShowDTO> result) {
                // A new page is appended and the paging position moves to the last row in the
                // adapter's data.
                if (null != result && result.size() > 0) {
                    datas_reality.addAll(result);
                    lastDate = ((ShowDTO) adapterShow.getmData().getLast()).getCreateDate();
                    adapterShow.notifyDataSetChanged();
                } else {
                    // Null and empty results both end paging until the next refresh with results
                    // re-enables it.
                    xListView.setPullLoadEnable(false);
                    ispullLoadEnble = false;
                    // 上拉加载到数据末尾
                    UtilDialog.showToast("~ 亲,木有了 ~");
                }

                onLoad();
            }

        };

        loaderShowDatasTask.execute();
    }

    /**
     * 滑动listview的监听
     */
    XListView.OnXScrollListener onScrollListener     = new XListView.OnXScrollListener() {

                                                      @Override
                                                      public void onXScrolling(View view) {

                                                      }

                                                      @Override
                                                      public void onScrollStateChanged(PLA_AbsListView view,
                                                                      int scrollState) {
                                                          // Image loading pauses only while a finger drags the
                                                          // list and resumes when scrolling stops; other
                                                          // scroll states leave it as it was.
                                                          switch (scrollState) {
                                                              // 停止滑动
                                                              case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                                                  App.imageLoader.resume();
                                                                  break;
                                                              // 手指拖动
                                                              case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                                                  App.imageLoader.pause();
                                                                  break;
                                                          }

                                                      }

                                                      @Override
                                                      public void onScroll(PLA_AbsListView view,
                                                                      int firstVisibleItem, int visibleItemCount,
                                                                      int totalItemCount) {

                                                          // Positions count the header rows too, so the button
                                                          // appears once the sixth data row is at the top.
                                                          if (firstVisibleItem > 5) {
                                                              btn_top.setVisibility(View.VISIBLE);
                                                          } else {
                                                              btn_top.setVisibility(View.GONE);
                                                          }

                                                          // At the bottom when the last visible position is
                                                          // the final one, excluding a list whose only visible
                                                          // position is 0.
                                                          if ((xListView.getLastVisiblePosition() + 1 == totalItemCount)
                                                                  && (xListView.getLastVisiblePosition() != 0)) {
                                                              // 拉到了底部
                                                              if (!ispullLoadEnble) {
                                                                  {
                                                                      // 上拉加载到数据末尾
                                                                      if (toastshowtime1 == null) {
                                                                          // Both times start equal on the first bottom hit, so
                                                                          // the difference is about 0 and no toast shows then;
                                                                          // a later bottom scroll event 1000 ms or more after
                                                                          // the last toast shows it and restarts the interval.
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
                                                          }
                                                      }
                                                  };

    /**
     * 列表监听
     */
    private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

                                                                @Override
                                                                public void onItemClick(PLA_AdapterView<?> parent,
                                                                                View view, int position, long id) {
                                                                    // Converts the list position, which includes header
                                                                    // rows, to an index in the data; taps on headers
                                                                    // give a negative value and are ignored.
                                                                    final int location = position - cutHeadCount;
                                                                    if((location >= 0 && (location < adapterShow.getmData().size()))) {
                                                                        ShowDTO showDTO = (ShowDTO) adapterShow
                                                                                .getmData().get(location);
                                                        
                                                                        Log.i("FPageShowReality", "location==>" + location + ",showId==>" + showDTO.getShowId());
                                                        
                                                                        // The index and the show are sent so the result can
                                                                        // update that same row; the parent fragment starts
                                                                        // the activity with VIEWSHOW_REQUEST_CODE.
                                                                        Intent intent = new Intent(getActivity()
                                                                                .getApplicationContext(),
                                                                                PageShowContent.class);
                                                                        // 要添加的主要信息
                                                                        // 数据在第几条
                                                                        intent.putExtra("data_index", location);
                                                                        // 对象
                                                                        intent.putExtra("data_showDto", showDTO);
                                                                        // 开始界面
                                                                        getParentFragment().startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
                                                                    }
                                                                }
                                                            };

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        // Cancelling an unfinished fetch means AsyncTask runs onCancelled instead of
        // onPostExecute, so no callback touches the list after the fragment is destroyed.
        if (null != loaderShowDatasTask) {
            if (loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
                loaderShowDatasTask.cancel(true);
            }
            loaderShowDatasTask = null;
        }
        System.gc();
    }

    /**
     * Loads one page on a background thread and returns it, or null on failure; each caller
     * supplies its own onPostExecute to merge the page into the list.
     */
    class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>> {
        @Override
        protected ArrayList<ShowDTO> doInBackground(Long... params) {
            ArrayList<ShowDTO> result = null;
            try {
                // lastDate is read when the background work runs: null after loadShowDatas asks
                // for the first page, otherwise the create date of the last loaded row.
                UtilLog.i("FPageShowReality", "LoaderShowDatasTask ==> lastDate=" + String.valueOf(lastDate));
                // A failed RestResult or an exception yields null; a refresh keeps the shown
                // list, while load-more treats it the same as an empty page.
                result = (ArrayList<ShowDTO>) UtilRMI.getFashionAPI()
                        .listShows(null, "1", Long.valueOf(LoginManager.getCurrentUserId()), lastDate, null)
                        .getResult("showDtoList");
            } catch (Exception e) {
                // The exception is only logged, and result stays null.
                UtilLog.w("FPageShow", "加载关注秀秀数据时发生网络错误" + e.getMessage(), e);
            }
            return result;
        }

    }

}

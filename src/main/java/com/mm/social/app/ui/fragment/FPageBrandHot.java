/*
 * Shows a pull-to-refresh, load-more list of recommended products and keeps it in step with the
 * product detail page. Refresh and load-more both cancel any running LoadNewTask before starting a
 * new one. Refresh sends no listing date, while load-more sends the listing date of the last
 * loaded product as the paging cursor. The task clears the adapter's data on refresh, appends the
 * new page and sets the static ispullLoadEnble flag, which the scroll listener reads to show a
 * toast at the end of the list. Tapping an item opens the detail page for a result, and the
 * returned like state and counts are written back into the matching product.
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

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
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

public class FPageBrandHot extends FPageBase {

    /**
     * Request code matched in onActivityResult; results from the detail page are read only when
     * they carry it.
     */
    private static final int REQUESTCODE_PRODUCT_DETAIL = 1;

    private RoundImageView btn_top;
    /**
     * Products in display order; handed to the adapter in findView and read by item clicks, detail
     * results and load-more.
     */
    private LinkedList<ProductDTO> datas = new LinkedList<ProductDTO>();
    AdapterNewProduct adapter;

    XListView hotListView;
    /**
     * The most recently started load, kept so it can be cancelled before a newer one is started.
     */
    LoadNewTask task;
    Handler mHandler = new Handler();
    /**
     * Static, so shared by every instance of this class. LoadNewTask sets it true when a page
     * brings products and false when it brings none, and the scroll listener checks it before
     * showing the end-of-list toast.
     */
    static boolean ispullLoadEnble = true;

    private static final String KEY_CLICK_PRODUCT = "click_brandHot";

    /** 点击的项 */
    int clickProduct = -1;

    @Override
    protected int getLayoutResource() {
        return R.layout.brand_hot_fpage;
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        btn_top = (RoundImageView) root.findViewById(R.id.broadside_top);
        hotListView = (XListView) root.findViewById(R.id.newlist);
        adapter = new AdapterNewProduct(getActivity().getApplicationContext());
        adapter.setmData(datas);
        hotListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Load-more starts disabled and is turned on in LoadNewTask.onPostExecute only once a load
        // returns products.
        hotListView.stopLoadMore();
        hotListView.setPullLoadEnable(false);
        hotListView.setXListViewListener(xListListener);
        hotListView.setOnItemClickListener(onItemClick);
        hotListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                // Image loading pauses while a finger drags the list and resumes when scrolling
                // stops; a fling leaves it as it is.
                case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 继续加载图片
                    App.imageLoader.resume();
                    break;
                case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 暂停加载图片
                    App.imageLoader.pause();
                    break;
                case PLA_AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible index passes 5, that is
                // from the seventh row on, and hides again above that.
                if (firstVisibleItem > 5) {
                    btn_top.setVisibility(View.VISIBLE);
                } else {
                    btn_top.setVisibility(View.GONE);
                }

                // Counts as the end of the list when the last visible position is the final item
                // and not position 0; with 20 items that is last visible position 19.
                if ((hotListView.getLastVisiblePosition() + 1) == totalItemCount && hotListView.getLastVisiblePosition() != 0) {
                    if (!ispullLoadEnble) {
                        // The toast is spaced out to at most once per 1000 ms. The first time the
                        // end is reached, both stamps start at the same moment, so the toast shows
                        // only on a later scroll call at least 1000 ms after the last stamp.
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
                hotListView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    protected void displayContent() {
        super.displayContent();
        // Puts the list header into its refreshing state whenever content is displayed.
        hotListView.setHeaderRefreshing();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存点击的项
        outState.putInt(KEY_CLICK_PRODUCT, clickProduct);
    }

    @Override
    protected void recover(Bundle savedInstanceState) {
        super.recover(savedInstanceState);
        // 恢复点击的项
        clickProduct = savedInstanceState.getInt(KEY_CLICK_PRODUCT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The index sent to the detail page as data_index comes back as productlocation and is
        // bounds-checked against datas before any product is touched.
        case REQUESTCODE_PRODUCT_DETAIL:
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int productlocation = bundle.getInt("productlocation");
                int likeCount = bundle.getInt("likeCount");
                int viewCount = bundle.getInt("viewCount");
                if (productlocation >= 0 && productlocation < datas.size()) {
                    ProductDTO productDto = datas.get(productlocation);
                    // The boolean extras default to the product's current flags, so a result
                    // without them leaves the like and follow state unchanged.
                    boolean isLikeProduct = data.getBooleanExtra("isLikeProduct", productDto.getApiExtraInfo().isLiked());
                    boolean isFocus = data.getBooleanExtra("isFocus", productDto.getBrand().getApiExtraInfo().isAttented());
                    Log.i("TAG", "isAttended=====>" + isFocus + "isLikeProduct=======>" + isLikeProduct);
                    productDto.getApiExtraInfo().setLiked(isLikeProduct);
                    productDto.getBrand().getApiExtraInfo().setAttented(isFocus);
                    UtilLog.i("FPageShowHot", "dataIndex==>" + productlocation + ",likeCount==>" + likeCount + ",viewCount=" + viewCount);
                    if (productDto != null) {
                        APIExtraInfo info = productDto.getApiExtraInfo();
                        UtilLog.i("FPageShowHot", "showId==>" + productDto.getProductId() + ",LikeNum==>" + info.getLikeCount() + ",ViewNum="
                                + info.getViewCount());
                        boolean isUpdate = false;
                        // When either count differs, liked is recomputed from the counts and
                        // overrides the flag set above. With a stored count of 10, a returned 11
                        // gives liked, 9 gives not liked, and 10 with only a view change keeps
                        // the flag.
                        if (info.getLikeCount() == likeCount && info.getViewCount() == viewCount) {
                            isUpdate = false;
                        } else {
                            isUpdate = true;
                        }
                        if (isUpdate) {
                            if (likeCount > info.getLikeCount()) {
                                info.setLiked(true);
                            } else if (likeCount < info.getLikeCount()) {
                                info.setLiked(false);
                            }
                            info.setLikeCount(likeCount);
                            info.setViewCount(viewCount);
                            productDto.setApiExtraInfo(info);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Cancels, with interruption, only a task that exists and has not finished; a null or finished
     * task is left alone.
     */
    void cancelTask(LoadNewTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            cancelTask(task);
            hotListView.stopLoadMore();
            // Refresh passes no listing date or brand, the current user id, the RECOMMEND type and
            // a page size of 20.
            task = new LoadNewTask(true, adapter, hotListView, mHandler);
            task.execute(null, null, LoginManager.getCurrentUserId(), ProductType.RECOMMEND, 20);
            registerTask(task);
        }

        @Override
        public void onLoadMore() {
            cancelTask(task);
            hotListView.stopRefresh();
            // With no products loaded there is no last listing date to page from, so load-more
            // stops without sending a request.
            if (!datas.isEmpty()) {
                task = new LoadNewTask(false, adapter, hotListView, mHandler);
                // The cursor is the last product's listing date in epoch milliseconds, which
                // becomes a string in the request.
                task.execute(datas.getLast().getListingDate().getTime(), null, LoginManager.getCurrentUserId(), ProductType.RECOMMEND, 20);
                registerTask(task);
            } else {
                hotListView.stopLoadMore();
            }
        }

    };
    /**
     * Time stamps the scroll listener uses to space out the end-of-list toast.
     */
    Date toastshowtime1 = null;
    Date toastshowtime2 = null;
    /** 监听点击touched items */
    private PLA_AdapterView.OnItemClickListener onItemClick = new PLA_AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            Log.i("OnItemClickListener", "position:" + position + " headers:" + hotListView.getHeaderViewsCount() + " footers:"
                    + hotListView.getFooterViewsCount() + " datas:" + datas.size());
            // Positions include header rows, so only positions from the header count up to the
            // header count plus the data size minus one map to a product. With one header and 20
            // products, position 1 is index 0 and position 21 is ignored.
            if (position < datas.size() + hotListView.getHeaderViewsCount() && position >= hotListView.getHeaderViewsCount()) {
                int index = position - hotListView.getHeaderViewsCount();
                // Kept so it survives in the saved instance state; the same index travels to the
                // detail page as data_index.
                clickProduct = index;
                ProductDTO pdto = datas.get(index);
                // Records a view for the product before the detail page opens.
                new AddViewProductTask(pdto.getProductId()).execute();
                Intent intent = new Intent(getActivity().getApplicationContext(), PageBrandProductDetail.class);
                intent.putExtra("product_data", pdto);
                intent.putExtra("data_index", index);
                FPageBrandHot.this.startActivityForResult(intent, REQUESTCODE_PRODUCT_DETAIL);
            }
        }
    };
    /**
     * Fetches one page of new products off the UI thread and applies it to the adapter and list it
     * was given. The five execute arguments are, in order, listing date, brand id, customer id,
     * product type and page size.
     */
    public static class LoadNewTask extends AsyncTask<Object, Integer, List<ProductDTO>> {

        private boolean isRefresh;
        private Handler handler;
        private BaseAdapter adapter;
        private XListView xlist;

        public LoadNewTask(boolean isRefresh, BaseAdapter adapter, XListView list, Handler handler) {
            this.isRefresh = isRefresh;
            this.adapter = adapter;
            this.xlist = list;
            this.handler = handler;
        }

        @Override
        protected List<ProductDTO> doInBackground(Object... params) {
            UtilLog.i("LoaderProductsByBrandTask", "--开始准备请求--");
            try {
                HashMap<String, String> requestParam = new HashMap<String, String>();
                // Each non-null argument becomes a string request parameter, and null ones are
                // left out of the request.
                if (null != params[0]) {
                    requestParam.put("listingDate", params[0].toString());
                }

                if (null != params[1]) {
                    requestParam.put("brandId", params[1].toString());
                }
                if (null != params[2]) {
                    requestParam.put("customerId", params[2].toString());
                }
                if (null != params[3]) {
                    requestParam.put("productType", params[3].toString());
                }
                if (null != params[4]) {
                    requestParam.put("pageSize", params[4].toString());
                }
                UtilLog.i("FPageBrandHot", "--requestParam--:" + requestParam.toString());
                UtilLog.i("FPageBrandHot", "--开始请求产品信息--");
                RestResult fashionProducts = UtilRMI.getFashionAPI().listNewProducts(requestParam);
                if (fashionProducts.isSuccess()) {
                    return (List<ProductDTO>) fashionProducts.getResult("products");
                } else {
                    UtilLog.w("FPageBrandHot", "加载产品失败");
                }
            } catch (Exception e) {
                UtilLog.w("FPageBrandHot", "加载产品发生错误", e);
            }
            // Returns null both on an unsuccessful response and on any exception; onPostExecute
            // handles that the same way as an empty page.
            return null;
        }

        @Override
        protected void onPostExecute(List<ProductDTO> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // The given adapter must be an AdapterNewProduct, or this cast throws.
                AdapterNewProduct adapter = (AdapterNewProduct) this.adapter;
                // 刷新
                if (isRefresh) {
                    // A refresh replaces the products shown, while load-more keeps them and
                    // appends the new page after them.
                    adapter.getmData().clear();
                }
                // 放入集合
                adapter.getmData().addAll(result);
                // Stopping the header refresh is delayed by 100 ms through the handler; on an
                // empty result it is stopped at once instead.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        xlist.stopRefresh();

                    }
                }, 100);
                xlist.setPullLoadEnable(true);
                ispullLoadEnble = true;
                adapter.notifyDataSetChanged();
            } else {
                // An empty or failed load disables load-more and clears the shared flag, so
                // reaching the end of the list now shows the toast.
                xlist.setPullLoadEnable(false);
                ispullLoadEnble = false;
                UtilLog.w("LoaderProductsByBrandTask", "没有加载到新品信息");
                xlist.stopRefresh();
            }
        }

    }
}

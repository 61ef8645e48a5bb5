/*
 * Shows the signed-in user's followed-brand products in a pull-to-refresh XListView, topped by a
 * header with a guide image and up to four recommended brands. Product pages come from
 * LoadNewTask. A refresh sends no listing date, and a load-more sends the last product's listing
 * date as a cursor. Both ask for 20 products of type ATTENTED. Recommended brands come from
 * LoadTopHotBrandTask, which asks for four. Following one of them runs AttentionTask and then
 * restarts the header refresh. Returning from a product detail page writes the like and view
 * figures sent back into the matching product, and the static ispullLoadEnble flag decides whether
 * reaching the list end shows a "no more" toast.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.api.ProductType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.AddViewProductTask;
import com.mm.social.app.service.AttentionTask;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBrandDetail;
import com.mm.social.app.ui.PageBrandProductDetail;
import com.mm.social.app.ui.adapter.AdapterNewProduct;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 我的关注
 *
 */
public class FPageAttention extends FPageBase {

    /** 跳转到产品详情Activity请求码 */
    private static final int REQUESTCODE_PRODUCT_DETAIL = 1;

    /**
     * Bundle key under which onSaveInstanceState stores clickProduct and from which recover reads
     * it back.
     */
    private static final String KEY_CLICK_PRODUCT = "click_brandHot";

    /**
     * Empty-list hint, inflated at most once by LoadNewTask; its inflated view is kept in
     * emptyView.
     */
    private ViewStub stub_emptyHint;
    /**
     * Back-to-top button, visible only once the first visible item index passes 5; a click
     * smooth-scrolls to position 0.
     */
    private RoundImageView btn_top;
    XListView xListView;
    /**
     * Current product load; refresh and load-more both cancel it through cancelTask before
     * starting a new one.
     */
    LoadNewTask task;
    Handler mHandler = new Handler();
    private LoadTopHotBrandTask loadTopBrandTask;
    /**
     * Products shown in the list, handed to the adapter in findView; onItemClick and
     * onActivityResult index into it with data indices, not list positions.
     */
    private LinkedList<ProductDTO> datas = new LinkedList<ProductDTO>();
    /**
     * Four header slots for recommended brands, filled in list order by loadHotCustomer.
     */
    private LinearLayout hot_person1_lay, hot_person2_lay, hot_person3_lay,
            hot_person4_lay;
    private RoundImageView personface1, personface2, personface3, personface4;
    private TextView personname1, personname2, personname3, personname4;
    private CheckBox btn_focus1, btn_focus2, btn_focus3, btn_focus4;
    private LinearLayout showattentlayout;
    private View emptyView;
    /**
     * Index in datas of the last tapped product, -1 until a product is tapped, saved with the
     * instance state.
     */
    int clickProduct = -1;
    AdapterNewProduct adapter;
    /**
     * Static, so the value is shared by every instance of this fragment. A load that brings
     * products sets it true, and one that brings none sets it false.
     */
    static boolean ispullLoadEnble = true;
    /**
     * Timestamps that limit the end-of-list toast to at most one per 1000 ms.
     */
    Date toastshowtime1 = null, toastshowtime2 = null;
    /**
     * Recommended brands from the last successful load; displayContent loads them only while this
     * list is empty.
     */
    List<BrandDTO> braList = new ArrayList<BrandDTO>();

    /**
     * Maps the tapped list position to an index in datas, skipping header rows and anything after
     * the data rows.
     */
    private PLA_AdapterView.OnItemClickListener onItemClick = new PLA_AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view,
                int position, long id) {

            Log.i("OnItemClickListener", "position:" + position + " headers:"
                    + xListView.getHeaderViewsCount() + " footers:" + xListView.getFooterViewsCount() + " datas:" + datas.size());
            // Example with 2 header rows and 3 products: positions 2 to 4 map to indices 0 to 2,
            // position 5 or more returns here, and positions 0 and 1 return at the next check.
            if (position >= datas.size() + xListView.getHeaderViewsCount()) {
                return;
            }

            if (position < xListView.getHeaderViewsCount()) {
                return;
            }
            int dataIndex = position - xListView.getHeaderViewsCount();
            clickProduct = dataIndex;
            ProductDTO pdto = datas.get(dataIndex);

            // Records a product view in the background, then opens the detail page with the
            // product and its index; the result comes back in onActivityResult under
            // REQUESTCODE_PRODUCT_DETAIL.
            new AddViewProductTask(pdto.getProductId()).execute();
            Intent intent = new Intent(getActivity().getApplicationContext(),
                    PageBrandProductDetail.class);
            intent.putExtra("product_data", pdto);
            intent.putExtra("data_index", dataIndex);
            startActivityForResult(intent, REQUESTCODE_PRODUCT_DETAIL);
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.brand_attention_fpage;
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        stub_emptyHint = (ViewStub) root.findViewById(R.id.stub_emptyHint);
        btn_top = (RoundImageView) root.findViewById(R.id.broadside_top);
        xListView = (XListView) root.findViewById(R.id.newlist);
        // Header view holding the guide image and the brand slots; it is added to the list below,
        // so it counts in getHeaderViewsCount.
        View adView = View.inflate(getActivity().getApplicationContext(), R.layout.fpageshowatteentionguider, null);
        ImageView showattentionguider = (ImageView) adView
                .findViewById(R.id.show_attention_guider);

        // --calculate custom image
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The decoded outWidth and outHeight of the guide drawable give its aspect ratio, used to
        // size the image view to the screen width.
        BitmapFactory.decodeResource(getResources(),
                R.drawable.fpage_brand_attention_guider, opts);
        opts.inSampleSize = 1;// i为2就是原来的1/2
        opts.inJustDecodeBounds = false;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.fpage_brand_attention_guider, opts);
        final int width = opts.outWidth;
        final int height = opts.outHeight;

        // Example: for a 540x200 drawable on a 1080-pixel-wide screen, calculateADHeight returns
        // 400, so the image is 400 pixels high and matches the parent's width.
        int calculateHeight = calculateADHeight(width, height)
                + UtilDimen.dp2px(0.0f);
        LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                calculateHeight);
        showattentionguider.setLayoutParams(imagebtn_params);
        showattentionguider
                .setImageResource(R.drawable.fpage_brand_attention_guider);
        showattentionguider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        showattentlayout = (LinearLayout) adView.findViewById(R.id.showattentlayout);
        hot_person1_lay = (LinearLayout) adView
                .findViewById(R.id.hot_person1_lay);
        hot_person2_lay = (LinearLayout) adView
                .findViewById(R.id.hot_person2_lay);
        hot_person3_lay = (LinearLayout) adView
                .findViewById(R.id.hot_person3_lay);
        hot_person4_lay = (LinearLayout) adView
                .findViewById(R.id.hot_person4_lay);
        // 头像
        personface1 = (RoundImageView) adView.findViewById(R.id.personface1);
        personface2 = (RoundImageView) adView.findViewById(R.id.personface2);
        personface3 = (RoundImageView) adView.findViewById(R.id.personface3);
        personface4 = (RoundImageView) adView.findViewById(R.id.personface4);
        // 姓名
        personname1 = (TextView) adView.findViewById(R.id.personname1);
        personname2 = (TextView) adView.findViewById(R.id.personname2);
        personname3 = (TextView) adView.findViewById(R.id.personname3);
        personname4 = (TextView) adView.findViewById(R.id.personname4);
        // 关注
        btn_focus1 = (CheckBox) adView.findViewById(R.id.btn_focus1);
        btn_focus2 = (CheckBox) adView.findViewById(R.id.btn_focus2);
        btn_focus3 = (CheckBox) adView.findViewById(R.id.btn_focus3);
        btn_focus4 = (CheckBox) adView.findViewById(R.id.btn_focus4);

        // Added as a non-selectable header, so tapping it produces no item click.
        xListView.addHeaderView(adView, null, false);
        // 初始化适配器
        adapter = new AdapterNewProduct(getActivity()
                .getApplicationContext());
        adapter.setmData(datas);
        // 设置适配器
        xListView.setAdapter(adapter);
    }

    /**
     * Scales height by the ratio of screen width to image width, adding 0.5 so the int cast rounds
     * to nearest; for example, 720 / 500 * 333 = 479.52 becomes 480.
     */
    public int calculateADHeight(float width, float height) {
        int resHeight = (int) (((App.screenWidth / width) * height) + 0.5f);
        return resHeight;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Load-more stays off until a load returns products; LoadNewTask turns it on and off
        // afterwards.
        xListView.stopLoadMore();
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(xListListener);
        xListView.setOnItemClickListener(onItemClick);
        // 监听滑动,设置Image加载暂停
        xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view,
                    int scrollState) {
                // Image loading pauses while a finger drags the list and resumes when scrolling
                // stops; a fling leaves it as it is.
                switch (scrollState) {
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
            public void onScroll(PLA_AbsListView view,
                    int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (firstVisibleItem > 5) {
                    btn_top.setVisibility(View.VISIBLE);
                } else {
                    btn_top.setVisibility(View.GONE);
                }

                // Runs when the last row is visible; a last visible position of 0 or 1 returns at
                // once, so a list that short never shows the toast.
                if (xListView.getLastVisiblePosition() + 1 == totalItemCount) {
                    if (xListView.getLastVisiblePosition() == 0
                            || xListView.getLastVisiblePosition() == 1) {
                        return;
                    }
                    // Trace: the first call sets both times to now, and the difference of 0 shows
                    // nothing. At 1.2 s the toast shows and the mark moves, at 1.5 s nothing
                    // shows, and at 2.3 s it shows again.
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
        });
        btn_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xListView.smoothScrollToPosition(0);

            }
        });

    }

    /**
     * 首次加载界面内容
     */
    @Override
    protected void displayContent() {
        // Starts the list's header refresh on first display; the product request itself is made in
        // xListListener.onRefresh.
        super.displayContent();
        xListView.setHeaderRefreshing();
        // 加载推荐品牌
        if (braList.size() == 0)
            loadHotCustomer();
    }

    /**
     * 加载推荐品牌，加载的数量是4个
     */
    private void loadHotCustomer() {
        // A load still running is cancelled, so with AsyncTask its onPostExecute does not run and
        // only the newest result fills the header.
        if (loadTopBrandTask != null
                && loadTopBrandTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel the working thread
            loadTopBrandTask.cancel(true);
        }
        loadTopBrandTask = new LoadTopHotBrandTask() {
            @Override
            protected void onPostExecute(RestResult result) {
                super.onPostExecute(result);
                if (result != null && result.isSuccess()) {
                    // All four slots are hidden and unchecked first, and each of the first four
                    // non-null brands then shows its slot; for example, two brands show slots 1
                    // and 2 and leave slots 3 and 4 hidden.
                    braList = (List<BrandDTO>) result.getResult("brands");
                    if (null != braList) {
                        showattentlayout.setVisibility(View.VISIBLE);
                        hot_person1_lay.setVisibility(View.GONE);
                        hot_person2_lay.setVisibility(View.GONE);
                        hot_person3_lay.setVisibility(View.GONE);
                        hot_person4_lay.setVisibility(View.GONE);

                        btn_focus1.setChecked(false);
                        btn_focus2.setChecked(false);
                        btn_focus3.setChecked(false);
                        btn_focus4.setChecked(false);
                        int size = braList.size();
                        // An exception thrown while binding a slot is printed, and the slots
                        // already bound stay visible.
                        try {
                            BrandDTO brandDto;
                            if (size >= 1) {
                                brandDto = braList.get(0);
                                if (brandDto != null) {
                                    hot_person1_lay.setVisibility(View.VISIBLE);
                                    initHotCustomer(brandDto, personface1,
                                            personname1, btn_focus1);
                                }
                            }
                            if (size >= 2) {
                                brandDto = braList.get(1);
                                if (brandDto != null) {
                                    hot_person2_lay.setVisibility(View.VISIBLE);
                                    initHotCustomer(brandDto, personface2,
                                            personname2, btn_focus2);
                                }
                            }
                            if (size >= 3) {
                                brandDto = braList.get(2);
                                if (brandDto != null) {
                                    hot_person3_lay.setVisibility(View.VISIBLE);
                                    initHotCustomer(brandDto, personface3,
                                            personname3, btn_focus3);
                                }
                            }
                            if (size >= 4) {
                                brandDto = braList.get(3);
                                if (brandDto != null) {
                                    hot_person4_lay.setVisibility(View.VISIBLE);
                                    initHotCustomer(brandDto, personface4,
                                            personname4, btn_focus4);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        loadTopBrandTask.execute();
    }

    /**
     * Binds one brand to a header slot: its logo, or a fixed drawable when the logo is empty, its
     * name, a follow click and a logo click that opens the brand page.
     */
    private void initHotCustomer(final BrandDTO brandDto, RoundImageView faceImg,
            TextView nickNameTv, CheckBox attnCkb) {
        if (TextUtils.isEmpty(brandDto.getLogo())) {
            App.imageLoader.displayImage("drawable://2130837703", faceImg);
        } else {
            App.imageLoader.displayImage(
                    UtilUrl.getFullImageUrl(brandDto.getLogo()), faceImg);
        }

        nickNameTv.setText(brandDto.getBrandname());
        attnCkb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击关注该品牌
                AttentionDTO attention = new AttentionDTO();
                attention
                        .setCustomer(new CustomerDTO(Long.valueOf(LoginManager
                                .getCurrentUserId())));
                attention.setTarget(brandDto);
                // The brand is marked as followed before the request finishes, and the flag is
                // set back to its earlier value if the request fails.
                final boolean wasAttented = brandDto.getApiExtraInfo().isAttented();
                brandDto.getApiExtraInfo().setAttented(true);
                new AttentionTask(true, attention) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (result) {
                            UtilDialog.showToast("操作成功");
                            // A successful follow restarts the header refresh so the product list
                            // can reflect the new brand.
                            xListView.setHeaderRefreshing();
                        } else {
                            // 操作失败
                            brandDto.getApiExtraInfo().setAttented(wasAttented);
                            UtilDialog.showToast("操作失败");
                        }
                    }
                }.execute();

            }
        });

        faceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击品牌头像时查看该品牌详情
                Intent intent = new Intent(getActivity(), PageBrandDetail.class);
                intent.putExtra("brand_data", brandDto);
                startActivity(intent);
            }
        });

    }

    /** 加载新品信息异步加载类 */
    public class LoadNewTask extends AsyncTask<Object, Integer, List<ProductDTO>> {
        /**
         * Adapter, list and handler are passed in rather than read from the fragment; isRefresh
         * picks between replacing and appending the data.
         */
        private BaseAdapter adapter;
        private XListView xlist;
        private Handler handler;
        private boolean isRefresh;

        public LoadNewTask(boolean isRefresh, BaseAdapter adapter, XListView list, Handler handler) {
            this.isRefresh = isRefresh;
            this.adapter = adapter;
            this.xlist = list;
            this.handler = handler;
        }

        /**
         * Params are positional: 0 listing-date cursor, 1 brand id, 2 customer id, 3 product type,
         * 4 page size, and a null entry is left out of the request. A failed call or any exception
         * returns null, which onPostExecute tells apart from an empty list.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected List<ProductDTO> doInBackground(Object... params) {
            UtilLog.i("LoaderProductsByBrandTask", "--开始准备请求--");
            try {
                HashMap<String, String> requestParam = new HashMap<String, String>();
                // 上次请求的上架时间
                if (params[0] != null)
                    requestParam.put("listingDate", params[0].toString());
                // 要查询的品牌ID
                if (params[1] != null)
                    requestParam.put("brandId", params[1].toString());
                // 客户id
                if (params[2] != null)
                    requestParam.put("customerId", params[2].toString());
                // 商品信息类型 关注
                if (params[3] != null)
                    requestParam.put("productType", params[3].toString());
                // 每页大小
                if (params[4] != null)
                    requestParam.put("pageSize", params[4].toString());
                UtilLog.i("FPageBrandAttention",
                        "--requestParam--:" + requestParam.toString());
                // 获取新品信息
                UtilLog.i("FPageBrandAttention", "--开始请求关注品牌的产品信息--");
                RestResult rpcResult = UtilRMI.getFashionAPI().listNewProducts(
                        requestParam);
                if (rpcResult.isSuccess()) {
                    // 获取新品信息
                    return (List<ProductDTO>) rpcResult.getResult("products");
                } else {
                    // 加载失败
                    UtilLog.w("FPageBrandAttention", "加载产品失败");
                    return null;
                }
            } catch (Exception e) {
                UtilLog.w("FPageBrandAttention", "加载产品发生错误", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ProductDTO> result) {
            super.onPostExecute(result);
            // A non-empty result is added: a refresh clears the list first, a load-more appends.
            // An empty refresh empties the list; a failed load or an empty load-more keeps it.
            if (null != result && result.size() > 0) {
                AdapterNewProduct mAdapter = (AdapterNewProduct) adapter;
                if (isRefresh) {
                    mAdapter.getmData().clear();
                }
                mAdapter.getmData().addAll(result);
                // On success, stopRefresh runs 100 ms later through the handler, while the empty
                // or failed branch stops it at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xlist.stopRefresh();
                    }
                }, 100);
                // Once the stub is inflated, ViewStub forwards setVisibility to the inflated hint,
                // so this hides the hint again after products arrive.
                stub_emptyHint.setVisibility(View.GONE);
                // Resets the shared flag so reaching the list end no longer shows the toast, and
                // lets the user pull to load more.
                ispullLoadEnble = true;
                xlist.setPullLoadEnable(true);
                mAdapter.notifyDataSetChanged();
            } else {
                AdapterNewProduct mAdapter = (AdapterNewProduct) adapter;
                if (isRefresh && result != null) {
                    mAdapter.getmData().clear();
                }
                mAdapter.notifyDataSetChanged();
                // The hint shows only when no products remain, so an empty load-more over existing
                // data keeps the list as it is without the hint.
                if (mAdapter.getmData().isEmpty()) {
                    if (emptyView == null) {
                        emptyView = stub_emptyHint.inflate();
                        TextView emptyTitle = (TextView) emptyView
                                .findViewById(R.id.nodata_hint_tx);
                        emptyTitle.setText("您还没有关注的品牌,"
                                + "\n看到感兴趣的品牌就关注吧！");
                    }
                    stub_emptyHint.setVisibility(View.VISIBLE);
                }
                // Any empty or failed load turns off pull-to-load and sets the shared flag, so
                // reaching the list end shows the throttled "no more" toast.
                ispullLoadEnble = false;
                UtilLog.w("LoaderProductsByBrandTask", "没有加载到新品信息");
                xlist.setPullLoadEnable(false);
                xlist.stopRefresh();
            }
        }
    }

    /**
     * Both callbacks first cancel the running product load, so only one LoadNewTask at a time
     * updates the adapter.
     */
    private XListView.IXListViewListener xListListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Refresh sends no listing date, asks for 20 followed-brand products for the current
            // user, and also reloads the recommended brands.
            cancelTask(task);
            xListView.stopLoadMore();
            task = new LoadNewTask(true, adapter, xListView, mHandler);
            task.execute(null, null, LoginManager.getCurrentUserId(),
                    ProductType.ATTENTED, 20);
            registerTask(task);
            loadHotCustomer();
        }

        @Override
        public void onLoadMore() {
            // Load-more sends the last product's listing time in milliseconds as the cursor; for
            // example, a last product listed at T asks for the next 20 with listingDate=T, and an
            // empty list just stops the load-more indicator.
            cancelTask(task);
            xListView.stopRefresh();
            if (!datas.isEmpty()) {
                task = new LoadNewTask(false, adapter, xListView, mHandler);
                task.execute(datas.getLast().getListingDate().getTime(), null,
                        LoginManager.getCurrentUserId(), ProductType.ATTENTED,
                        20);
                registerTask(task);
            } else {
                xListView.stopLoadMore();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Keeps the tapped product index across recreation; recover restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 点击的位置
        outState.putInt(KEY_CLICK_PRODUCT, clickProduct);
    }


    @Override
    protected void recover(Bundle arguments) {
        super.recover(arguments);
        clickProduct = arguments.getInt(KEY_CLICK_PRODUCT);
    }

    /**
     * Only an OK result for the product detail request is handled. The index comes from the
     * "productlocation" extra, and an index outside datas is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case REQUESTCODE_PRODUCT_DETAIL:

            Bundle bundle = data.getExtras();
            int dataIndex = bundle.getInt("productlocation");
            int likeCount = bundle.getInt("likeCount");
            int viewCount = bundle.getInt("viewCount");

            // 返回时也要更新数据
            if (dataIndex < 0 || dataIndex >= datas.size()) {
                return;
            }
            ProductDTO productDTO = datas.get(dataIndex);
            // A missing like or follow extra falls back to the product's current value, so that
            // flag is left unchanged.
            boolean isLikeProduct = data.getBooleanExtra("isLikeProduct",
                    productDTO.getApiExtraInfo().isLiked());
            boolean isFocus = data.getBooleanExtra("isFocus", productDTO
                    .getBrand().getApiExtraInfo().isAttented());
            Log.i("TAG", "isAttended=====>" + isFocus
                    + "isLikeProduct=======>" + isLikeProduct);
            productDTO.getApiExtraInfo().setLiked(isLikeProduct);
            productDTO.getBrand().getApiExtraInfo().setAttented(isFocus);
            UtilLog.i("FPageShowHot", "dataIndex==>" + dataIndex
                    + ",likeCount==>" + likeCount + ",viewCount=" + viewCount);
            if (productDTO != null) {
                APIExtraInfo productExtra = productDTO.getApiExtraInfo();
                UtilLog.i("FPageShowHot", "showId==>"
                        + productDTO.getProductId() + ",LikeNum==>"
                        + productExtra.getLikeCount() + ",ViewNum="
                        + productExtra.getViewCount());
                // The counts and the list redraw are updated only when the returned like or view
                // count differs from the stored one.
                boolean b = (productExtra.getLikeCount() != likeCount)
                        || (productExtra.getViewCount() != viewCount);
                if (b) {
                    // A changed like count overrides the isLikeProduct flag. For example, a stored
                    // 10 and a returned 11 mark the product liked, while a returned 9 marks it not
                    // liked.
                    if (likeCount > productExtra.getLikeCount()) {
                        productExtra.setLiked(true);
                    } else if (likeCount < productExtra.getLikeCount()) {
                        productExtra.setLiked(false);
                    }
                    productExtra.setLikeCount(likeCount);
                    productExtra.setViewCount(viewCount);
                    productDTO.setApiExtraInfo(productExtra);
                    adapter.notifyDataSetChanged();
                }
            }

            break;
        }

    }

    /**
     * @Description: 异步加载推荐品牌的数据
     */
    class LoadTopHotBrandTask extends AsyncTask<Object, Object, RestResult> {

        /**
         * Requests four recommended brands for the current user; an exception leaves the result
         * null, which loadHotCustomer's callback ignores.
         */
        @Override
        protected RestResult doInBackground(Object... params) {
            RestResult rpcResult = null;
            try {
                rpcResult = UtilRMI.getFashionAPI().listRecommendBrands(LoginManager.getCurrentUserId(), 4);
            } catch (Exception e) {
                UtilLog.w("FPageShowAttent", "查询推荐品牌异常", e);
                e.printStackTrace();
            }
            return rpcResult;
        }
    }

    /**
     * A null or finished task is left alone; any other state is cancelled with interruption
     * allowed.
     */
    void cancelTask(LoadNewTask task) {
        if (task != null
                && task.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel the working thread
            task.cancel(true);
        }
    }

}

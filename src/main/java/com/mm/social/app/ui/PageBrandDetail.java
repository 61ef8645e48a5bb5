/*
 * Shows one brand's detail: a banner with logo, name and a follow checkbox, then a tab bar, both
 * added as header views above an XListView whose content switches between four tabs (fans,
 * products in two columns, description, comments). Checking a tab cancels the running task and
 * either reuses that tab's adapter or calls setHeaderRefreshing; adapters are otherwise built only
 * when a load task started from xlistener finishes or when handleInput restores saved data. List
 * tabs page through the server 20 items at a time, passing the id of the last loaded item as a
 * cursor, and a page shorter than 20 turns load-more off. On recreation the brand, checked tab,
 * clicked product index and the checked tab's data come back from the saved Bundle. Comments are
 * written in a popup opened through a Handler message and are added to the local list right after
 * the background send is started.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.api.AttentionTargetType;
import com.mm.api.CommentTargetType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.GoGetInfoDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.AttentionTask;
import com.mm.social.app.service.ContactTask;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterBrandComment;
import com.mm.social.app.ui.adapter.AdapterBrandDesc;
import com.mm.social.app.ui.adapter.AdapterBrandFans;
import com.mm.social.app.ui.adapter.AdapterBrandProduct;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.CommentPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.maxwin.view.XListView;

public class PageBrandDetail extends PageBase {
	
	/**
	 * Request code for the product detail screen, so onActivityResult knows the result carries the
	 * "isFocus" and "isLikeProduct" extras.
	 */
	private static final int REQUESTCODE_PRODUCT_DETAIL = 17;
	/**
	 * Used both as the incoming Intent extra and as the saved-state key for the brand.
	 */
	public static final String KEY_BRAND_DATA = "brand_data";
	public static final String KEY_CLICK_PRODUCT = "click_product";
	public static final String KEY_CURRENT_CHECK = "current_check";
	/**
	 * Holds only the data of the tab that was checked when the state was saved.
	 */
	public static final String KEY_CURRENT_DATA = "current_data";
	/**
	 * Must be non-null before showBrand, finish, the load tasks and onActivityResult run, since
	 * all of them dereference it.
	 */
	BrandDTO brandData;
	/**
	 * Index into productList of the product last opened, or -1 when none; onActivityResult checks
	 * it against the list bounds before using it.
	 */
	int clickProduct = -1;
	/**
	 * Radio button id of the tab to check again after recreation; 0 means it was not saved.
	 */
	int recoverCheck;
	/**
	 * Backing lists for three tabs: load tasks clear or append to them and then notify the adapter
	 * that received the list through setmData.
	 */
	LinkedList<ProductDTO> productList = new LinkedList<ProductDTO>();
	LinkedList<AttentionDTO> attentionList = new LinkedList<AttentionDTO>();
	LinkedList<CommentDTO> commentList = new LinkedList<CommentDTO>();
	/**
	 * The single load task that cancelTask can stop; each refresh or load-more replaces it.
	 */
	AsyncTask task;
	ImageView logo;
	TextView brandName;
	CheckBox btnFocus;
	RadioGroup navigate2, navigate;
	RadioButton radioFans, radioFans2, radioProduct, radioProduct2,
			radioDesc, radioDesc2, radioDiscuss, radioDiscuss2;
	XListView mXListView;
	/**
	 * Returned to the caller from finish with the brand's current follow state.
	 */
	Intent resultData = new Intent();
	AdapterBrandFans fansAdapter;
	AdapterBrandProduct productAdapter;
	AdapterBrandDesc descAdapter;
	AdapterBrandComment commentAdapter;
	/**
	 * Floating copy of the tab bar, shown above the list once the header views have scrolled away.
	 */
	View overview;
	boolean isOnTop;
	/**
	 * Created in findView; it delivers the comment dialog message, is passed to every comment
	 * adapter, and runs the delayed stopRefresh and stopLoadMore calls.
	 */
	Handler mHandler;
	public static final int HANDLER_KEY_TO_SHOW_COMMENT_DIALOG = 1;

	Handler.Callback callback = new Handler.Callback() {

		// Opens the comment popup for a CommentDTO sent as msg.obj; a null obj is ignored, and
		// true marks every message as handled.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_KEY_TO_SHOW_COMMENT_DIALOG:
				CommentDTO comment = (CommentDTO) msg.obj;
				if (comment != null) {
					handleShowCommentDialog(comment);
				}
				break;

			default:
				break;
			}
			return true;
		}

	};

	/**
	 * Order matters: init creates the views and listeners, handleInput then loads the brand and
	 * any saved adapters, and only after that a tab is checked, which fires
	 * onCheckedChangeListener and its switch method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_branddetail_page);
		init();
		handleInput(savedInstanceState);
		if (savedInstanceState == null) {
			displayContent();
		} else {
			recoverDisplay();
		}
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	@Override
	public void finish() {
		// Reads brandData, so finishing before the brand is loaded would throw a
		// NullPointerException.
		resultData.putExtra("isFocus", brandData.getApiExtraInfo().isAttented());
		this.setResult(Activity.RESULT_OK, resultData);
		super.finish();
	}

	public void findView() {
		mXListView = (XListView) findViewById(R.id.list);
		initHeaders();
		// initHeaders has already added both header views, so the list starts with just the
		// headers and no content.
		mXListView.setAdapter(null);
		overview = findViewById(R.id.navigate2);
		navigate2 = (RadioGroup) overview.findViewById(R.id.brand_navigate);
		radioFans2 = (RadioButton) overview.findViewById(R.id.fans);
		radioDesc2 = (RadioButton) overview.findViewById(R.id.desc);
		radioDiscuss2 = (RadioButton) overview.findViewById(R.id.discuss);
		radioProduct2 = (RadioButton) overview.findViewById(R.id.product);
		// Built here because init runs before handleInput, which passes mHandler to a restored
		// comment adapter.
		mHandler = new Handler(callback);
	}

	public void setListener() {
		// Only the in-list tab bar gets the switching listener; navigate2 gets its listener from
		// onScroll while it is visible.
		navigate.setOnCheckedChangeListener(onCheckedChangeListener);
		mXListView.setXListViewListener(xlistener);
		mXListView.setOnScrollListener(onScrollListener);
	}

	private void setTitle() {
		titleSetText(R.string.title_brand);
		titleSetLeftBackButton();
	}

	/**
	 * Without saved state only the brand is read; otherwise the adapter for the saved tab is
	 * rebuilt from the saved list, so the later switch can show it without a network request.
	 */
	public void handleInput(Bundle savedInstanceState) {
		if (savedInstanceState == null) {// 直接执行显示数据
			brandData = (BrandDTO) getIntent().getSerializableExtra(
					KEY_BRAND_DATA);
		} else {// 从对应的下标进行恢复
			brandData = (BrandDTO) savedInstanceState
					.getSerializable(KEY_BRAND_DATA);
			recoverCheck = savedInstanceState.getInt(KEY_CURRENT_CHECK);
			clickProduct = savedInstanceState.getInt(KEY_CLICK_PRODUCT, -1);
			// getInt returns 0 when the key is missing, and that case falls back to the product
			// tab.
			if(recoverCheck == 0){
				recoverCheck = R.id.product;
			}
			switch (recoverCheck) {
			case R.id.fans:
				attentionList = (LinkedList<AttentionDTO>) savedInstanceState
						.getSerializable(KEY_CURRENT_DATA);
				if (null == attentionList) {
					attentionList = new LinkedList<AttentionDTO>();
				}
				// The fans adapter is created only for a non-empty list; left null, switchFans
				// shows the refreshing state.
				if (null != attentionList && attentionList.size() > 0) {
					fansAdapter = new AdapterBrandFans(getApplicationContext());
					fansAdapter.setmData(attentionList);
				}
				break;
			case R.id.product:
				LinkedList<ProductDTO> products = (LinkedList<ProductDTO>) savedInstanceState
						.getSerializable(KEY_CURRENT_DATA);
				// An empty or missing product list leaves productList as its initial empty list
				// and productAdapter null.
				if (null != products && products.size() > 0) {
					productAdapter = new AdapterBrandProduct(
							getApplicationContext());
					productList = products;
					productAdapter.setmData(products);
				}
				break;
			case R.id.desc:
				// The description tab is rebuilt from brandData alone; the saved data for this tab
				// is not read. descs always holds one element, so the size check always passes.
				BrandDTO desc = brandData;
				ArrayList<BrandDTO> descs = new ArrayList<BrandDTO>();
				descs.add(desc);
				if (null != descs && descs.size() > 0) {
					descAdapter = new AdapterBrandDesc(getApplicationContext());
					descAdapter.setmData(descs);
				}
				break;
			case R.id.discuss:
				commentList = (LinkedList<CommentDTO>) savedInstanceState
						.getSerializable(KEY_CURRENT_DATA);
				if (null == commentList) {
					commentList = new LinkedList<CommentDTO>();
				}
				if (null != commentList && commentList.size() > 0) {
					commentAdapter = new AdapterBrandComment(
							getApplicationContext(),mHandler);
					commentAdapter.setmData(commentList);
				}
				break;
			}
		}

	}

	public void displayContent() {
		showBrand();// 加载品牌信息
		// Checking the radio fires onCheckedChangeListener, which runs switchProduct.
		radioProduct.setChecked(true);
	}

	public void recoverDisplay() {
		showBrand();
		// An id that matches none of the four tabs leaves every tab unchecked and no content is
		// loaded.
		switch (recoverCheck) {
		case R.id.fans:
			radioFans.setChecked(true);
			break;
		case R.id.product:
			radioProduct.setChecked(true);
			break;
		case R.id.desc:
			radioDesc.setChecked(true);
			break;
		case R.id.discuss:
			radioDiscuss.setChecked(true);
			break;
		}

	}

	/**
	 * Cancelling the previous task first means its onPostExecute will not run, so a late page from
	 * another tab cannot replace the adapter just chosen.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 切换页卡的时候，停止刷新操作
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			cancelTask();
			switch (checkedId) {
			case R.id.fans:
				switchFans();
				break;
			case R.id.product:
				switchProduct();
				break;
			case R.id.desc:
				switchDesc();
				break;
			case R.id.discuss:
				switchDiscuss();
				break;
			}
		}
	};

	/**
	 * Listener for the floating bar: it only mirrors the choice onto the in-list radio buttons,
	 * and their group listener does the actual switch.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListenerTop = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.fans:
				radioFans.setChecked(true);
				break;
			case R.id.product:
				radioProduct.setChecked(true);
				break;
			case R.id.desc:
				radioDesc.setChecked(true);
				break;
			case R.id.discuss:
				radioDiscuss.setChecked(true);
				break;

			}
		}
	};

	/**
	 * Reuses the existing fans adapter in one column; load-more stays on only when at least a full
	 * page is held, e.g. 35 items enables it and 12 disables it.
	 */
	void switchFans() {
		titleSetRightButtonHide();
		if (fansAdapter == null) {
			mXListView.setHeaderRefreshing();
		} else {
			mXListView.setColumnNumber(1);
			mXListView.setPullLoadEnable(true);
			setAdapter(fansAdapter);
			if (fansAdapter.getmData().size() < 20) {
				mXListView.setPullLoadEnable(false);
			} else {
				mXListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Same pattern as switchFans, but with two columns for the product grid.
	 */
	void switchProduct() {
		titleSetRightButtonHide();
		if (productAdapter == null) {
			mXListView.setHeaderRefreshing();
		} else {
			mXListView.setColumnNumber(2);
			mXListView.setPullLoadEnable(true);
			setAdapter(productAdapter);
			if (productAdapter.getmData().size() < 20) {
				mXListView.setPullLoadEnable(false);
			} else {
				mXListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * The title button builds a new comment authored by the current user and sends it through
	 * mHandler to open the popup; LoginManager.user() must be non-null when it is tapped.
	 */
	void switchDiscuss() {
		titleSetRightButton(R.string.title_right_button_comment,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommentDTO comment=new CommentDTO();
						CustomerDTO author =new CustomerDTO(LoginManager.getCurrentUserId());
						author.setNickName(LoginManager.user().getNickName());
						author.setPortrait(LoginManager.user().getPortrait());
						comment.setCustomer(author);
						Message.obtain(mHandler, HANDLER_KEY_TO_SHOW_COMMENT_DIALOG,
								comment).sendToTarget();

					}
				});
		if (commentAdapter == null) {
			mXListView.setHeaderRefreshing();
		} else {
			mXListView.setPullLoadEnable(true);
			mXListView.setColumnNumber(1);
			setAdapter(commentAdapter);
		}
		// Decided after both branches, so without an adapter load-more is off until a refresh
		// finishes.
		mXListView.setPullLoadEnable(commentAdapter != null
				&& commentAdapter.getmData().size() >= 20);
	}

	/**
	 * The description is a single item, so paging is always turned off here.
	 */
	void switchDesc() {
		titleSetRightButtonHide();
		if (descAdapter == null) {
			mXListView.setHeaderRefreshing();
		} else {
			mXListView.setColumnNumber(1);
			mXListView.setPullLoadEnable(false);
			setAdapter(descAdapter);
		}

	}

	/**
	 * The checkbox state is set before the listener is attached, so showing the stored state does
	 * not send a follow request.
	 */
	private void showBrand() {
		brandName.setText(brandData.getBrandname());
		// Requests the logo scaled to a width of 60dp converted to pixels.
		App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(
				brandData.getLogo(), UtilDimen.dp2px(60)),
				logo);
		btnFocus.setChecked(brandData.getApiExtraInfo().isAttented());
		btnFocus.setOnCheckedChangeListener(onFocusChangeListener);
	}

	/**
	 * Saves the brand, the checked tab id (-1 if none), the clicked product index, and the data of
	 * the checked tab only; other tabs reload after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_BRAND_DATA, brandData);
		outState.putInt(KEY_CURRENT_CHECK, navigate.getCheckedRadioButtonId());
		outState.putInt(KEY_CLICK_PRODUCT, clickProduct);
		switch (navigate.getCheckedRadioButtonId()) {
		case R.id.fans:
			if (fansAdapter != null) {
				outState.putSerializable(KEY_CURRENT_DATA, fansAdapter.getmData());
			}
			break;
		case R.id.product:
			if (productAdapter != null) {
				outState.putSerializable(KEY_CURRENT_DATA,
						productAdapter.getmData());
			}
			break;
		case R.id.desc:
			if (descAdapter != null) {
				outState.putSerializable(KEY_CURRENT_DATA, descAdapter.getmData());
			}
			break;
		case R.id.discuss:
			if (commentAdapter != null) {
				outState.putSerializable(KEY_CURRENT_DATA,
						commentAdapter.getmData());
			}
			break;
		}
	}

	// 关注该品牌
	CheckBox.OnCheckedChangeListener onFocusChangeListener = new CheckBox.OnCheckedChangeListener() {

		// Sets the local follow flag at once, then starts an AttentionTask with the same flag for
		// the current user and this brand, without waiting for the server.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AttentionDTO attention = new AttentionDTO();
			attention.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
			attention.setTarget(brandData);
			if (isChecked) {
				brandData.getApiExtraInfo().setAttented(true);
				new AttentionTask(true, attention).execute();

			} else {
				brandData.getApiExtraInfo().setAttented(false);
				new AttentionTask(false, attention).execute();
			}

		}
	};

	XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {

		// Every refresh cancels the running task and stops any load-more animation, then starts
		// the task for the checked tab on this page's own executor.
		public void onRefresh() {
			cancelTask();
			stopLoadMore();
			switch (navigate.getCheckedRadioButtonId()) {
			case R.id.fans:
				task=registerTask(new LoadFansTask(true));
				task.executeOnExecutor(THREAD_POOL_EXECUTOR);
				break;
			case R.id.product:
				task=registerTask(new LoadProductsByBrandTask(true));
				// Arguments in the order doInBackground reads them: no product cursor (first
				// page), brand id, customer id or null when logged out, no product type, page size
				// 20.
				task.executeOnExecutor(THREAD_POOL_EXECUTOR,null, brandData.getBrandid(),LoginManager.hasLogin()?LoginManager.user().getCustomerId():null, null,
						20);
				break;
			case R.id.desc:
				// The brand id is passed to loadDescTask's superclass constructor; no parameters
				// are passed to execute.
				task=registerTask(new loadDescTask(brandData.getBrandid()));
				task.executeOnExecutor(THREAD_POOL_EXECUTOR);
				break;
			case R.id.discuss:
				task=registerTask(new loadCommentTask(true));
				task.executeOnExecutor(THREAD_POOL_EXECUTOR);
				break;
			}
		}

		// Each tab's next page starts after the id of the last item already loaded; with an empty
		// list the task runs without a cursor. The description tab does not page.
		public void onLoadMore() {
			cancelTask();
			stopRefresh();
			switch (navigate.getCheckedRadioButtonId()) {
			case R.id.fans:
				task=registerTask(new LoadFansTask(false));
				if (attentionList.size() > 0) {
					task.executeOnExecutor(THREAD_POOL_EXECUTOR,attentionList
							.getLast().getAttentionId());
				} else {
					task.executeOnExecutor(THREAD_POOL_EXECUTOR);
				}
				break;
			case R.id.product:
				task=registerTask(new LoadProductsByBrandTask(false));
				// For example, if the last loaded product has id 880, the request asks for the
				// next 20 after it.
				task.executeOnExecutor(THREAD_POOL_EXECUTOR,productList.size() > 0 ? productList
						.getLast().getProductId() : null, brandData.getBrandid(),
						LoginManager.hasLogin()?LoginManager.user().getCustomerId():null, null, 20);
				break;
			case R.id.desc:

				break;
			case R.id.discuss:
				task=registerTask(new loadCommentTask(false));
				if (commentList.size() > 0) {
					task.executeOnExecutor(THREAD_POOL_EXECUTOR,commentList.getLast().getCommentId());
				} else {
					task.executeOnExecutor(THREAD_POOL_EXECUTOR);
				}
				break;
			}
		}
	};
	PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		// Only the product tab reacts to item clicks.
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			switch (navigate.getCheckedRadioButtonId()) {
			case R.id.fans:

				break;
			case R.id.product:
				handleProductItemClick(position);
				break;
			case R.id.desc:

				break;
			case R.id.discuss:

				break;
			}
		}

		// Positions include the two header views: with 2 headers, position 5 opens productList
		// index 3, while positions 0 and 1 and any past the list's end are ignored.
		public void handleProductItemClick(int position) {
			if (position < productList.size()
					+ mXListView.getHeaderViewsCount()
					&& position >= mXListView.getHeaderViewsCount()) {
				int i = position - mXListView.getHeaderViewsCount();
				// Kept so onActivityResult can update the liked flag of this same product.
				clickProduct = i;
				Intent intent = new Intent(getApplicationContext(),
						PageBrandProductDetail.class);
				intent.putExtra("product_data",
						productList.get(i));
				startActivityForResult(intent, REQUESTCODE_PRODUCT_DETAIL);
			}
		}

	};

	/**
	 * Applies only to a RESULT_OK product detail result with data; a missing "isFocus" or
	 * "isLikeProduct" extra keeps the current value.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {// 更新关注状态
			case REQUESTCODE_PRODUCT_DETAIL:
				if (data != null) {
					boolean isAttend = data.getBooleanExtra("isFocus",
							brandData.getApiExtraInfo().isAttented());
					if (clickProduct >= 0
							&& clickProduct < productList.size()) {
						APIExtraInfo apiExtraInfo = productList.get(
								clickProduct).getApiExtraInfo();
						boolean isLikeProduct = data.getBooleanExtra(
								"isLikeProduct", apiExtraInfo.isLiked());
						apiExtraInfo.setLiked(isLikeProduct);
					}
					brandData.getApiExtraInfo().setAttented(isAttend);
					// The listener is detached while syncing the checkbox so the programmatic
					// change does not send another follow or unfollow request.
					btnFocus.setOnCheckedChangeListener(null);
					btnFocus.setChecked(isAttend);
					btnFocus.setOnCheckedChangeListener(onFocusChangeListener);
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Inflates the banner and the tab bar as two header views with fixed heights from dimens, and
	 * keeps references to their child views in fields.
	 */
	private void initHeaders() {
		View header1 = View.inflate(getApplicationContext(),
				R.layout.brand_branddetail_banner, null);
		View header2 = View.inflate(getApplicationContext(),
				R.layout.brand_branddetail_navigate, null);
		logo = (ImageView) header1.findViewById(R.id.brand_logo);
		brandName = (TextView) header1.findViewById(R.id.brand_name);
		btnFocus = (CheckBox) header1.findViewById(R.id.addFocus);
		navigate = (RadioGroup) header2.findViewById(R.id.brand_navigate);
		radioFans = (RadioButton) header2.findViewById(R.id.fans);
		radioDesc = (RadioButton) header2.findViewById(R.id.desc);
		radioDiscuss = (RadioButton) header2.findViewById(R.id.discuss);
		radioProduct = (RadioButton) header2.findViewById(R.id.product);
		PLA_AbsListView.LayoutParams lp1 = new PLA_AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.brand_branddetail_branner_height));
		PLA_AbsListView.LayoutParams lp2 = new PLA_AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.brand_branddetail_navigate_height));
		header1.setLayoutParams(lp1);
		header2.setLayoutParams(lp2);
		// Both headers are added before any adapter is set, with findView setting a null adapter
		// right after.
		mXListView.addHeaderView(header1, null, false);
		mXListView.addHeaderView(header2, null, false);
		mXListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Scroll offset equals the banner height plus the tab bar height, the point where the list
	 * content begins.
	 */
	private void toNavigateTop() {
		int navigateTop = getResources().getDimensionPixelSize(
				R.dimen.brand_branddetail_branner_height)
				+ getResources().getDimensionPixelSize(
						R.dimen.brand_branddetail_navigate_height);
		mXListView.scrollTo(0, navigateTop);
	}

	XListView.OnXScrollListener onScrollListener = new XListView.OnXScrollListener() {

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

		}

		// Position 2 is the first one past the two header views: the floating bar is shown there
		// and synced to the in-list tab before its listener is attached, so the syncing check
		// fires nothing.
		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem >= 2) {
				if (overview.getVisibility() != View.VISIBLE) {
					overview.setVisibility(View.VISIBLE);
					navigate2.check(navigate.getCheckedRadioButtonId());
					navigate2
							.setOnCheckedChangeListener(onCheckedChangeListenerTop);
					isOnTop = true;
				}
			} else {
				// Hiding the bar also removes its listener, so the next check call on show stays
				// silent.
				if (overview.getVisibility() == View.VISIBLE) {
					overview.setVisibility(View.INVISIBLE);
					navigate2.setOnCheckedChangeListener(null);
					isOnTop = false;
				}

			}

		}

		@Override
		public void onXScrolling(View view) {

		}
	};

	// 加载品牌商品
	class LoadProductsByBrandTask extends AsyncTask<Object, Integer, List<ProductDTO>> {
		/**
		 * True replaces productList with the first page; false appends a page to it.
		 */
		boolean isRefresh;

		public LoadProductsByBrandTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 第一个记录是product里面的id
		// 第二个是brandid 第三个为customerId 第四个类别 第五个pageSize
		@Override
		protected List<ProductDTO> doInBackground(Object... params) {
			// Each null parameter is left out of the request, e.g. a first page sends only
			// brandId, customerId when logged in, and pageSize "20".
			UtilLog.i("LoaderProductsByBrandTask", "--开始准备请求--");
			try {
				HashMap<String, String> requestParam = new HashMap<String, String>();
				if (null != params[0]) {
					requestParam.put("productId", params[0].toString());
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
				UtilLog.i("PageBrandDetail", "--requestParam--:"
						+ requestParam.toString());

				UtilLog.i("PageBrandDetail", "--开始请求产品信息--");
				RestResult listNewProducts = UtilRMI.getFashionAPI()
						.listNewProducts(requestParam);
				if (listNewProducts.isSuccess()) {
					return (List<ProductDTO>) listNewProducts.getResult("products");
				} else {
					UtilLog.w("PageBrandDetail", "加载产品失败");
				}
				// A failed result or any exception yields null, which onPostExecute treats as a
				// load failure.
				return null;
			} catch (Exception e) {
				UtilLog.w("PageBrandDetail", "加载产品发生错误", e);
				try {
					return null;
				} catch (Exception e2) {
					return null;
				}
			}
		}

		/**
		 * A null result clears productList even on load-more, so pages already shown are dropped;
		 * load-more is then turned off and a toast is shown.
		 */
		@Override
		protected void onPostExecute(List<ProductDTO> result) {
			super.onPostExecute(result);
			if (result != null) {
				mXListView.setColumnNumber(2);
				if (isRefresh) {
					productAdapter = new AdapterBrandProduct(
							getApplicationContext());
					productList.clear();
					productList.addAll(result);
					productAdapter.setmData(productList);
					setAdapter(productAdapter);
					mXListView.setPullLoadEnable(true);
					stopRefresh();
					// A page of exactly 20 may have more after it, e.g. 20 keeps load-more on and
					// 7 turns it off.
					if (result.size() < 20) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				} else {
					productList.addAll(result);
					if (productAdapter == null) {
						productAdapter = new AdapterBrandProduct(
								getApplicationContext());
						productAdapter.setmData(productList);
						setAdapter(productAdapter);
					} else {
						productAdapter.notifyDataSetChanged();
					}
					stopLoadMore();
					if (result.size() < 20) {// 该种创包饭为每页20条数据，若小于20则说明已经没有数据了

						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				}

			} else {
				productList.clear();
				if (productAdapter == null) {
					productAdapter = new AdapterBrandProduct(
							getApplicationContext());
					productAdapter.setmData(productList);
					setAdapter(productAdapter);
				} else {
					productAdapter.notifyDataSetChanged();
				}
				mXListView.setPullLoadEnable(false);
				stopRefresh();
				stopLoadMore();
				UtilDialog.showToast("加载产品失败啦~");
			}
		}

		/**
		 * Stops only the animation this task's kind started; the null check covers cancellation
		 * after onDestroy has cleared the list view.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isRefresh) {
				if (mXListView != null) {
					stopRefresh();
				}
			} else {
				if (mXListView != null) {
					stopLoadMore();
				}
			}
		}
	}

	// 加载品牌粉丝任务
	class LoadFansTask extends AsyncTask<Object, Integer, List<AttentionDTO>> {
		/**
		 * True replaces attentionList with the first page; false appends a page to it.
		 */
		boolean isRefresh;

		public LoadFansTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		/**
		 * The optional first parameter must be a Long cursor; the cast runs outside the try, so
		 * any other type throws. A failed request or exception returns null.
		 */
		@Override
		protected List<AttentionDTO> doInBackground(Object... params) {
			Long attentionId=null;
			if(params.length>0){
				attentionId=(Long) params[0];
			}
			List<AttentionDTO> attentions=null;
			try {
				RestResult listAllAttentionsOfAttentionTarget = UtilRMI.getFashionAPI().listAllAttentionsOfAttentionTarget(brandData.getBrandid(), AttentionTargetType.BRAND, attentionId);
				if(listAllAttentionsOfAttentionTarget.isSuccess()){
					attentions = (List<AttentionDTO>) listAllAttentionsOfAttentionTarget.getResult("attentions");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return attentions;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Same flow as the product task but in one column, and a null result clears attentionList
		 * and shows a failure toast.
		 */
		@Override
		protected void onPostExecute(List<AttentionDTO> result) {
			super.onPostExecute(result);
			if (result != null) {
				mXListView.setColumnNumber(1);
				if (isRefresh) {
					attentionList.clear();
					attentionList.addAll(result);
					fansAdapter = new AdapterBrandFans(
							getApplicationContext());
					fansAdapter.setmData(attentionList);
					setAdapter(fansAdapter);
					stopRefresh();
					if (result.size() < 20) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				} else {
					attentionList.addAll(result);
					// A load-more page reuses the fans adapter over the whole accumulated
					// attentionList, building one only if none exists yet.
					if (fansAdapter == null) {
						fansAdapter = new AdapterBrandFans(
								getApplicationContext());
						fansAdapter.setmData(attentionList);
						setAdapter(fansAdapter);
					} else {
						fansAdapter.notifyDataSetChanged();
					}
					stopLoadMore();
					if (result.size() < 20) {// 该种创包饭为每页20条数据，若小于20则说明已经没有数据了

						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				}

			} else {
				attentionList.clear();
				if (fansAdapter == null) {
					fansAdapter = new AdapterBrandFans(getApplicationContext());
					fansAdapter.setmData(attentionList);
					setAdapter(fansAdapter);
				} else {
					fansAdapter.notifyDataSetChanged();
				}
				mXListView.setPullLoadEnable(false);
				stopRefresh();
				stopLoadMore();
				UtilDialog.showToast("加载粉丝失败啦~");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isRefresh) {
				if (mXListView != null) {
					stopRefresh();
				}
			} else {
				if (mXListView != null) {
					stopLoadMore();
				}
			}

		}
	}

	/**
	 * cancel(true) may interrupt the worker thread, and AsyncTask then calls onCancelled instead
	 * of onPostExecute; finished tasks are left alone.
	 */
	public void cancelTask() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * Its superclass runs the request for the brand id and hands back GoGetInfoDTO entries, which
	 * are shown beside brandData in one description item.
	 */
	class loadDescTask extends ContactTask {

		public loadDescTask(Long brandId) {
			super(brandId);
		}

		/**
		 * Always rebuilds the description adapter with one column and no paging, then stops the
		 * refresh animation.
		 */
		@Override
		protected void onPostExecute(List<GoGetInfoDTO> result) {
			super.onPostExecute(result);
			mXListView.setColumnNumber(1);
			mXListView.setPullLoadEnable(false);
			descAdapter = new AdapterBrandDesc(getApplicationContext());
			ArrayList<BrandDTO> data = new ArrayList<BrandDTO>();
			data.add(brandData);
			descAdapter.setmData(data);
			descAdapter.setGoBrandInfos(result);
			setAdapter(descAdapter);
			stopRefresh();
		}
	}

	// 获取品牌评论
	class loadCommentTask extends AsyncTask<Object, Integer, List<CommentDTO>> {
		/**
		 * True replaces commentList with the first page; false appends a page to it.
		 */
		boolean isRefresh;

		public loadCommentTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		/**
		 * The optional first parameter is a Long comment id cursor; a failed request or exception
		 * returns null.
		 */
		@Override
		protected ArrayList<CommentDTO> doInBackground(Object... params) {
			ArrayList<CommentDTO> comments=null;
			Long commentId=null;
			if(params.length>0){
				commentId=(Long) params[0];
			}
			try {
				RestResult listCommentsOfTarget = UtilRMI.getFashionAPI().listCommentsOfTarget(brandData.getBrandid(), CommentTargetType.BRAND, commentId);
				if(listCommentsOfTarget.isSuccess()){
					 comments = (ArrayList<CommentDTO>) listCommentsOfTarget.getResult("comments");
				}else{
					UtilLog.w("loadCommentTask", "加载评论失败");
				}
			} catch (Exception e) {
				UtilLog.w("loadCommentTask", "加载评论失败",e);
			}
			return comments;
		}

		/**
		 * A null result and an empty result are treated alike: no more pages.
		 */
		@Override
		protected void onPostExecute(List<CommentDTO> result) {
			super.onPostExecute(result);
			if (mXListView.getColumnNumber() != 1) {
				mXListView.setColumnNumber(1);
			}
			// Only a non-empty page reaches the adapter-building branch; the 20-item page rule
			// then decides load-more.
			if (result != null && result.size() > 0) {
				if (isRefresh) {
					commentList.clear();
					commentList.addAll(result);
					commentAdapter = new AdapterBrandComment(
							getApplicationContext(),mHandler);
					commentAdapter.setmData(commentList);
					setAdapter(commentAdapter);
					stopRefresh();
					if (result.size() < 20) {
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				} else {
					commentList.addAll(result);
					if (commentAdapter == null) {
						commentAdapter = new AdapterBrandComment(
								getApplicationContext(),mHandler);
						commentAdapter.setmData(commentList);
						setAdapter(commentAdapter);
					} else {
						commentAdapter.notifyDataSetChanged();
					}
					stopLoadMore();
					if (result.size() < 20) {// 该种创包饭为每页20条数据，若小于20则说明已经没有数据了
						mXListView.setPullLoadEnable(false);
					} else {
						mXListView.setPullLoadEnable(true);
					}
				}

			} else {
				// On refresh, an empty result is replaced by one placeholder comment with id -1
				// holding the empty-comments text; on load-more the list is kept and only paging
				// is switched off.
				if (isRefresh) {
					commentList.clear();
					CommentDTO commDto=new CommentDTO();
					commDto.setCommentId(-1L);
					commDto.setCommentContent(getResources().getString(R.string.emtyp_comment));
					commentList.add(commDto);
				}
				
				if (commentAdapter == null) {
					commentAdapter = new AdapterBrandComment(
							getApplicationContext(),mHandler);
					commentAdapter.setmData(commentList);
					setAdapter(commentAdapter);
				} else {
					commentAdapter.notifyDataSetChanged();
				}
				mXListView.setPullLoadEnable(false);
				stopRefresh();
				stopLoadMore();
			}
		
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isRefresh) {
				if (mXListView != null) {
					stopRefresh();
				}
			} else {
				if (mXListView != null) {
					stopLoadMore();
				}
			}

		}
	}

	/**
	 * ThreadPoolExecutor starts up to 5 threads, then queues up to 10 tasks, then adds threads up
	 * to 128; past that execute throws RejectedExecutionException.
	 */
	private final int CORE_POOL_SIZE = 5;
	private final int MAXIMUM_POOL_SIZE = 128;
	private final int KEEP_ALIVE = 1;

	/**
	 * Threads are named "AsyncTask #1", "AsyncTask #2" and so on, numbered per page instance.
	 */
	private final ThreadFactory sThreadFactory = new ThreadFactory() {
		private AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	private final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			10);

	public final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory);

	/**
	 * The popup is dismissed before the activity is torn down; the views are then set to null so
	 * delayed runnables and late task callbacks see null, and shutdownNow interrupts running tasks
	 * and refuses new ones.
	 */
	@Override
	protected void onDestroy() {
		if (commentWindow != null && commentWindow.isShowing()) {
			commentWindow.dismiss();
		}
		super.onDestroy();
		logo = null;
		brandName = null;
		btnFocus = null;
		navigate = null;
		radioFans = null;
		radioDesc = null;
		radioProduct = null;
		radioDiscuss = null;
		mXListView = null;
		try {
			ThreadPoolExecutor tpe = ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR);
			tpe.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	public void setAdapter(ListAdapter adapter) {
		mXListView.setAdapter(adapter);
	}

	/**
	 * Delayed by 100 ms through mHandler; the null check is needed because the runnable may run
	 * after onDestroy.
	 */
	public void stopLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mXListView != null)
					mXListView.stopLoadMore();
			}
		}, 100);
	}

	public void stopRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mXListView != null)
					mXListView.stopRefresh();
			}
		}, 100);
	}

	/**
	 * Sends one comment to the server; success or failure is only logged, and the result is always
	 * null.
	 */
	public static class CommentTask extends
			AsyncTask<CommentDTO, Integer, Object> {
		@Override
		protected Object doInBackground(CommentDTO... params) {
			CommentDTO commentDTO = params[0];
			try {
				RestResult addComment = UtilRMI.getFashionAPI().addComment(
						commentDTO);
				if (addComment.isSuccess()) {
					UtilLog.i("DoComment", "评论成功");
				} else {
					UtilLog.i("DoComment", "评论失败");
				}

			} catch (Exception e) {
				UtilLog.w("DoComment", "发表评论失败", e);
			}
			return null;
		}
	};
	private CommentPopupWindow commentWindow;
	private EditText inComment;
	private InputMethodManager imm;
	/**
	 * The comment being written: set by handleShowCommentDialog, filled and sent by submitComment,
	 * cleared by resetComment.
	 */
	private CommentDTO commentDto;
	private String replyNickName;
	@SuppressWarnings("unused")
	private Long quoteCommentId;
	
	//发表评论
		View.OnClickListener submitComment = new View.OnClickListener() {

			// Needs commentDto from handleShowCommentDialog. The comment is added to the local
			// list right after the background send starts, so it appears even if the server later
			// rejects it.
			public void onClick(View v) {
				commentWindow.dismiss();
				commentDto.setCommentContent(inComment.getText().toString());
				commentDto.setCommentDate(new Date());
				new CommentTask().executeOnExecutor(THREAD_POOL_EXECUTOR, commentDto);
				addComment2List(commentDto);
				resetComment();
			}
		};

		/**
		 * Builds a new popup each time, focuses the input, prefills "回复" plus the reply nickname
		 * and a colon with the cursor placed at the end, shows the keyboard, and places the window
		 * at the bottom of the screen using logo's window.
		 */
		private void popupCommentPage() {
			commentWindow = new CommentPopupWindow(this, submitComment);
			inComment = (EditText) commentWindow.getContentView()
					.findViewById(R.id.input_comment);
			inComment.setFocusable(true); 
			inComment.setFocusableInTouchMode(true);
			inComment.requestFocus(); 

			if (!TextUtils.isEmpty(replyNickName)) {
				inComment.setText("回复" + replyNickName + ":");
				Selection.setSelection(inComment.getText(),
						inComment.getText().length());
			} else {
				inComment.setText("");
			}
			imm = (InputMethodManager) inComment.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			imm.showSoftInput(inComment, 0);
			commentWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentWindow.showAtLocation(logo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// Hides the keyboard whenever the popup closes, whether by submit or otherwise.
				@Override
				public void onDismiss() {
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					imm.hideSoftInputFromWindow(
							inComment.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(
							inComment.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
		
		/**
		 * Every comment is aimed at this brand; a reply to a quoted comment takes that comment
		 * author's nickname for the prefill.
		 */
		protected void handleShowCommentDialog(CommentDTO comment) {
			this.commentDto = comment;
			comment.setTarget(brandData);
			// replyNickName is cleared here and set only for replies, so a plain comment opens
			// with an empty input.
			replyNickName = null;
			if(comment.getQuoteComment()!=null){
				replyNickName = comment.getQuoteComment().getCustomer().getNickName();
			}
			
			popupCommentPage();
		}
		
		private void resetComment() {
			commentDto = null;
			replyNickName = null;
		}
		private void addComment2List(CommentDTO c) {
			// Drops the -1 placeholder left by an empty refresh before the first real comment is
			// added.
			if(commentList.size()==1&&Long.valueOf(-1).equals(commentList.get(0).getCommentId())){
				commentList.clear();
			}
			// New comments go to the top, matching the newest-first order the list is shown in.
			// The adapter is notified only once it exists.
			commentList.addFirst(c);
			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			}
		}
}

/*
 * Shows one product's detail page: the product passed in the starting intent, its image pager with
 * page dots, brand follow and like toggles, avatars of people who liked or viewed it, child items
 * of a set, and three tabs that swap fragments into the content frame. On a fresh start a
 * background task loads the like and view lists and hands them to a callback that fills the avatar
 * rows. The like, follow, comment and share actions change the shared product object in place.
 * Every exit goes through finish, which returns the follow and like flags and the counts to the
 * caller.
 */
package com.mm.social.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTargetType;
import com.mm.api.ActionType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.AttentionTask;
import com.mm.social.app.service.PraiseTask;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterPlazaProductImage;
import com.mm.social.app.ui.fragment.FPageProductComment;
import com.mm.social.app.ui.fragment.FPageProductGuide;
import com.mm.social.app.ui.fragment.FPageProductMessage;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.CommentPopupWindow;
import com.mm.social.app.view.imageview.RoundImageView;
import com.mm.utils.ShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PageBrandProductDetail extends PageBase {
	/**
	 * Message code sent to mHandler. The callback routes it to the comment popup, and the comment
	 * fragment is handed the same handler, so it can post this code too.
	 */
	public static final int HANDLER_KEY_TO_SHOW_COMMENT_DIALOG = 17;
	/**
	 * Intent extra key for the ProductDTO. handleInput reads it, and each child-item row uses it
	 * to open a nested copy of this page.
	 */
	public static final String KEY_PRODUCT_DATA = "product_data";
	/**
	 * Extra keys for the counts and list position that finish puts in the result intent.
	 */
	public static final String KEY_LIKE_COUNT = "likeCount";
	public static final String KEY_VIEW_COUNT = "viewCount";
	public static final String KEY_COMMENT_COUNT = "commentCount";//品牌详情 评论条数
	public static final String KEY_DATA_INDEX = "productlocation";
	Boolean hasLiked=false;
	/**
	 * Updated only after a like or unlike request succeeds; the text view shows it.
	 */
	private int likeCount = 0;
	/**
	 * How many like avatars loadProductAboutCallback has added. It is never reset, so across calls
	 * that row stops growing at seven.
	 */
	private int showCount = 0;
	/**
	 * Counts viewer avatars added by loadProductAboutCallback, capped at seven. It is not the
	 * product's view count, which lives in the product's extra info.
	 */
	private int viewCount = 0;
	
	private Handler shareHandler;
	/**
	 * Message codes that shareCallback sends to shareHandler, one per share outcome.
	 */
	private final static int onError = 1;
	private final static int onComplete = 2;
	private final static int onCancel = 3;

	private ProductDTO product;

	/**
	 * List position read from the "data_index" extra and returned unchanged under KEY_DATA_INDEX,
	 * so the caller can match the result to its row.
	 */
	int productposition;
    TextView goodsNumber;
    TextView material;
    TextView desc;
    TextView price;
    TextView oldprice;
    TextView discount;
    TextView likecount;
    TextView viewedcount;
    TextView hostname;
    TextView deploytime;
    RoundImageView face;
    CheckBox btnFocus;
    LinearLayout collectitem;
    LinearLayout lookeditem;
    LinearLayout addcomment;
    LinearLayout addLike;
    LinearLayout share;
    LinearLayout singItems;
    /**
     * Holds the three tab buttons in this order: product info, guide, comments. The first is
     * checked by default.
     */
    RadioButton[] items;
    /**
     * Static, so every open instance shares it, and the static LikeTask can read it. findView
     * refreshes it from LoginManager on each create.
     */
    private static BeanUser currUser;
    
    ImageView morelike;
    ImageView moreviewed;
    /**
     * Set by loadProductAboutCallback, and changed in place by the like and unlike handlers, which
     * can also create it when it is still null.
     */
    ArrayList<PraiseDTO> likeList;
    RadioGroup points;
    ViewPager pager;
    
    RadioGroup subGroup;
    FPageProductMessage productMessage;
    FPageProductGuide prodGuide;
    FPageProductComment productComment;
    
    //mhandle
    Handler mHandler;
    
    //评论相关
    private CommentPopupWindow commentWindow;
    /**
     * The comment being written. handleShowCommentDialog sets it, submitComment fills and sends
     * it, and resetComment clears it.
     */
    private CommentDTO commentDto;
    private EditText inComment;
    private Long quoteCommentId;
    /**
     * When set, the popup opens with a reply prefix naming the author of the quoted comment.
     */
    private String replyNickName;
    private InputMethodManager imm;
    /**
     * The running load task. start2LoadProductDetail starts a new one only after this one has
     * finished.
     */
    LoadProductAboutTask task;
    
	AsyncTask<Object, Integer, RestResult> RefreshTask;
    //点赞
    private LikeTask likeTask;
	
	/**
	 * Request code for nested detail pages opened from child-item rows. onActivityResult matches
	 * on it to copy back their follow and like flags.
	 */
	private static final int REQUESTCODE_SINGLEITEM = 18;
	
	private PullToRefreshScrollView scrollView;
	
	

	/*********************************************************** Activity Lifecycle *****************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_productdetail_page);
		init();
		// Must run after init: showProdutMessage reads product, which is null until handleInput
		// has copied it from the intent.
		handleInput(savedInstanceState);
		// On a fresh start the like and view lists are loaded from the server. When state is
		// restored, only the product fields are shown again; the avatar rows stay empty.
		if (savedInstanceState == null) {
			displayContent();
		} else {
			recoverDisplay();
		}
	}

	/***********************************************************  初始化  *****************************************************************/
	public void init() {
		findView();
		setListener();
		setTitle();
	}

	
	public void findView() {
		// 得到登录用户
		currUser = LoginManager.user();
		//初始化mHandler
		mHandler = new Handler(callback);
		scrollView=(PullToRefreshScrollView) findViewById(R.id.scrollview);
		// Pull-from-end lets the guide and comment fragments load more content. The tab listener
		// turns it off for the info tab.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//顶部商品详情文字信息
    	pager=(ViewPager) findViewById(R.id.pager);
    	points=(RadioGroup) findViewById(R.id.points);
    	face=(RoundImageView) findViewById(R.id.hostface);
    	hostname=(TextView) findViewById(R.id.hostname);
    	deploytime=(TextView) findViewById(R.id.deploytime);
    	btnFocus=(CheckBox) findViewById(R.id.btn_focus);
    	desc=(TextView) findViewById(R.id.desc);
        price=(TextView) findViewById(R.id.price);
        oldprice=(TextView) findViewById(R.id.oldprice);
        // Strikes through the original price so it reads as the price before discount.
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        discount=(TextView) findViewById(R.id.discount);
        //喜欢的人
        collectitem=(LinearLayout) findViewById(R.id.voteCollectAvatars);
        likecount=(TextView) findViewById(R.id.likecount);
        morelike=(ImageView) findViewById(R.id.more_collect_user);
        //看过的人
        lookeditem=(LinearLayout) findViewById(R.id.voteLookedAvatars);
        viewedcount=(TextView) findViewById(R.id.viewcount);
        moreviewed=(ImageView) findViewById(R.id.more_looked_user);
    	//三个选项卡
    	subGroup=(RadioGroup) findViewById(R.id.subgroup);
    	// Indexes 0 to 2 follow the layout ids detail_message, guide and comments.
    	// showProdutMessage checks index 0 to show the first tab.
    	items=new RadioButton[3];
    	items[0]=(RadioButton) subGroup.findViewById(R.id.detail_message);
    	items[1]=(RadioButton) subGroup.findViewById(R.id.guide);
    	items[2]=(RadioButton) subGroup.findViewById(R.id.comments);
		
    	
		//点击评论按钮弹出框
		
		
		addcomment=(LinearLayout) findViewById(R.id.show_comment_btn);

		//喜欢
		addLike=(LinearLayout) findViewById(R.id.show_like_btn);
		likeIcon = (ImageView) addLike.findViewById(R.id.collect_icon);
		share=(LinearLayout) findViewById(R.id.show_share_btn);
		singItems = (LinearLayout) findViewById(R.id.singleitems_group);
		
		// Created with no looper argument, so it runs on the thread that calls findView. This lets
		// shareCallback show toasts on the UI thread.
		shareHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case onError:
						UtilDialog.showToast("操作失败");
						break;
					case onComplete:
						UtilDialog.showToast("操作成功");
						break;
					case onCancel:
						UtilDialog.showToast("取消操作");
						break;
				}
			}
		};
	}

	
	public void setListener() {
		subGroup.setOnCheckedChangeListener(onSubNavigateCheckedChange);
		// Builds an empty comment authored by the logged-in user and posts it to mHandler rather
		// than opening the popup directly, so this button and the comment fragment share one path
		// into handleShowCommentDialog.
		addcomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 初始化评论对象
				CommentDTO comment = new CommentDTO();
				// 设置评论人对象
				CustomerDTO author = new CustomerDTO(LoginManager
						.getCurrentUserId());
				author.setNickName(LoginManager.user().getNickName());
				author.setPortrait(LoginManager.user().getPortrait());
				comment.setCustomer(author);
				
				Message.obtain(mHandler, HANDLER_KEY_TO_SHOW_COMMENT_DIALOG,
						comment).sendToTarget();
			}
		});
		share.setOnClickListener(onShare);
		face.setOnClickListener(onfackclick);
		morelike.setOnClickListener(morelikelistener);
		moreviewed.setOnClickListener(moreviewedlistener);
		
		// The "more" arrows are shown from the start, whatever the list sizes turn out to be.
		morelike.setVisibility(View.VISIBLE);
		moreviewed.setVisibility(View.VISIBLE);
		
	}
	/**
	 * 分享
	 */
	private void showShare() {
		// The SDK is initialised each time before a share menu is built. The text comes from
		// ShareUtils using the product and its brand name.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		String shareContent= ShareUtils.mmShareString(product,product.getBrandName());
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("来自魅力秀秀分享");
		// 分享文本信息
		oks.setText(shareContent);
		// 分享回调
		oks.setCallback(shareCallback);
		// 显示菜单
		oks.show(this);
	}
	/**
	 * Each callback hands its outcome to handlerMsg instead of touching the UI, so the toast goes
	 * through shareHandler whatever thread the share SDK calls back on.
	 */
	private PlatformActionListener shareCallback =new PlatformActionListener() {
		
			@Override
			public void onError(Platform platform, int action, Throwable e) {  
				handlerMsg(onError);
				UtilLog.i("", "分享失败"+e.getMessage());
				e.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				handlerMsg(onComplete);
				UtilLog.i("", "操作成功");
				}
			@Override
			public void onCancel(Platform platform, int action) { 
				handlerMsg(onCancel);
				UtilLog.i("", "取消分享");
			}
	};
	/**
	 * Wraps a share outcome code in a Message for shareHandler, which maps 1, 2 and 3 to failure,
	 * success and cancel toasts.
	 */
	private void handlerMsg(int what) {
		Message msg=new Message();
		msg.what=what;
		shareHandler.sendMessage(msg);
	}
	
	private void setTitle() {
		titleSetText(R.string.title_text_product_detail);

		titleSetLeftButton(R.string.title_back_button,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBack();
					}
				});
	}

	private void onBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back key event is handled here; repeats from holding the key go to the
		// superclass. Routing through onBack and finish makes sure the result intent is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBack();
			handled = true;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 处理传入参数
	 */
	public void handleInput(Bundle savedInstanceState) {
		// With no extras, product stays null and productposition stays 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			product = (ProductDTO) extras.get(KEY_PRODUCT_DATA);
			// The position arrives under "data_index" but leaves in finish under KEY_DATA_INDEX
			// ("productlocation").
			productposition = extras.getInt("data_index");
		}
	}

	public void displayContent() {
		// The task is started before the views are filled. Its results arrive later on the UI
		// thread, through loadProductAboutCallback.
		start2LoadProductDetail();
		showProdutMessage();
	}

	public void recoverDisplay() {
		showProdutMessage();
	}

	//**************************************************** 事件处理 ****************************************************//
	/**
	 * 加载单个商品的相关信息
	 */
	private void start2LoadProductDetail() {
		// Guards against starting a second load while one is still pending or running.
		if (isTaskFinished()) {
			task = registerTask(new LoadProductAboutTask(loadProductAboutCallback));
			// registerTask is a PageBase helper; the task it returns is kept in task for the next
			// isTaskFinished check.
			task.execute(product.getProductId());
		}
	}

	/**
	 * 判断是否有正在执行的线程
	 */
	private boolean isTaskFinished() {
		// True when no task has been created yet or the last one has reached FINISHED. A PENDING
		// or RUNNING task returns false.
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	
	/**
	 * 动态添加喜欢列表
	 */
	private void addUserFace(LinearLayout comment_item, String facePath,
			boolean isAdd,long customerId) {
		// When isAdd is true, one avatar is appended to the row; when false, the row's first child
		// is removed instead and the other arguments are ignored.
		if (isAdd) {
			RoundImageView like_userface = new RoundImageView(
					getApplicationContext());
			// Avatars are a fixed 50 by 50 raw pixels, spaced by a 5 dp left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 50);
			lp.leftMargin=UtilDimen.dp2px(5);

			// An empty face path falls back to a bundled drawable given by resource number.
			if (TextUtils.isEmpty(facePath)) {
				App.imageLoader.displayImage("drawable://2130837703",
						like_userface);
			} else {
				App.imageLoader.displayImage(UtilUrl.getFullImageUrl(facePath),
						like_userface);
			}
			like_userface.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap fetches that customer's profile in the background.
					// RefreshTask.onPostExecute then opens the person page. The field keeps only
					// the most recent task.
					RefreshTask = new RefreshTask(customerId).execute();
				}
			});
			comment_item.addView(like_userface, lp);

		} else {
			// The caller is expected to pass a row that already has at least one child.
			comment_item.removeViewAt(0);
		}

	}
	
	private void refreshLikePerson(List<PraiseDTO> praiseList) {
		// Rebuilds the like row from scratch after a like or unlike, instead of adding or removing
		// a single view.
		collectitem.removeAllViews();
		// Starting at 1 and breaking at 7 caps this row at six avatars. For example, after the
		// sixth add the counter becomes 7 and the next entry stops the loop. Entries with no
		// customer are skipped and do not count.
		int showLikePersonCount = 1;
		for (PraiseDTO pdto : praiseList) {
			CustomerDTO custDto = pdto.getCustomer();
			if (custDto == null) {
				continue;
			}
			if(showLikePersonCount>=7){
				break;
			}
			
			addUserFace(collectitem, custDto.getFacePath(), true,
					custDto.getCustomerId());
			showLikePersonCount++;
			
		}
	}

	/**
	 * 加载单个商品的相关信息成功后显示
	 * 
	 */
	private void showProdutMessage() {
		
		// Sets the follow state before attaching the listener, so showing the stored state does
		// not send an AttentionTask.
		btnFocus.setChecked(product.getBrand().getApiExtraInfo().isAttented());
        btnFocus.setOnCheckedChangeListener(onFocusChangedListener);
        // Only the liked state changes the icon here; otherwise the icon comes from the layout.
        if (product.getApiExtraInfo().isLiked()) {
			likeIcon.setImageResource(R.drawable.collect_icon);
		}
        addLike.setOnClickListener(onLikeClickListener);
        
        // Asks for the brand logo sized to the logo dimension, so the image URL carries the pixel
        // width that will be drawn.
        String logoPath = UtilUrl.getFullImageUrlWithWidth2(product
        		.getBrandLogo(), getResources().getDimensionPixelSize(
        				R.dimen.brand_productdetail_logo_size));
        App.imageLoader.displayImage(logoPath, face);
        
        hostname.setText(product.getBrandName());
        if (product.getListingDate() != null) {
        	// Shows how long ago the product was listed, relative to now. With no listing date the
        	// layout's text is kept.
        	deploytime.setText(UtilDate.difference(product.getListingDate(), new Date()));
        }
        
        desc.setText(product.getProductName());
        // Null or empty prices show as blank instead of the text "null".
        price.setText(TextUtils.isEmpty(product.getPrice())?"":product.getPrice());
        oldprice.setText(TextUtils.isEmpty(product.getMprice())?"":product.getMprice());
        
        //设置其他数据
        AdapterPlazaProductImage imageAdapter=new AdapterPlazaProductImage(getSupportFragmentManager());
        // With no picture list the adapter is set with no data, and no dots or page listener are
        // added.
        if (product.getPicturePaths() != null) {
        	computePagerHeight(pager,product.getPicturePaths());
			imageAdapter.setDatas(product.getPicturePaths());
			addPoints(product.getPicturePaths().size());
			pager.setOnPageChangeListener(onImagePageChangeListener);
		}
        // The adapter is set after computePagerHeight has resized the parent block, so pages are
        // laid out at the final height.
        pager.setAdapter(imageAdapter);
        
        // Checking the first tab fires onSubNavigateCheckedChange, which attaches the product info
        // fragment.
        showSingleItems();
        //设置默认显示的页面
        items[0].setChecked(true);//默认选中商品信息
        
        //加载浏览次数，浏览次数加1
        product.getApiExtraInfo().setViewCount(product.getApiExtraInfo().getViewCount()+1);
        // The view count is raised by one locally each time this runs, restores included. For
        // example, 41 from the server shows as 42. finish returns the raised value.
        int ViewCount = product.getApiExtraInfo().getViewCount();
        viewedcount.setText(""+ViewCount);
	}

	private void computePagerHeight(ViewPager viewPager,List<String> picturePaths) {
		View pagerParent=findViewById(R.id.pagerblock);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) pagerParent.getLayoutParams();
		// Width available to the pager: screen width minus the parent block's left and right
		// margins.
		int viewWidth=(App.screenWidth-lp.leftMargin-lp.rightMargin);
		UtilLog.i("computePagerHeight", "width:"+viewWidth);
		
		// sample keeps the tallest height-to-width ratio seen, and starts at 1, so the block is at
		// least square. For a 1000 px width and images of 800x600 and 600x900, sample becomes 1.5
		// and the height 1500.
		float sample = 1;
		float ph;
		for (String url : picturePaths) {
			// Only URLs that UtilUrl recognises carry their size; other URLs leave sample
			// unchanged.
			if (UtilUrl.isFromQiNiu(url)) {// 如果存在，则是一个新的图片，按照比例进行缩放显示
				int[] wh = UtilUrl.getWidthAndHeightFromUrl(url);
				
				// A zero width is skipped to avoid dividing by zero.
				if (wh[0] != 0) {
					ph=(float)wh[1]/(float)wh[0];
					if(ph>sample){
						sample=ph;
					}
				}
			}
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 1000 × 1.3335 = 1333.5
		// becomes 1334.
		int viewHeight=(int) (viewWidth*sample+0.5f);
		UtilLog.i("computePagerHeight", "height::"+viewHeight);
		lp.height=viewHeight;
		pagerParent.setLayoutParams(lp);
	}

	/**
	 * 动态添加图片指示点
	 * 
	 */
	private void addPoints(int size) {
		RadioButton radio;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				radio = (RadioButton) RadioButton. inflate(
						getApplicationContext(), R.layout.point_item, null);
				int pointsize = getResources().getDimensionPixelSize(
						R.dimen.point_item_size);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						pointsize, pointsize);
				// Ids start at 1, so page position p matches radio id p + 1.
				// onImagePageChangeListener depends on this. An id of 0 is avoided.
				radio.setId(i + 1);
				// Only the gaps between dots get the 2 dp margin, so the row stays centred with no
				// trailing space.
				if (i< size - 1) {// 除了最后一个，其余的都有右边距
					lp.rightMargin = UtilDimen.dp2px(2);
				}
				lp.gravity = Gravity.CENTER_VERTICAL;
				radio.setLayoutParams(lp);
				points.addView(radio);
			}
			// Selects the dot for the first page. With size 0 the group stays empty and nothing is
			// checked.
			points.check(1);
		}
	}
	/**
	 * 转到我喜欢的列表界面
	 */
    protected void gotoLikeListPage(int likeCount) {
    	
    	Intent intent = new Intent();
    	intent.setClass(PageBrandProductDetail.this, 
    			MySocial.class);
    	// The title is the passed count followed by the people-liked text. The loader object is
    	// Serializable so it can travel in the intent and fetch more pages in MySocial.
    	intent.putExtra(MySocial.KEY_TITLE, likeCount+"人喜欢");
    	intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadMoreLikeData(product));
        startActivity(intent);
        
    }
    /**
     * 转到我看过的列表界面
     */
    protected void gotoViewedListPage(int viewCount) {
    	Intent intent = new Intent();
    	intent.setClass(PageBrandProductDetail.this, 
    			MySocial.class);
    	intent.putExtra(MySocial.KEY_TITLE, viewCount+"人看过");
    	intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadMoreViewedData(product));
        startActivity(intent);
    }
    /**
	 * 显示组合商品中的单个商品
	 */
	private void showSingleItems() {
		// Only set products show the child-item block; otherwise it keeps its layout visibility.
		if (isContainSingleItem()) {
			singItems.setVisibility(View.VISIBLE);
			// Each child gets one row. A dashed 1 dp line goes between rows, so three children
			// give three rows and two lines.
			for (int i = 0; i < product.getChildren().size(); i++) {
				final ProductDTO child = (ProductDTO) product.getChildren().get(i);
				View item = View.inflate(getApplicationContext(),
						R.layout.brand_productdetail_singitem, null);

				TextView name = (TextView) item
						.findViewById(R.id.singleitem_name);
				TextView price = (TextView) item
						.findViewById(R.id.price);
				ImageView pic = (ImageView) item
						.findViewById(R.id.img);
				name.setText(child.getProductName());
				price.setText(child.getPrice());
				
				
				String picPath = UtilUrl
						.getFullImageUrlWithWidth2(
								child.getDefaultPicture(),
								getResources()
										.getDimensionPixelSize(
												R.dimen.brand_singleitem_img_size));
				
				App.imageLoader.displayImage(
						picPath, pic);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelSize(
										R.dimen.brand_singleitem_height));
				item.setLayoutParams(params);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens another copy of this same page for the child. Its finish result
						// comes back to onActivityResult under REQUESTCODE_SINGLEITEM.
						Intent intent = new Intent(
								getApplicationContext(), PageBrandProductDetail.class);
						intent.putExtra(KEY_PRODUCT_DATA, child);
						startActivityForResult(intent,
								REQUESTCODE_SINGLEITEM);
					}
				});
				singItems.addView(item);
				if (i < product.getChildren().size() - 1) {
					View line = new View(getApplicationContext());
					line.setBackgroundResource(R.drawable.dashline);
					LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, UtilDimen.dp2px(1));
					line.setLayoutParams(lineLP);
					singItems.addView(line);
				}
			}
		}
	}
	
	
	/**
	 * 判断商品是否为组合商品
	 */
	private boolean isContainSingleItem() {
		// Returns the product's suit flag unchanged.
		return product.isSuit() ? true : false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, which the child page's finish always sets. Other result codes
		// are ignored.
		if(resultCode==-1){
			switch (requestCode) {
			case REQUESTCODE_SINGLEITEM:
				// The child's follow and like flags replace this product's. This product's own
				// values are the defaults if an extra is missing.
				boolean isAttend = data.getBooleanExtra("isFocus",
						product.getBrand().getApiExtraInfo().isAttented());
				boolean isLikeProduct=data.getBooleanExtra("isLikeProduct", product.getApiExtraInfo().isLiked());
				product.getBrand().getApiExtraInfo().setAttented(isAttend);
				product.getApiExtraInfo().setLiked(isLikeProduct);
				// The listener is detached while the box is updated, so copying the child's state
				// does not send another follow or unfollow request.
				btnFocus.setOnCheckedChangeListener(null);
				btnFocus.setChecked(isAttend);
				btnFocus.setOnCheckedChangeListener(onFocusChangedListener);
				if(isLikeProduct){
					likeIcon.setImageResource(R.drawable.collect_icon);
				}else
				{
					likeIcon.setImageResource(R.drawable.dp_not_collect);
				}
				break;

			default:
				break;
			}
		}
			
	}
	/****************************************************计算单品详情页面相关子fragment的minHeight*******************************************************************/
	private int computeSubContentMinheight() {
		// Returns the height left below the tab bar inside the scroll view: scroll view top +
		// scroll view height − tab bar top − tab bar height. With 200 + 1600 − 900 − 100, each
		// fragment gets a minimum height of 800.
		int[] location1=new int[2];
		int[] location2=new int[2];
		subGroup.getLocationOnScreen(location1);//subGroup到屏幕顶部的距离
		scrollView.getRefreshableView().getLocationOnScreen(location2);//pulltorefreshscrollview到屏幕顶部的距离
		UtilLog.i("computeSubContentMinheight", "y1:"+location1[1]+" y2:"+location2[1]);
		//返回值=PullToRefreshScrollView的maxHeight+到屏幕顶部的距离距离-subGroup到屏幕顶部的距离-subGroup本身的高度
		return location2[1]+scrollView.getRefreshableView().getHeight()-location1[1]-subGroup.getHeight();
	}
	
	private View.OnClickListener morelikelistener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
	    	intent.setClass(PageBrandProductDetail.this, 
	    			MySocial.class);
	    	// Same as gotoLikeListPage, but the count is read from the product, whose like count
	    	// loadProductAboutCallback and the like handlers keep updated.
	    	intent.putExtra(MySocial.KEY_TITLE, product.getApiExtraInfo().getLikeCount()+"人喜欢");
	    	intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadMoreLikeData(product));
	        startActivity(intent);
		}
	};
	private View.OnClickListener moreviewedlistener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
	    	intent.setClass(PageBrandProductDetail.this, 
	    			MySocial.class);
	    	// The viewer count in the title includes the local increment made in
	    	// showProdutMessage.
	    	intent.putExtra(MySocial.KEY_TITLE, product.getApiExtraInfo().getViewCount()+"人看过");
	    	intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadMoreViewedData(product));
	        startActivity(intent);
		}
	};
	/**
	 * 分享
	 */
	private View.OnClickListener onShare =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showShare();
		}
	};
	/**
	 * 点击跳转到品牌详情界面
	 */
	public View.OnClickListener onfackclick=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Opens the brand page for this product's brand, passed whole under "brand_data".
			Intent intent=new Intent(PageBrandProductDetail.this, PageBrandDetail.class);
			intent.putExtra("brand_data", product.getBrand());
			startActivity(intent);
		}
	};
	
	/**
	 * 加载喜欢和查看人数头像的回调
	 */
	private TaskCallback<Bundle> loadProductAboutCallback = new TaskCallback<Bundle>() {

		@SuppressWarnings("unchecked")
		@Override
		public void doPost(Bundle result) {
			// The bundle from LoadProductAboutTask is built in every path, but either key may be
			// missing if its request failed; getSerializable then returns null and that list is
			// skipped.
			if (result != null) {
				//获取喜欢人列表
				likeList = (ArrayList<PraiseDTO>)result.getSerializable(LoadProductAboutTask.KEY_PEOPLE_LIKE);
				if (likeList != null) {
					// The server list size replaces the product's like count, so the count shown
					// matches the list that was loaded.
					product.getApiExtraInfo().setLikeCount(likeList.size());
					likecount.setText(""+likeList.size());
				}
				if (likeList!= null&&likeList.size()>0) {
					for (PraiseDTO pdto : likeList) {
						CustomerDTO likeCust = pdto.getCustomer();
						if (likeCust != null) {
							// Adds at most seven avatars; the loop still runs over the rest
							// without adding any. Entries with no customer are skipped.
							if (showCount < 7) {
								addUserFace(collectitem,
										likeCust.getFacePath(), true, likeCust.getCustomerId());
								showCount++;
							}
						}
					}
					if(likeList.size()>=7){
						morelike.setVisibility(View.VISIBLE);
					}

				}
				
				//获取查看人列表
				ArrayList<PraiseDTO> viewList = (ArrayList<PraiseDTO>)result.getSerializable(LoadProductAboutTask.KEY_PEOPLE_VIEW);

				// Same as the like row, but the counter is the viewCount field, not the product's
				// view count.
				if(viewList!=null && viewList.size()>0){
					for (PraiseDTO pdto : viewList) {
						CustomerDTO viewedCust = pdto.getCustomer();
						if (viewedCust != null) {
							if (viewCount < 7) {
								addUserFace(lookeditem, viewedCust.getFacePath(),
										true,viewedCust.getCustomerId());
								viewCount++;
							} 
						}
					}
					if(viewList.size()>=7){
						moreviewed.setVisibility(View.VISIBLE);
					}

				}
			} 
		}

		@Override
		public void doPre() {
		}

		@Override
		public void doCancel() {
		}
		
	};
	
	

	/**
	 * 品牌关注改变监听器
	 */
	CompoundButton.OnCheckedChangeListener onFocusChangedListener =new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Builds the follow request from the current user and the product's brand. The local
			// flag is changed at once, without waiting for the server.
			AttentionDTO attention=new AttentionDTO();
			attention.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
			attention.setTarget(product.getBrand());
			if (isChecked) {
				product.getBrand().getApiExtraInfo().setAttented(true);
				new AttentionTask(true, attention).execute();
			} else {
				new AttentionTask(false, attention).execute();
				product.getBrand().getApiExtraInfo().setAttented(false);
			}
		}
	};
	
	ImageView likeIcon;
	//点赞的按钮的监听器
	View.OnClickListener onLikeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The praise names the current user, this product, the LIKE action and the client's
			// current time. The liked flag picks add or cancel.
			PraiseDTO praise = new PraiseDTO();//代表每个点赞动作
			praise.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
			praise.setTarget(product);
			praise.setActionType(ActionType.LIKE);
			praise.setExecuteTime(new Date());//客户端获取当前时间
			Log.i("TAG", "productID"+product.getProductId());
			// likeTask is never assigned in this class, so this check always passes and each tap
			// can start a request.
			if (likeTask == null
					|| likeTask.getStatus() == AsyncTask.Status.FINISHED) {
				// Already liked, so this sends a cancel. Icon, flag, count and avatars change only
				// when the task returns true.
				if (product.getApiExtraInfo().isLiked()) {
					//喜欢标示为true
					new PraiseTask(false, praise) {
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							Log.i("TAG", "Boolean result11========>"+result);
							if (result) {
							likeIcon.setImageResource(R.drawable.dp_not_collect);	
							//将喜欢标示置为false
							product.getApiExtraInfo().setLiked(false);
							hasLiked=false;
							
							//设置喜欢数
							product.getApiExtraInfo().setLikeCount(product.getApiExtraInfo().getLikeCount()-1);
							likeCount = product.getApiExtraInfo().getLikeCount();
							int count =  likeCount;
							Log.i("TAG", "count"+count);
							likecount.setText(""+count);
							// Removes the first entry whose customer id matches the current user.
							// The break must stay right after remove(), because going on with the
							// for-each after changing the list throws
							// ConcurrentModificationException. likeList is empty when
							// loadProductAboutCallback has not set it.
							if (likeList == null) likeList = new ArrayList<PraiseDTO>();
							for(PraiseDTO pdto : likeList){
								CustomerDTO custDto = pdto.getCustomer();
								if(custDto != null && custDto.getCustomerId().intValue() == currUser.getCustomerId().intValue()){
									likeList.remove(pdto);
									break;
								}
							}
							Log.i("TAG", "likeList.size==>"+likeList.size());
							refreshLikePerson(likeList);
							}
						};
					}.execute();

				} else {
					//喜欢标示为false
					new PraiseTask(true, praise) {
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							Log.i("TAG", "Boolean result22========>"+result);
							if (result) {
								likeIcon.setImageResource(R.drawable.collect_icon);	
								//将喜欢标示置为true
								product.getApiExtraInfo().setLiked(true);
								hasLiked=true;
								
								// The count goes up by one locally; the server list is not
								// reloaded.
								product.getApiExtraInfo().setLikeCount(product.getApiExtraInfo().getLikeCount()+1);
								likeCount = product.getApiExtraInfo().getLikeCount();
								int count =  likeCount;
								Log.i("TAG", "count"+count);
								likecount.setText(""+count);

								PraiseDTO pdto = new PraiseDTO();
								CustomerDTO custDto = new CustomerDTO(
										currUser.getCustomerId());
								custDto.setFacePath(currUser.getFacePath());
								pdto.setCustomer(custDto);
								if (likeList == null) likeList = new ArrayList<PraiseDTO>();
								// Inserting at index 0 puts the new avatar first in the row.
								likeList.add(0, pdto);
								refreshLikePerson(likeList);
							}
						};
					}.execute();

				}
			}
		}
	};
	

	private ViewPager.OnPageChangeListener onImagePageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Pages start at 0 and dot ids at 1, hence the +1.
			points.check(position+1);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	private  RadioGroup.OnCheckedChangeListener onSubNavigateCheckedChange=new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            
        	// Measured each time a tab is picked, before the switch, and passed to whichever
        	// fragment is shown.
        	int minHeight=computeSubContentMinheight();
            switch (checkedId) {
            case R.id.detail_message:
            	// The info tab has nothing to load more of, so pull-to-refresh is turned off. The
            	// other two tabs turn it back on.
            	scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            	 if(productMessage==null){
            		 productMessage=new FPageProductMessage();
                 	//此处使用映射集合设置进去，实现排序
                     Log.i("attrANDvalues", "--before getAttrANDvalues()   product:"+product);
                     // The info fragment is created once and its attributes built once; later
                     // visits reuse it and only the min height changes.
                     Map<String,String> attrANDvalues = new LinkedHashMap<>();
                     attrANDvalues.put("商品编号", product.getProductCode());// K,V要用键值对的形式录入
                     // Inserting these two keys first fixes their order in the LinkedHashMap.
                     // Putting a key that already exists keeps its position, so the loop below
                     // cannot move them. The loop adds every other attribute in the product map's
                     // own order.
                     attrANDvalues.put("材质", product.getAttrANDvalues().get("面料"));//先录入第一个
                     for(Map.Entry<String, String> entry : product.getAttrANDvalues().entrySet()){
                         String key = entry.getKey();//获取键Key
                         String value = entry.getValue();//获取值Value
                         attrANDvalues.put(key, value);
                     }
                     Log.i("attrANDvalues", ""+attrANDvalues);
                     productMessage.setAttrs(attrANDvalues);
                 }
             
                 productMessage.setMinHeight(minHeight);
            	 switchFragment(productMessage, R.id.content_frame);
                 
                break;
                
            case R.id.guide:
            	// The guide fragment is reused but gets the scroll view and ids again each time,
            	// so it always refers to the current product.
            	scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                //推荐指南
                if(prodGuide==null){
                	prodGuide = new FPageProductGuide();
                }
                
                prodGuide.setPull2refresh(scrollView);
                prodGuide.setBrandId(product.getBrandId());
                prodGuide.setProductId(product.getProductId());
                prodGuide.setMinHeight(minHeight);
                
                switchFragment(prodGuide, R.id.content_frame);
                break;
           
            case R.id.comments:
            	scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                //评论内容
            	if (productComment == null) {
					productComment = new FPageProductComment();
				}
            	// mHandler goes to the comment fragment, so it can post
            	// HANDLER_KEY_TO_SHOW_COMMENT_DIALOG and open the reply popup here.
            	productComment.setProductId(product.getProductId());
            	productComment.setPullToRefreshView(scrollView);
            	productComment.setHandler(mHandler);
            	productComment.setMinHeight(minHeight);
                switchFragment(productComment, R.id.content_frame);
                break;
            }
        }
    };
    /***************************************************** 异步任务 ***************************************************************/
	
	/**
	 * 加载商品喜欢人数，看过人数的异步任务类
	 *
	 */
	public static class LoadProductAboutTask extends AsyncTask<Object, Integer, Bundle> {
		/**
		 * Bundle keys for the liked-by and viewed-by lists. KEY_PRODUCT is not read by the shown
		 * code.
		 */
		public static final String KEY_PEOPLE_LIKE = "people_like";
		public static final String KEY_PEOPLE_VIEW = "people_view";
		public static final String KEY_PRODUCT = "product";
		private ActionTargetType actionTargetType;
		TaskCallback<Bundle> callback;
		
		public LoadProductAboutTask(TaskCallback<Bundle> callback) {
			this.callback = callback;
		}

		@Override
		protected Bundle doInBackground(Object... params) {
			// params[0] must be the Long product id that start2LoadProductDetail passes in.
			Long productId = (Long) params[0];
			// i stays 0, so a bundle is always created at the start of the first block.
			int i = 0;
			Bundle bundle = null;
			try {
					if (i == 0) {
						bundle = new Bundle();
					}
					
					
					
					// 获取喜欢此商品的人
					RestResult listPraiseByTarget = UtilRMI.getFashionAPI()
							.listPraiseByTarget(productId,
									ActionTargetType.PRODUCT, ActionType.LIKE, null,
									LoginManager.getCurrentUserId());
					// A failed result only logs a warning and leaves KEY_PEOPLE_LIKE unset; an
					// exception is caught so the viewer request still runs.
					if (listPraiseByTarget.isSuccess()) {
						ArrayList<PraiseDTO> likeList = (ArrayList<PraiseDTO>) listPraiseByTarget
								.getResult("praiseDtoList");
						bundle.putSerializable(KEY_PEOPLE_LIKE, likeList);
						UtilLog.i("LoadProductTask", "加载喜欢的人信息成功");
						UtilLog.i("LoadProductTask", "喜欢的人:" + likeList.size());
					} else {
						UtilLog.w("LoadProductTask", "加载喜欢的人信息失败:"
								+ listPraiseByTarget.getErrorMessage());
					}
				} catch (Exception e) {
					UtilLog.w("LoadProductTask", "加载喜欢的人信息失败", e);
				}
			// The viewer list gets its own try block, so a failure there cannot drop a like list
			// already stored in the bundle.
			try {
				if (bundle == null) {
					bundle = new Bundle();
				}
				// 获取看过此商品的人
				RestResult listViewByTarget = UtilRMI.getFashionAPI()
						.listPraiseByTarget(productId,
								ActionTargetType.PRODUCT, ActionType.VIEW, null,
								LoginManager.getCurrentUserId());
				if (listViewByTarget.isSuccess()) {
					ArrayList<PraiseDTO> viewList = (ArrayList<PraiseDTO>) listViewByTarget
							.getResult("praiseDtoList");
					bundle.putSerializable(KEY_PEOPLE_VIEW, viewList);
					UtilLog.i("LoadProductTask", "加载看过的人信息成功");
					UtilLog.i("LoadProductTask", "看过的人:" + viewList.size());
				} else {
					UtilLog.w("LoadProductTask", "加载看过的人信息失败:"
							+ listViewByTarget.getErrorMessage());
				}
			} catch (Exception e) {
				UtilLog.w("LoadProductTask", "加载看过的人信息失败", e);
			}
			
			
			// Returns the bundle with whichever lists loaded; it is handed to the callback in
			// onPostExecute.
			return bundle;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each lifecycle hook passes through to the callback if one was given; a null callback
			// leaves them empty.
			if (callback != null) {
				callback.doPre();
			}
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.doPost(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (callback != null) {
				callback.doCancel();
			}
		}
	}
	/**
	 * A three-stage callback: before the task starts, with its result, and when it is cancelled.
	 * LoadProductAboutTask calls each on the UI thread.
	 */
	public static interface TaskCallback<T> {
		/**
		 * 任务开始前要执行的操作
		 */
		public void doPre();

		/**
		 * 任务有执行结果之后要执行的操作
		 * 
		 * @param result
		 *            任务执行结果
		 */
		public void doPost(T result);

		/**
		 * 任务被取消后要执行的操作
		 */
		public void doCancel();
	}
	
	/**
	 * Serializable loader for the people who liked a product. It keeps the product so MySocial can
	 * fetch further pages after the intent is delivered.
	 */
	static class LoadMoreLikeData implements LoadMoreData,
			Serializable {
		private static final long serialVersionUID = 6829722290909564383L;
		
		ProductDTO product;
		
		public LoadMoreLikeData(ProductDTO product) {
			this.product = product;
		}
		
		/**
		 * Each call passes lastId on unchanged, along with the product id, the LIKE action and the
		 * current user id.
		 */
		@Override
		public RestResult loadSocialDatas(Long lastId) {
			return UtilRMI
					.getFashionAPI()
					.listSocialPrasiseByTarget(product.getProductId(),
							ActionTargetType.PRODUCT, ActionType.LIKE,
							lastId, LoginManager.getCurrentUserId());
		}

	}
	static class LoadMoreViewedData implements LoadMoreData,
        	Serializable {
		private static final long serialVersionUID = -210040568027274233L;
		
		ProductDTO product;
		
		public LoadMoreViewedData(ProductDTO product) {
			this.product = product;
		}
		
		@Override
		public RestResult loadSocialDatas(Long lastId) {
			return UtilRMI
					.getFashionAPI()
					.listSocialPrasiseByTarget(product.getProductId(),
							ActionTargetType.PRODUCT, ActionType.VIEW,
							lastId, LoginManager.getCurrentUserId());
		}
		
	}
	/**
	 * 点赞
	 */
	public static class LikeTask extends AsyncTask<ProductDTO, Integer, RestResult> {
		/**
		 * true sends addPraise, false sends canclePraise.
		 */
		private boolean toSetLike;

		public LikeTask(boolean toSetLike) {
			this.toSetLike = toSetLike;
		}
		
		/**
		 * Builds a LIKE praise from the static currUser and the target id of the first product
		 * given, then sends it. A thrown exception is logged and null is returned.
		 */
		@Override
		protected RestResult doInBackground(ProductDTO... params) {
			RestResult result = null;
			try {
				
				PraiseDTO praiseDto = new PraiseDTO();
				praiseDto.setCustomer(new CustomerDTO(currUser.getCustomerId()));
				praiseDto.setTarget(new ProductDTO(params[0]
						.getActionTargetId()));
				praiseDto.setActionType(ActionType.LIKE);
				praiseDto.setExecuteTime(new Date());
				
				if (!toSetLike) {
					result = UtilRMI.getFashionAPI().canclePraise(praiseDto);
				} else {
					result = UtilRMI.getFashionAPI().addPraise(praiseDto);
				}
			} catch (Exception e) {
				UtilLog.w("FPageShowContent",
						"操作失败，发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
		
	}
	/** 
   	 * 异步加载界面
   	 * 
   	 *
   	 */
   	class RefreshTask extends AsyncTask<Object, Integer, RestResult> {
   		/**
   		 * The customer whose avatar was tapped; doInBackground loads their profile by this id.
   		 */
   		long customerId;
   		
   		public RefreshTask(long customerId) {
   			this.customerId = customerId;
   		}

   		@Override
   		protected RestResult doInBackground(Object... params) {
   			// Stays null if the request throws, and onPostExecute then does nothing.
   			RestResult result = null;
   			try {
   				UtilLog.i("PersonSetInfo", "customerId ==> " + customerId);
   				result = UtilRMI.getFashionAPI().getCustomerById(customerId);
   			} catch (Exception e) {
   				UtilLog.w("PersonSetInfo", "统计用户各项目数量时发生网络错误", e);
   			}
   			return result;
   		}
   		
   		@Override
   		protected void onPostExecute(RestResult result) {
   			super.onPostExecute(result);
   			// The person page opens only after a successful load, with the customer and a follow
   			// summary built from the customer's extra info.
   			if (result != null && result.isSuccess()) {
   				CustomerDTO custDto = (CustomerDTO)result.getResult("customer");
   				AttentionDTO attDto = new AttentionDTO();
   				
   				
   				APIExtraInfo extraInfo = custDto.getApiExtraInfo();
   				attDto.setAttented(extraInfo.isAttented());
   				attDto.setShowCount(extraInfo.getShowCount());
   				// Fan count is taken from getAttentCount and attent count from getIdolCount, as
   				// the person page reads them.
   				attDto.setFanCount(extraInfo.getAttentCount());
   				attDto.setAttentCount(extraInfo.getIdolCount());
   				
   				Intent intent = new Intent(getApplicationContext(), PersonDetail.class);
   				intent.putExtra("title", custDto.getNickName());
   				intent.putExtra("attnDto", attDto);
   				intent.putExtra("custDto", custDto);
   				startActivity(intent);
   			}
   		}
   		
   		
   	}
   	/************************************************* 评论相关 *********************************************************/
	/**
	 * 主页跳转到评论对话框
	 */
	protected void handleShowCommentDialog(CommentDTO comment) {
		
		// Stored so submitComment can fill and send this same object after the user types.
		commentDto = comment;
		// The target is always this page's product, whether the comment came from the button or
		// from the fragment.
		comment.setTarget(product);
		// replyNickName is cleared here and set only when the comment quotes another one, so a
		// plain comment opens with an empty input.
		replyNickName = null;
		// A quoted comment must have a customer here, because its nickname is read without a null
		// check.
		if (comment.getQuoteComment() != null) {
			replyNickName = comment.getQuoteComment().getCustomer().getNickName();
		}
		popupCommentPage();// 加载评论框
	}
	
	/**
	 * 加载评论对话框
	 */

	private void popupCommentPage() {
		// A new popup is built for each comment, with submitComment as its send action.
		commentWindow = new CommentPopupWindow(this, 
				submitComment);
		inComment =(EditText) commentWindow.getContentView().findViewById(R.id.input_comment);
		inComment.setFocusable(true);
		inComment.setFocusableInTouchMode(true);
		inComment.requestFocus();
		
		//设置commentWindow文本
		if (!TextUtils.isEmpty(replyNickName)) {
			// For replies the input starts with the reply prefix and nickname, and the cursor goes
			// to the end so typing follows the prefix.
			inComment.setText("回复" + replyNickName + ":");
			// 将光标移到text的最后面
			Selection.setSelection(inComment.getText(), inComment.getText()
					.length());
		} else {
			inComment.setText("");
		}
		
		// 设置commentWindow弹出的同时，软键盘自动弹出
		imm = (InputMethodManager) inComment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling and then showing the soft input makes the keyboard open together with the
		// popup.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager. HIDE_IMPLICIT_ONLY);
		imm.showSoftInput(inComment, 0);

		commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// face is only the anchor that supplies the window token; gravity places the popup at the
		// bottom centre of the screen.
		commentWindow.showAtLocation(
				face, 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// Hiding the keyboard when the popup closes keeps it from staying open over the page.
		commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						//隐藏软键盘的解决办法
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						imm.hideSoftInputFromWindow(inComment.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(inComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
	}
	
	View.OnClickListener submitComment=new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			// Input that is only whitespace counts as empty and keeps the popup open. Text that is
			// sent is not trimmed.
			if (inComment.getText().toString().trim().equals("")) {
				UtilDialog.showToast("亲，评论不能为空~");

			} else {
				// Dismissing first hides the keyboard through the dismiss listener before the
				// comment is sent.
				commentWindow.dismiss();
				commentDto.setCommentContent(inComment.getText().toString());
				// The time is stamped on the client. PageBrandDetail.CommentTask then uploads the
				// comment in the background.
				commentDto.setCommentDate(new Date());

				// 保存并上传评论
				new PageBrandDetail.CommentTask().execute(commentDto);
				// The comment is added to the list at once, without waiting for the upload, but
				// only if the comment tab has been opened.
				if(productComment!=null){
					productComment.addNewItem2UI(commentDto);
				}

				// Clearing the state means the next popup starts without a stale comment or reply
				// name.
				resetComment();
			}
		}
	};
	
    /**
	 * 
	 *	评论处理工作栈
	 */
	
	Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only HANDLER_KEY_TO_SHOW_COMMENT_DIALOG does anything. A message with no CommentDTO
			// attached is ignored.
			switch (msg.what) {
			case HANDLER_KEY_TO_SHOW_COMMENT_DIALOG:
				final CommentDTO comment = (CommentDTO) msg.obj;
				if (comment != null) {
					handleShowCommentDialog(comment);
				}
				break;
			default:
				break;
			}
			// Returning true marks every message as handled, so the Handler's own handleMessage
			// never runs for mHandler.
			return true;
		}

	};
	
	private void resetComment() {
		
		commentDto = null;
		replyNickName = null;
	}

	@Override
	protected void onDestroy() {
		// A popup still showing is closed before the activity is destroyed.
		if (commentWindow != null && commentWindow.isShowing()) {
			commentWindow.dismiss();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Every exit, including the back key and the title button, goes through here and always
	 * returns RESULT_OK. The caller gets the follow and like flags plus the product's counts.
	 */
	@Override
	public void finish() {
		boolean isAttended = product.getBrand().getApiExtraInfo().isAttented();
		boolean isLikeProduct = product.getApiExtraInfo().isLiked();
		Log.i("TAG", "isAttended=====>"+isAttended+"isLikeProduct======="+">"+isLikeProduct);
		Intent data = new Intent();
		data.putExtra("isFocus", isAttended);
		data.putExtra("isLikeProduct",isLikeProduct);
		data.putExtra(KEY_LIKE_COUNT, product.getApiExtraInfo().getLikeCount());
		data.putExtra(KEY_VIEW_COUNT, product.getApiExtraInfo().getViewCount());
		data.putExtra(KEY_DATA_INDEX,productposition);
		setResult(RESULT_OK, data);
		super.finish();
	}

}

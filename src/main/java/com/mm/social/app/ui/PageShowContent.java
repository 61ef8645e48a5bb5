/*
 * Shows one post's detail screen: picture with percentage-placed tags, author, description, like
 * and view counts, liker avatars and a paged comment list, plus buttons to like, comment, reply,
 * follow, share, zoom and, for the owner, delete. displayContent reads the ShowDTO from the
 * launching Intent and either draws it from local data or starts LoadShowDetailTask, whose result
 * setData renders. Likes, comments and follows update the views and counters first, then send the
 * change to the server through AsyncTask subclasses; only the follow and delete tasks act on the
 * server's answer. The counters and index go back to the caller as the activity result from onBack
 * or DeleteTask.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mm.api.APIExtraInfo;
import com.mm.api.ActionTargetType;
import com.mm.api.ActionType;
import com.mm.api.CommentTargetType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.ShowTagDTO;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.tag.TagInfo;
import com.mm.social.app.ui.tag.TagView;
import com.mm.social.app.ui.tag.TagViewLeft;
import com.mm.social.app.ui.tag.TagViewRight;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.CommentPopupWindow;
import com.mm.social.app.view.ScaleImageView;
import com.mm.social.app.view.imageview.RoundImageView;
import com.mm.utils.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PageShowContent extends PageBase{
		/**
		 * Message codes for shareHandler, sent by handlerMsg from the matching share callbacks;
		 * each one picks which toast the handler shows.
		 */
		private static final int onError = 1;
		private static final int onComplete = 2;
		private static final int onCancel = 3;
		/**
		 * Result code used only by DeleteTask when a delete succeeds. Its extras hold only the
		 * index, while onBack uses code 4 and adds the counters.
		 */
		public static final int DELETE_SHOWDTO_RESCODE = 0x901;
		/**
		 * Whether the current user likes this post. displayContent seeds it from the API extra
		 * info, onLike flips it on each accepted tap, and setData picks the like icon from it.
		 */
		private boolean hasLiked = false;
		/**
		 * Follow state of the post's author as shown on the follow button. setData sets it from
		 * the server, onAttention flips it before its request is sent, and it is restored if that
		 * request fails.
		 */
		private boolean attentionFlag = false;
		/**
		 * Set once the last comment page has been shown. After that the load-more button shows the
		 * end text and has no click listener.
		 */
		private boolean commentEndFlag = false;
		/**
		 * Comment page size. A page shorter than this is taken as the last one in both setData and
		 * loadMoreComment.
		 */
		private int commentPageSize = 20;//默认评论分页条数
		private TextView bt;
		private int likeCount = 0;
		private int showCount = 0;
		private int commentCount = 0;
		private RelativeLayout attentionLay;
		private ImageView attention_icon;
		private TextView attention_txt;
		private ScaleImageView image;
		private TextView postTime;
		private TextView nickname;
		private TextView desc;
		private ImageView more_like_user;
		private TextView likeNum;
		private TextView lookNum;
		private TextView commentNum;
		private LinearLayout likeLay;
		private LinearLayout shareLay;
		private LinearLayout commentLay;
		private LinearLayout comment_item;
		private LinearLayout loading;
		private RoundImageView userface;
		private ImageView likeImg;
		private CommentPopupWindow commentWindow;
		private LinearLayout linearLayout;
		private EditText inComment;
		/**
		 * Held by each instance of this page; LoadMoreLikeData is given the show id it needs.
		 */
		private ShowDTO showDto;
		private InputMethodManager imm;
		/**
		 * Position of this post in the caller's list, read from the Intent and handed back
		 * unchanged in both result Intents.
		 */
		private int dataIndex;
		private TextView no_comment_tx;
		private String replyNickName;
		private Handler shareHandler;
		public final static String KEY_DATA_SHOWDTO = "data_showDto";
		public final static String KEY_DATA_INDEX = "data_index";
		/**
		 * Id of the comment being replied to. The reply button sets it, the plain comment button
		 * clears it, and submitComment attaches it as the quoted comment when it is non-null.
		 */
		private Long quoteCommentId;
		/**
		 * Paging cursor: the id of the last comment shown, passed to LoadCommentTask to fetch the
		 * page after it.
		 */
		private Long lastCommentId;
		/**
		 * Number of comments loaded from the server so far. loadMoreComment compares it with
		 * commentCount to decide whether more pages remain.
		 */
		private int viewCommentCount;
		private View moreView;
		private ProgressBar pg;
		/**
		 * Server time from the detail response. addComment measures a comment's age against it
		 * when the comment carries no server date of its own.
		 */
		private Date serviceDate;
		private RelativeLayout show_pic_lay;
		/**
		 * Static so the static LikeTask can read the customer id from it.
		 */
		private static BeanUser currUser;
		private APIExtraInfo info;
		public static final String KEY_COMMENT_COUNT = "commentCount";
		public static final String KEY_LIKE_COUNT = "likeCount";
		public static final String KEY_VIEW_COUNT = "viewCount";
		
		/**
		 * Declared with package access but never assigned in the code here.
		 */
		List<AttentionDTO> attnDatas;  
		private List<PraiseDTO> likeList = new ArrayList<PraiseDTO>();
		/**
		 * Kept so onDestroy can cancel the detail request if it is still running when the page
		 * closes.
		 */
		private LoadShowDetailTask loadShowDetailTask;
		private CommentTask commentTask;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.show_detail_view);
				// Stored in a static field so the static LikeTask can read it. Every network call
				// on this page reads the customer id from this user.
				currUser = LoginManager.user();
				init();
		}
		
		/**
		 * The order matters: views must be found before listeners are attached, and displayContent
		 * fills views that findView has just looked up.
		 */
		public void init(){
				findView();
				setListener();
				setTitle();
				displayContent();
		}
		
		@SuppressLint("HandlerLeak")
		public void findView(){
				loading = (LinearLayout) findViewById(R.id.loading_lay);
				//底部按钮
				likeLay = (LinearLayout) findViewById(R.id.show_like_btn);
				shareLay = (LinearLayout) findViewById(R.id.show_share_btn);
				commentLay = (LinearLayout) findViewById(R.id.show_comment_btn);
				
				//图片头部信息
				userface = (RoundImageView) findViewById(R.id.show_detail_userface);
				postTime = (TextView) findViewById(R.id.show_detail_imagePostTime);
				nickname = (TextView) findViewById(R.id.show_detail_userNickName);
				likeNum = (TextView) findViewById(R.id.show_detail_likeNum);
				lookNum = (TextView) findViewById(R.id.show_detail_lookNum);
				commentNum = (TextView) findViewById(R.id.show_detail_commentNum);
				
				//图片正文和赞和转发
				desc = (TextView) findViewById(R.id.show_detail_content_txt);
				image = (ScaleImageView) findViewById(R.id.show_detail_img);
				likeImg = (ImageView) findViewById(R.id.collect_icon);
				comment_item = (LinearLayout) findViewById(R.id.voteUserAvatars);
				
				show_pic_lay = (RelativeLayout) findViewById(R.id.show_content_pic);
				more_like_user = (ImageView) findViewById(R.id.more_like_user);
				no_comment_tx = (TextView) findViewById(R.id.no_comment_tx);
				
				attentionLay = (RelativeLayout) findViewById(R.id.attention_lay);
				attention_txt = (TextView) attentionLay.findViewById(R.id.attention_txt);
				attention_icon = (ImageView) attentionLay.findViewById(R.id.attention_icon);
				
				//评论更多按钮
				linearLayout = (LinearLayout) findViewById(R.id.show_detail_statistics_lay);
				moreView = getLayoutInflater().inflate(R.layout.moredata, null);
				bt = (TextView) moreView.findViewById(R.id.btn_load);
				pg = (ProgressBar) moreView.findViewById(R.id.moredata_pb);
				bt.setText("加载更多");
				// The handler is created here during onCreate, so it is bound to the main thread.
				// The share callbacks reach the toasts only through handlerMsg and this handler.
				shareHandler = new Handler() {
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

		/**
		 * Every listener used here is an instance field initialised when the object is built, so
		 * all of them exist before onCreate runs.
		 */
		public void setListener(){
				likeLay.setOnClickListener(onLike);
				shareLay.setOnClickListener(onShare);
				commentLay.setOnClickListener(onComment);
				attentionLay.setOnClickListener(onAttention);
				more_like_user.setOnClickListener(onMoreLike);
				image.setOnClickListener(imagetClick);
				userface.setOnClickListener(onuserfaceclick);
		}
		
		private void setTitle(){
				titleSetText("秀一秀详情");
				titleSetLeftButton(R.string.title_back_button, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								onBack();
						}
				});
		}
		
		
		/**
		 * Fetches the full post for the current user and also records a VIEW action for it. It
		 * returns null when no show or show id is passed. If recording the view throws after the
		 * fetch worked, the fetched result is still returned, because the exception is caught
		 * after result has been assigned.
		 */
		class LoadShowDetailTask extends AsyncTask<ShowDTO, Integer, RestResult> {
				@Override
				protected void onPreExecute() {
						super.onPreExecute();
						UtilLoading.showLoading(loading);
				}
				
				@Override
				protected RestResult doInBackground(ShowDTO... params) {
						RestResult result = null;
						try {
								// Both calls run one after the other on the background thread. The
								// VIEW praise is sent only after the detail fetch returns without
								// an exception.
								if(params[0] != null && params[0].getShowId() != null){
										result = UtilRMI.getFashionAPI().getShowById(params[0].getShowId(), currUser.getCustomerId());
										//add view count
										PraiseDTO praiseDto = new PraiseDTO();
										praiseDto.setCustomer(new CustomerDTO(currUser.getCustomerId()));
										praiseDto.setTarget(new ShowDTO(params[0].getShowId()));
										praiseDto.setActionType(ActionType.VIEW);
										praiseDto.setExecuteTime(new Date());
										UtilLog.i("addPraise", "currUser.getCustomerId==>"+currUser.getCustomerId());
										UtilRMI.getFashionAPI().addPraise(praiseDto);
										
								}
						} catch (Exception e) {
								UtilLog.w("FPageShow", "加载秀秀详细数据时发生网络错误"+e.getMessage(), e);
						}
						return result;
				}
		}
		
		
		//评论摁钮事件
		private OnClickListener submitComment = new OnClickListener() {
				@Override
				public void onClick(View v) {
						
						// Input that is only whitespace is rejected. The popup stays open so the
						// user can keep typing.
						if(inComment.getText().toString().trim().equals("")){
								UtilDialog.showToast("亲，评论不能为空~");
						}else{
								commentWindow.dismiss();
								commentCount ++;
								commentNum.setText("评论 ( "+commentCount+" )");
								no_comment_tx.setVisibility(View.GONE);
								/*** 在本地手动创建评论信息 并且通知服务器进行添加  在本地显示 服务器端后续添加 **/
								CommentDTO commentDto =  new CommentDTO();
								// The local comment is built from the signed-in user's profile,
								// because addComment with isFirst true draws the current user's
								// avatar and nickname for it.
								CustomerDTO custDto = new CustomerDTO(currUser.getCustomerId());
								custDto.setNickName(currUser.getNickName());
								custDto.setFacePath(currUser.getFacePath());
								commentDto.setCustomer(custDto);
								commentDto.setTarget(showDto);
								commentDto.setCommentDate(new Date());
								commentDto.setCommentContent(inComment.getText().toString());
								if(quoteCommentId != null){//在回复评论进行评论的时候 需要设置回复评论Id
										commentDto.setQuoteComment(new CommentDTO(quoteCommentId));
								}
								// Service date and comment date are both set to the current time,
								// so the relative time that addComment shows for this comment
								// starts at zero difference.
								commentDto.setServiceDate(new Date());
								addComment(commentDto,true);
								
								// The comment is already added to the page and counted above. A
								// new CommentTask is started for every comment.
								commentTask = new CommentTask(){
										@Override
										protected void onPostExecute(final RestResult result) {
										}
								};
								commentTask.execute(commentDto);
						}
				}
		};
		
		//关注摁钮事件
		private OnClickListener onAttention = new OnClickListener() {
				@Override
				public void onClick(View v) {
						if(!LoginManager.hasLogin()){
								UtilDialog.showToast("还没登录哦~");
						}else{
								TextView attention_txt = (TextView) findViewById(R.id.attention_txt);
								ImageView attention_icon = (ImageView) findViewById(R.id.attention_icon);
								// The flag and the look are flipped before the request is sent.
								// AttentionTask then receives the new flag: true follows the
								// author and false unfollows.
								if (attentionFlag) {
										attentionFlag = false;
										attentionLay.setBackgroundColor(getResources().getColor(R.color.green4));
										attention_txt.setText(R.string.follow_txt);
										App.imageLoader.displayImage("drawable://2130837758", attention_icon);
								} else {
										attentionFlag = true;
										attentionLay.setBackgroundColor(getResources().getColor(R.color.gray));
										attention_txt.setText(R.string.unfollow_txt);
										App.imageLoader.displayImage("drawable://2130837757", attention_icon);
								}
								// Captures the state this tap asked for. The failure branch below
								// can then restore the opposite state even if the field changes
								// again before the task finishes.
								final boolean requested = attentionFlag;
								attentionTask = new AttentionTask() {
										@Override
										protected void onPostExecute(final RestResult result) {
												if(result!=null && result.isSuccess()){
														UtilDialog.showToast("操作成功");
												}else{
														// A failed request restores the state and look from before the tap.
														attentionFlag = !requested;
														attentionLay.setBackgroundColor(getResources().getColor(attentionFlag ? R.color.gray : R.color.green4));
														attention_txt.setText(attentionFlag ? R.string.unfollow_txt : R.string.follow_txt);
														App.imageLoader.displayImage(attentionFlag ? "drawable://2130837757" : "drawable://2130837758", attention_icon);
												}
										}
								};
								attentionTask.execute(attentionFlag);
						}
				}
		};
		
		//赞摁钮事件
		private OnClickListener onLike = new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Taps are ignored while an earlier like request is still pending, so at
						// most one LikeTask runs at a time.
						if(likeTask == null || likeTask.getStatus()==AsyncTask.Status.FINISHED){
								/** 本地设置赞 更新点赞人头像显示和数量 **/
								if (hasLiked) {
										if (likeImg != null) {
												likeImg.setBackgroundResource(R.drawable.dp_not_like);
												hasLiked = false;
												// The count is re-read from the visible text rather
												// than from likeCount. For example, text "7" becomes
												// 6 on unlike, and both the field and the label are
												// set to 6.
												String number = likeNum.getText().toString();
												int count = Integer.parseInt(number) - 1;
												likeCount = count;
												likeNum.setText(""+count);
												// Removes only the first entry whose customer id
												// matches the current user. The loop breaks right
												// after remove, so the iteration does not continue
												// over the changed list.
												for (PraiseDTO pdto : likeList) {
														CustomerDTO custDto = pdto.getCustomer();
														if(custDto != null){
																if(custDto.getCustomerId().intValue()==currUser.getCustomerId().intValue()){
																		likeList.remove(pdto);
																		break;
																}
														}
												}
												refreshLikePerson(likeList);
										}
								} else {
										if (likeImg != null) {
												likeImg.setBackgroundResource(R.drawable.like_icon);
												hasLiked = true;
												String number = likeNum.getText().toString();
												int count = Integer.parseInt(number) + 1;
												likeCount = count;
												likeNum.setText(""+count);
												PraiseDTO pdto =  new PraiseDTO();
												CustomerDTO custDto = new CustomerDTO(currUser.getCustomerId());
												custDto.setFacePath(currUser.getFacePath());
												pdto.setCustomer(custDto);
												// The current user is put at the front, so
												// refreshLikePerson draws their avatar first.
												likeList.add(0,pdto);
												refreshLikePerson(likeList);
										}
								}
								// The more-likers button is shown only while at least one like
								// remains.
								if (likeCount > 0) {
										more_like_user.setVisibility(View.VISIBLE);
								} else {
										more_like_user.setVisibility(View.GONE);
								}
								// hasLiked already holds the new state, so the task adds the
								// praise after a like and cancels it after an unlike.
								likeTask = new LikeTask(hasLiked){
										@Override
										protected void onPostExecute(final RestResult result) {
										}
								};
								likeTask.execute(showDto);
						}
						
				}
				
		};
		
		//评论摁钮事件
		private OnClickListener onComment = new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Clears any reply target left by an earlier reply tap, so this comment is
						// sent without a quoted comment and the input starts empty.
						quoteCommentId = null;
						replyNickName = null;
						popupCommentPage();
				}
		};
		//图片摁钮点击事件
		private  OnClickListener imagetClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
						// Passing null as the width asks UtilUrl for the URL without a width
						// parameter for the zoom dialog. The popup is kept in zoomImageWindow.
						if(showDto != null){
								String fullImageUrlWithWidth = UtilUrl.getFullImageUrlWithWidth2(showDto.getPicPath(), null);
								zoomImageWindow = UtilDialog.showImageZoomDialog2(fullImageUrlWithWidth, v);
						}
				}
		};
		//分享摁钮事件
		private OnClickListener onShare = new OnClickListener() {
				@Override
				public void onClick(View v) {
						showShare();
				}
		};
		
		private void showShare(){
				// The SDK is initialised on every share tap before the share dialog is built. The
				// text comes from ShareUtils and uses the post author's nickname.
				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize(); 
				String shareContent= ShareUtils.mmShareString(showDto,showDto.getCustomer().getNickName());
				oks.setTitle("来自魅力秀秀分享");
				oks.setText(shareContent);
				oks.setCallback(shareCallback);
				oks.show(this);
		}
		
		/**
		 * Each platform outcome is logged and forwarded as one of the three message codes to
		 * shareHandler, which shows the matching toast.
		 */
		private PlatformActionListener shareCallback = new PlatformActionListener() {
				public void onError(Platform arg0, int arg1, Throwable e) {
						handlerMsg(onError);
						UtilLog.i("", "分享失败"+e.getMessage());
						e.printStackTrace();
				}
				public void onComplete(Platform pf, int arg1, HashMap<String, Object> arg2) {
						handlerMsg(onComplete);
						UtilLog.i("", "操作成功");
				}
				public void onCancel(Platform arg0, int arg1) {
						handlerMsg(onCancel);
						UtilLog.i("", "取消分享");
				}
		};
		
		private OnClickListener onMoreLike = new OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(PageShowContent.this, MySocial.class);
						intent.putExtra(MySocial.KEY_TITLE, likeCount + "人喜欢");
						LoadMoreLikeData loadMoreLikeData = new LoadMoreLikeData();
						// The likers screen gets a serializable loader that carries only the show
						// id, and MySocial uses it to page through the likers. The title is built
						// from likeCount, e.g. 12 becomes "12人喜欢".
						loadMoreLikeData.showId = showDto.getShowId();
						intent.putExtra(MySocial.KEY_LOADMOREOBJ, loadMoreLikeData);
						startActivity(intent);
				}
		};
		
		public OnClickListener onuserfaceclick = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// Opening a profile first loads the customer's data. PersonDetail is
						// started only when that request succeeds.
						RefreshTask = new RefreshTask(showDto.getCustomer().getCustomerId());
						RefreshTask.execute();
				}
		};
		
		AsyncTask<Long, Integer, RestResult> LoadDatasTask;
		AsyncTask<Object, Integer, RestResult> RefreshTask;
		//internet request
		class RefreshTask extends AsyncTask<Object, Integer, RestResult>{
				long customerId;
				public RefreshTask(long customerId) {
						super();
						this.customerId = customerId;
				}
				@Override
				protected RestResult doInBackground(Object... params) {
						RestResult result = null;
						try {
								UtilLog.i("PersonSetInfo", "customerId ==> "+customerId);
								result = UtilRMI.getFashionAPI().getCustomerById(customerId);
						} catch (Exception e1) {
								UtilLog.w("PersonSetInfo", "统计用户各项目数量时发生网络错误",e1);
						}
						return result;
				}
				
				@Override
				protected void onPostExecute(RestResult result) {
						super.onPostExecute(result);
						if(result != null && result.isSuccess()){
								CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
								AttentionDTO attDto = new AttentionDTO();
								APIExtraInfo extraInfo = custDto.getApiExtraInfo();
								attDto.setAttented(extraInfo.isAttented());
								
								// The counts are copied across as the code maps them: fan count
								// takes the API's attent count, and attent count takes its idol
								// count.
								attDto.setShowCount(extraInfo.getShowCount());
								attDto.setFanCount(extraInfo.getAttentCount());
								attDto.setAttentCount(extraInfo.getIdolCount());
								Intent intent = new Intent(getApplicationContext(),PersonDetail.class);
								intent.putExtra("title", custDto.getNickName());
								intent.putExtra("attnDto", attDto);
								intent.putExtra("custDto", custDto);
								startActivity(intent);
						}
				}
		}
		
		@SuppressWarnings("deprecation")
		private void popupCommentPage(){
				
				// A new popup and input are created on every call, so inComment always points at
				// the field of the window currently shown.
				commentWindow = new CommentPopupWindow(PageShowContent.this, submitComment);
				inComment = (EditText) commentWindow.getContentView().findViewById(R.id.input_comment);
				inComment.setFocusable(true);
				inComment.setFocusableInTouchMode(true);
				inComment.requestFocus();
				// For a reply, the text is pre-filled with "回复name:" and the cursor is moved to
				// its end so typing continues after the prefix.
				if (!TextUtils.isEmpty(replyNickName)) {
						inComment.setText("回复"+ replyNickName+ ":");
						Selection.setSelection(inComment.getText(), inComment.getText().length());
				}else{
						inComment.setText("");
				}
				// The keyboard is raised for the new input, and the popup is set to resize with it
				// so the input stays visible above it.
				imm = (InputMethodManager) inComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(1, 1);
				imm.showSoftInput(inComment, 0);
				commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				commentWindow.showAtLocation((View) findViewById(R.id.show_detail_statistics_lay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 监听窗口的隐藏
				commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
								imm.toggleSoftInput(0, 2);
							  imm.hideSoftInputFromWindow(inComment.getWindowToken(),0); //强制隐藏键盘
							  imm.hideSoftInputFromWindow(inComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
				});
		}
		
		/**
		 * Rebuilds the liker avatar row from scratch. Entries without a customer are skipped.
		 */
		private void refreshLikePerson(List<PraiseDTO> praiseDtoList){
				comment_item.removeAllViews();
				// The counter starts at 1 and the loop stops once it reaches 9, so at most 8
				// avatars are drawn here. The setData loop, whose counter starts at 0, draws up to
				// 9.
				int showLikePersonCount = 1;
				
				for (PraiseDTO pdto : praiseDtoList) {
						CustomerDTO custDto = pdto.getCustomer();
						if(custDto==null){
								continue;
						}
						if(showLikePersonCount>=9){
								break;
						}
						addUserFace(comment_item, custDto.getFacePath(),true,custDto.getCustomerId());
						showLikePersonCount ++;
				}
		} 
		
		/**
		 * Share callbacks post their outcome through this method, which wraps the code in a
		 * Message for shareHandler.
		 */
		private void handlerMsg(int what){
				Message msg = new Message();
				msg.what = what;
				shareHandler.sendMessage(msg);
		}
		
		/**
		 * Reads the post and list index from the Intent, sizes the image, sets the owner-only
		 * delete button or the follow button, and fills the counters. It then either starts the
		 * server load or draws the post from local data.
		 */
		public void displayContent(){
				Intent intent = getIntent();
				Bundle extras = intent.getExtras();
				if(extras!=null){
						showDto = (ShowDTO) extras.get(KEY_DATA_SHOWDTO);
						dataIndex = extras.getInt(KEY_DATA_INDEX);
						if(showDto != null){
								try {
										// The width and height are parsed from the picture URL. If
										// parsing throws, the height is left as the layout set it.
										int[] wh = UtilUrl.getWidthAndHeightFromUrl(showDto.getPicPath());
										int w = wh[0];
										int h = wh[1];
										if(w>0 && h>0){
												int fixedWidth = App.screenWidth - 20;
												// The height keeps the picture's aspect ratio at
												// screen width minus 20 px. For example, a 1000x500
												// picture on a 720 px screen gets 700*500/1000 =
												// 350.
												int actualHeight = fixedWidth * h / w;
												image.getLayoutParams().height = actualHeight; //按原图宽高比计算显示高度
										}
								} catch (Exception e) {
										UtilLog.w("PageShowContent", "计算秀秀图片高度错误");
										e.printStackTrace();
								}
								
								// Owner check: the signed-in customer id is compared with the post
								// author's id. Only the owner gets the delete button, and only
								// non-owners see the follow button.
								if(LoginManager.user().getCustomerId().intValue() == showDto.getCustomer().getCustomerId().intValue()){
										//设为关注不可见
										attentionLay.setVisibility(View.GONE);
										//自己不能设为关注  动态显示删除按钮
										titleSetRightButton(R.string.title_btn_delete, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
														new AlertDialog.Builder(PageShowContent.this)
														.setTitle("确认删除吗？")
														.setIcon(android.R.drawable.ic_dialog_info)
														.setPositiveButton("确定",
																new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																				if(showDto != null){
																						new DeleteTask().execute(showDto.getShowId());
																				}
																		}
																})
																.setNegativeButton("返回",new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																		}
																})
																.show();
												}
										});
								}else{
										attentionLay.setVisibility(View.VISIBLE);
								}
								// Counters are taken only when the post carries API extra info.
								// Without it, likeCount and commentCount stay 0 and the labels
								// keep their layout text.
								info = showDto.getApiExtraInfo();
								if(info != null){
										hasLiked = info.isLiked();
										likeCount = info.getLikeCount();
										commentCount = info.getCommentCount();
										likeNum.setText(""+likeCount);
										// The view count is raised by one locally to count this
										// visit. onBack returns this incremented value.
										info.setViewCount(info.getViewCount()+1);
										lookNum.setText(""+info.getViewCount());
										commentNum.setText("评论 ( "+commentCount+" )");
										//评论设置判断
										if(commentCount == 0){
												no_comment_tx.setVisibility(View.VISIBLE);
										}
										//喜欢设置判断
										if(likeCount > 0){
												more_like_user.setVisibility(View.VISIBLE);
										}else{
												more_like_user.setVisibility(View.GONE);
										}
								}
						}
				}
				if (showDto != null && showDto.getPicPath() != null) {
						// Paths starting with "files" are fetched from the server by
						// LoadShowDetailTask. Any other path is drawn from local data with no
						// server call: post time "刚刚", the description, and the current user's
						// nickname and avatar.
						if(showDto.getPicPath().startsWith("files")) {
								loadShowDetailTask = new LoadShowDetailTask() {
										@Override
										protected void onPostExecute(final RestResult result) {
												super.onPostExecute(result);
												if(result != null)setData(result);
												UtilLoading.hideLoading(loading);
										}
								};
								// registerTask is given the task before it starts. The loading
								// view shown in onPreExecute is hidden in onPostExecute whether or
								// not a result arrived, and setData runs only for a non-null
								// result.
								registerTask(loadShowDetailTask).execute(showDto);
						} else {
								postTime.setText("刚刚");// 时间显示
								desc.setText(TextUtils.isEmpty(showDto.getBrandName()) ? showDto.getExplain() : "品牌：" + showDto.getBrandName() + "," + showDto.getExplain());
								nickname.setText(currUser.getNickName());
								if (TextUtils.isEmpty(currUser.getFacePath())) {
										App.imageLoader.displayImage("drawable://2130837703", userface);
								} else {
										App.imageLoader.displayImage(UtilUrl.getFullImageUrl(currUser.getFacePath()), userface);
								}
								DisplayImageOptions diopts = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_product).cacheInMemory(true)
												.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.default_product).build();
								if (showDto.getPicPath().startsWith("file://")) {
										App.imageLoader.displayImage(showDto.getPicPath(), image, diopts);
								} else {
										App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(showDto.getPicPath(),null), image, diopts);
								}
								// Tags are placed after a 1500 ms delay. addShowTag positions them
								// from the image height, which it takes from the layout height or,
								// failing that, the measured height.
								final Handler handler = new Handler();
								final Runnable runnable = new Runnable() {
										@Override
										public void run() {
												addShowTag(showDto.getShowTagList());
												handler.removeCallbacks(this);
										}
								};
								handler.postDelayed(runnable, 1500);
						}
				}
		}
		
		/**
		 * Adds one tag view per tag over the picture layout, with the tag's left and top given as
		 * percentages of the screen width and of the image height.
		 */
		private void addShowTag(Set<ShowTagDTO> tagList){
				if(tagList!= null && tagList.size()>0){
						for (ShowTagDTO std : tagList) {
								TagInfo info = new TagInfo();
								TagView tv;
								// Orientation "1" uses the left-hand tag view. Any other value,
								// including null, uses the right-hand one.
								if("1".equals(std.getOrientation())){
										tv = new TagViewLeft(PageShowContent.this,null);
								}else{
										tv = new TagViewRight(PageShowContent.this,null);
								}
								info.bname = std.getTagText();
								tv.setData(info);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								// Example: tagLeft 25 on a 720 px screen gives a left margin of
								// 180 px, and tagTop 50 on a 350 px image gives a top margin of
								// 175 px.
								int left = (int)(std.getTagLeft()*App.screenWidth/100.0F);
								int i = 0;
								// The layout height set in displayContent is preferred. The
								// measured height is used only when no positive height was set.
								if(image.getLayoutParams().height>0){
										i = image.getLayoutParams().height;
								}else{
										i = image.getHeight();
								}
								int top = (int) (std.getTagTop()*i/100.0F);
								params.setMargins(left, top, 0, 0);
								tv.setLayoutParams(params);
								show_pic_lay.addView(tv);
						}
				}
		}
		
		/**
		 * With isAdd true, appends one clickable avatar that opens that customer's profile through
		 * RefreshTask. With isAdd false, removes the first child and ignores the other arguments.
		 */
		private void addUserFace(LinearLayout comment_item,String facePath,boolean isAdd,long customerId){
				if (isAdd) {
						RoundImageView like_userface = new RoundImageView(getApplicationContext());
						// The avatar size is 60 by 60 raw pixels. Only the left margin is
						// converted from dp.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
						lp.leftMargin = UtilDimen.dp2px(5);
						if (TextUtils.isEmpty(facePath)) {
								App.imageLoader.displayImage("drawable://2130837703", like_userface);
						} else {
								App.imageLoader.displayImage(UtilUrl.getFullImageUrl(facePath), like_userface);
						}
						like_userface.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
										RefreshTask = new RefreshTask(customerId);
										RefreshTask.execute();
								}
						});
						comment_item.addView(like_userface, lp);
				} else {
						// Throws if the row has no children.
						comment_item.removeViewAt(0);
				}
		}
		
		//添加评论信息
		private void addComment(final CommentDTO comDto, boolean isFirst) {
				// Inflates one comment row and adds it to the statistics layout. Any exception
				// while building the row is logged and the row is dropped.
				try {
						final CustomerDTO commentCust = comDto.getCustomer();
						LinearLayout comment_item = (LinearLayout) View.inflate(getApplicationContext(), R.layout.comment_item, null);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.topMargin = UtilDimen.dp2px(5);
						RoundImageView comment_userface = (RoundImageView) comment_item.findViewById(R.id.commentUserAvatar);
						String facePath = null;
						String nickName = null;
						if(isFirst){
								facePath = currUser.getFacePath();
								nickName = currUser.getNickName();
						}else{
								facePath = commentCust.getFacePath();
								nickName = commentCust.getNickName();
						}
						if (TextUtils.isEmpty(facePath)) {
								App.imageLoader.displayImage("drawable://2130837703", comment_userface);
						} else {
								App.imageLoader.displayImage(UtilUrl.getFullImageUrl(facePath), comment_userface);
						}
						comment_userface.setOnClickListener(omment_userface(commentCust));
						TextView comment_nickname = (TextView) comment_item.findViewById(R.id.commentUserNickName);
						comment_nickname.setText(nickName);
						TextView comment_content = (TextView) comment_item.findViewById(R.id.commentContent);
						comment_content.setText(comDto.getCommentContent());
						TextView commentTime = (TextView) comment_item.findViewById(R.id.commentTime);
						//评论自带服务器时间时使用之，否则使用加载详情时的服务器时间
						commentTime.setText(UtilDate.difference(comDto.getCommentDate(),comDto.getServiceDate()!=null?comDto.getServiceDate():serviceDate));
						ImageView replyBtn = (ImageView) comment_item.findViewById(R.id.replyBtn);
						// The reply button stores the comment id and author name, then opens the
						// same popup that onComment uses.
						replyBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
										quoteCommentId = comDto.getCommentId();
										replyNickName = commentCust.getNickName();
										popupCommentPage();
								}
						});
						// A comment the user just wrote is inserted at child index 3 instead of
						// appended, so it appears ahead of the server comments added at the end.
						if(isFirst){
								//如果是自己添加  就需要放置在灰色间隔间隔线上
								linearLayout.addView(comment_item,3, lp);
						}else{
								linearLayout.addView(comment_item, lp);
						}
				} catch (Exception e) {
						UtilLog.w("PageShowContent", "添加评论信息时发生错误",e);
				}
		}
		//点击评论人头像
		public OnClickListener omment_userface(final CustomerDTO customerDTO){
				// Builds a listener bound to one comment author, which loads that customer and
				// opens their profile.
				OnClickListener omment_userfaceClickListener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
								RefreshTask = new RefreshTask(customerDTO.getCustomerId());
								RefreshTask.execute();
						}
				};
				return omment_userfaceClickListener;
		}
		
		@SuppressWarnings("deprecation")
		public void setData(final RestResult result) {
			// Everything is inside one try, so an exception part-way is logged and leaves the
			// views filled up to that point.
			try {
					serviceDate = (Date) result.getResult("serviceDate");
					showDto = (ShowDTO) result.getResult("showDto");
					if(showDto != null){
							CustomerDTO custDto = showDto.getCustomer();
							String descStr;
							if (TextUtils.isEmpty(showDto.getBrandName())) {
									descStr = showDto.getExplain();
							} else {
									descStr = "品牌：" + showDto.getBrandName() + "," + showDto.getExplain();
							}
							desc.setText(descStr);
							nickname.setText(custDto.getNickName());
							// 时间显示
							postTime.setText(UtilDate.difference(showDto.getCreateDate(), serviceDate));
							if (TextUtils.isEmpty(custDto.getFacePath())) {
									App.imageLoader.displayImage("drawable://2130837703", userface);
							} else {
									App.imageLoader.displayImage(UtilUrl.getFullImageUrl(custDto.getFacePath()), userface);
							}
							DisplayImageOptions diopts = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_product).cacheInMemory(true).cacheOnDisc(true)
											.imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.default_product).build();
							String showPath = showDto.getPicPath();
							// For paths that the UtilUrl check accepts, a picture narrower than
							// the target width (screen width minus 20) is requested by its path
							// without its query plus a resize query for that width. For example, a
							// 500 px picture on a 720 px screen is asked for at 700. Other paths
							// get the width through getFullImageUrlWithWidth2.
							if(UtilUrl.isFromQiNiu(showPath)) {
									int[] wh = UtilUrl.getWidthAndHeightFromUrl(showDto.getPicPath());
									if(wh[0] < App.screenWidth - 20) {
											String[] split = showPath.split("\\?");
											if(split.length > 0) {
													showPath = split[0];
											}
											showPath = "http://images.example/" + showPath + "?imageView/3/w/" + (App.screenWidth - 20);
									} else {
											showPath = UtilUrl.getFullImageUrlWithWidth2(showDto.getPicPath(),(App.screenWidth - 20));
									}
							} else {
									showPath = UtilUrl.getFullImageUrlWithWidth2(showDto.getPicPath(),(App.screenWidth - 20));
							}
							UtilLog.i("PageShowContent", "showPath ==> "+showPath);
							App.imageLoader.displayImage(showPath, image, diopts);
							Set<ShowTagDTO> tagList = showDto.getShowTagList();
							addShowTag(tagList);
							//显示喜欢用户列表
							likeList = showDto.getLikeList();
							// likeList is replaced by the server's list before the avatars are
							// drawn, so onLike later edits this list. Customers that are null are
							// skipped and showCount stops the row at 9.
							if(likeList!=null && likeList.size()>0){
									for (PraiseDTO pdto : likeList) {
											CustomerDTO likeCust = pdto.getCustomer();
											if(likeCust == null){
													continue;
											}
											if(showCount>=9){
													break;
											}
											addUserFace(comment_item, likeCust.getFacePath(), true,likeCust.getCustomerId());
											showCount ++;
									}
							}
							List<CommentDTO> commentList = showDto.getCommentList();
							if (commentList != null && commentList.size() > 0) {
									for (CommentDTO commentDto : commentList) {
											addComment(commentDto, false);
									}
									viewCommentCount += commentList.size();
									// The last comment's id becomes the cursor for the next page,
									// and the load-more view is appended below the comments.
									lastCommentId = commentList.get(commentList.size()-1).getCommentId();
									linearLayout.addView(moreView);
									// Paging ends when the first page already holds every comment
									// or is shorter than 20. For example, 12 of 12 comments, or 15
									// of 30, both end it.
									if (commentList.size() == commentCount || commentList.size()<commentPageSize) {
											commentEndFlag = true;
											bt.setText("亲,木有评论了~");
											bt.setVisibility(View.VISIBLE);
											pg.setVisibility(View.GONE);
									}
									if(!commentEndFlag){
											bt.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
															loadMoreComment();
													}
											});
									}else{
											bt.setOnClickListener(null);
									}
							}
							//初始化关注状态
							APIExtraInfo apiExtraInfo = showDto.getApiExtraInfo();
							// The follow button's look is set from the server's follow state,
							// overriding the default from the layout.
							attentionFlag = apiExtraInfo.isAttented();
							if (!attentionFlag) {
									attentionLay.setBackgroundColor(getResources().getColor(R.color.green4));
									attention_txt.setText(R.string.follow_txt);
									App.imageLoader.displayImage("drawable://2130837758", attention_icon);
							} else {
									attentionLay.setBackgroundColor(getResources().getColor(R.color.gray));
									attention_txt.setText(R.string.unfollow_txt);
									App.imageLoader.displayImage("drawable://2130837757", attention_icon);
							}
					}
					// hasLiked comes from displayContent. This runs even when the response holds
					// no show.
					if (hasLiked) {
							likeImg.setBackgroundResource(R.drawable.like_icon);
					} else {
							likeImg.setBackgroundResource(R.drawable.dp_not_like);
					} 
				} catch (Exception e) {
						UtilLog.w("PageShowContent", "初始化秀秀明细信息时发生错误",e);
				}
		}
		
		/**
		 * Swaps the button for the progress bar and requests the page after lastCommentId.
		 */
		private void loadMoreComment(){
				bt.setVisibility(View.GONE);
				pg.setVisibility(View.VISIBLE);
				new LoadCommentTask(){
						protected void onPostExecute(RestResult result) {
								super.onPostExecute(result);
								if (result != null && result.isSuccess()) {
										@SuppressWarnings("unchecked")
										List<CommentDTO> comments = (List<CommentDTO>) result.getResult("comments");
										if (comments != null&& comments.size() > 0) {
												// The load-more view is taken out before the new
												// rows are appended and then added back, so it stays
												// at the bottom.
												linearLayout.removeView(moreView);
												for (CommentDTO commentDTO : comments) {
														addComment(commentDTO, false);
												}
												viewCommentCount = viewCommentCount + comments.size();
												lastCommentId = comments.get(comments.size() - 1).getCommentId();
												linearLayout.addView(moreView);
												// More pages remain only if this page was full and
												// the loaded total has not reached commentCount. For
												// example, with 45 comments and 20 already shown, a
												// page of 20 gives 40, so more remain; the next page
												// of 5 ends it.
												if (comments.size() >= commentPageSize && viewCommentCount != commentCount) {
														bt.setText("加载更多");
														commentEndFlag = false;
												} else {
														bt.setText("亲,木有了~");
														bt.setOnClickListener(null);
														commentEndFlag = true;
												}
										} else {
												bt.setText("亲,木有了~");
												bt.setOnClickListener(null);
												commentEndFlag = true;
										}
										bt.setVisibility(View.VISIBLE);
										pg.setVisibility(View.GONE);
								}else{
										UtilLog.w("PageShowContent","加载更多评论时服务器发生异常");
										bt.setVisibility(View.VISIBLE);
										pg.setVisibility(View.GONE);
								}
						};
				}.execute(lastCommentId);
		}
		
		/**
		 * Fetches the comment page for this show after the id passed as the first parameter.
		 * Errors are logged and give a null result.
		 */
		class LoadCommentTask extends AsyncTask<Long,Integer,RestResult>{
				@Override
				protected RestResult doInBackground(Long... params) {
						RestResult result = null;
						try {
								result = UtilRMI.getFashionAPI().listCommentsOfTarget(showDto.getShowId(),CommentTargetType.SHOW,params[0]);
						} catch (Exception e) {
								UtilLog.w("FPageShow", "加载更多评论时发生网络错误"+e.getMessage(), e);
						}
						return result;
				}
		}
		
		/**
		 * Sends one comment to the server. Static, so it holds no reference to the activity, and a
		 * failure only logs and returns null.
		 */
		public static class CommentTask extends AsyncTask<CommentDTO,Integer,RestResult>{
				@Override
				protected RestResult doInBackground(CommentDTO... params) {
						RestResult result = null;
						try {
								result = UtilRMI.getFashionAPI().addComment(params[0]);
						} catch (Exception e) {
								UtilLog.w("FPageShowContent", "操作失败，发生网络错误"+e.getMessage(), e);
						}
						return result;
				}
		}
		
		private AttentionTask attentionTask;
		/**
		 * Sends follow or unfollow from the current user to the post author. It reads showDto when
		 * it runs, so the post must already be loaded.
		 */
		class AttentionTask extends AsyncTask<Boolean,Integer, RestResult>{
				@Override
				protected RestResult doInBackground(Boolean... params) {
						RestResult result = null;
						try {
								AttentionDTO attDto =  new AttentionDTO();
								attDto.setCustomer(new CustomerDTO(currUser.getCustomerId()));
								attDto.setTarget(new CustomerDTO(showDto.getCustomer().getCustomerId()));
								if(params[0]){
										result = UtilRMI.getFashionAPI().addAttention(attDto);
								}else{
										result = UtilRMI.getFashionAPI().cancleAttention(attDto);
								}
						} catch (Exception e) {
								UtilLog.w("FPageShow", "操作失败,发生网络错误"+e.getMessage(), e);
						}
						return result;
				}
		}
		
		private LikeTask likeTask;
		/**
		 * Sends a LIKE praise, or cancels it, for the show passed as the first parameter. Static,
		 * so it reads the user only from the static currUser field.
		 */
		public static class LikeTask extends AsyncTask<ShowDTO,Integer,RestResult>{
				private boolean toSetLike = false;
				public LikeTask(boolean toSetLike){
						this.toSetLike = toSetLike;
				}
				@Override
				protected RestResult doInBackground(ShowDTO... params) {
						RestResult result = null;
						try {
								PraiseDTO praiseDto =  new PraiseDTO();
								praiseDto.setCustomer(new CustomerDTO(currUser.getCustomerId()));
								praiseDto.setTarget(new ShowDTO(params[0].getShowId()));
								praiseDto.setActionType(ActionType.LIKE);
								praiseDto.setExecuteTime(new Date());
								if(!toSetLike){
										result = UtilRMI.getFashionAPI().canclePraise(praiseDto);
								}else{
										result = UtilRMI.getFashionAPI().addPraise(praiseDto);
								}
						} catch (Exception e) {
								UtilLog.w("FPageShowContent", "操作失败，发生网络错误"+e.getMessage(), e);
						}
						return result;
				}
		}
		
		/**************保存返回  数据还原***********************/
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// The post is saved under the same key the Intent uses.
			super.onSaveInstanceState(outState);
			outState.putSerializable(KEY_DATA_SHOWDTO, showDto);
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			// The platform calls this after onCreate, so the restored post replaces the one
			// displayContent read, but the views are not redrawn here.
			super.onRestoreInstanceState(savedInstanceState);
			showDto = (ShowDTO) savedInstanceState.getSerializable(KEY_DATA_SHOWDTO);			
		}
		
		private void onBack() {
			  // Returns the current counters and the list index to the caller. The view count is
			  // read from the extra info that displayContent incremented.
			  Intent data = new Intent();
	      data.putExtra(KEY_LIKE_COUNT, likeCount);
	      data.putExtra(KEY_COMMENT_COUNT, commentCount);
	      data.putExtra(KEY_VIEW_COUNT, info.getViewCount());
	      data.putExtra(KEY_DATA_INDEX, dataIndex);
	      // Back returns result code 4 with the like, comment and view counts and index; a delete returns
	      // DELETE_SHOWDTO_RESCODE with only the index. Callers tell them apart by code.
	      setResult(4, data);
	      finish();   
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press of the back key goes through onBack, so the result is always
			// set. Repeats from a held key go to the default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
         onBack();
         return true;
      }
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Static and Serializable so it can travel in an Intent extra without carrying the
		 * activity.
		 */
		static class LoadMoreLikeData implements LoadMoreData,Serializable{
		  private static final long serialVersionUID = 1L;
		  private Long showId;
		  @Override
      public RestResult loadSocialDatas(Long lastId) {
        // The show id is set by the page that opens the likers list.
        return UtilRMI.getFashionAPI().listSocialPrasiseByTarget(showId,
            ActionTargetType.SHOW, ActionType.LIKE, lastId, LoginManager.getCurrentUserId());
      }
		}

    /**
     * Deletes the post by id. On success it returns the list index with DELETE_SHOWDTO_RESCODE and
     * closes the page; on failure it shows a toast and the page stays open.
     */
    class DeleteTask extends AsyncTask<Long, Integer,RestResult> {
		    @Override
		    protected RestResult doInBackground(Long... params) {
		        RestResult result = null;
		        try {
		            result = UtilRMI.getFashionAPI().deleteShow(params[0]);
		        } catch (Exception e) {
		            UtilLog.w("FPageShowContent", "操作失败，发生网络错误"+e.getMessage(), e);
		        }
		        return result;
		    }
		    @Override
		    protected void onPostExecute(RestResult result) {
		        super.onPostExecute(result);
		        if (null != result && result.isSuccess()) {
		           UtilDialog.showToast("删除成功");
		           Intent intent = new Intent();
		           intent.putExtra(KEY_DATA_INDEX, dataIndex);
		           setResult(DELETE_SHOWDTO_RESCODE, intent);
		           finish();
		        } else {
		           UtilDialog.showToast("删除失败");
		        }
		    }
		}
    
    /**
     * Holds the zoom popup from the last image tap.
     */
    PopupWindow zoomImageWindow = null;
    
    @Override
    protected void onDestroy() {
      // The comment popup is dismissed before the activity is destroyed, which also runs its
      // keyboard-hiding listener.
      if(commentWindow != null && commentWindow.isShowing()) {
        commentWindow.dismiss();
      }
      super.onDestroy();
      // The detail request is cancelled only if it has not finished, so its onPostExecute will not
      // touch this page's views after destruction.
      if(loadShowDetailTask != null) {
        if(loadShowDetailTask.getStatus() != AsyncTask.Status.FINISHED) {
          loadShowDetailTask.cancel(true);
        }
        loadShowDetailTask = null;
      }
      // The loading view is hidden even when the detail request was cancelled before its
      // onPostExecute could hide it.
      UtilLoading.hideLoading(loading);
    }
}

/*
 * Shows a list of recommended customers, loaded in the background when the screen opens, plus a
 * keyword search that hands off to a search screen and three share buttons. Each customer row has
 * an avatar that fetches the full profile and opens a detail screen, and a follow button that
 * changes its look before its request runs. The share buttons use the qqVaild, wxVaild and wbVaild
 * flags to mark that a click started authorization instead of a share, so shareCallback can share
 * once authorization completes. Callback results are posted as message codes to handler, which
 * shows a toast, and onDestroy cancels any of the three background tasks still running.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mm.api.APIExtraInfo;
import com.mm.constants.Constants;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class PageFindInterested extends PageBase {
	/**
	 * Message codes posted by handlerMsg and switched on in handler; they only need to be
	 * distinct.
	 */
	private static final int onError = 1;
	private static final int onComplete = 2;
	private static final int onCancel = 3;
	private EditText keyword;
	private TextView searchBtn;
	private RelativeLayout qq_lay, wechat_lay, sinaweibo_lay;
	private LoadCustomerTask loadCustomerTask;
	private RefreshTask refreshTask;
	private AttentionTask attentionTask;
	private Handler handler;
	/**
	 * Rebuilt before every share, both by the click listeners and by shareCallback.onComplete.
	 */
	private Platform.ShareParams sp = new Platform.ShareParams();
	/**
	 * False means the last click on that platform called authorize() because its account was not
	 * valid; shareCallback.onComplete reads the flag to tell an authorization from a finished
	 * share.
	 */
	private boolean qqVaild = true, wbVaild = true, wxVaild = true;
	private LinearLayout interested_lay;
	// 各平台分享后的回调函数;
	private PlatformActionListener shareCallback = new PlatformActionListener() {

		// Posts onError to handler so the toast is shown from the thread that created handler, not
		// from the callback.
		@Override
		public void onError(Platform platform, int arg1, Throwable e) {
			handlerMsg(onError);
			UtilLog.i("", "分享失败" + e.getMessage());
			e.printStackTrace();
		}

		// Runs after both shares and authorizations. A branch is taken only when the platform
		// matches and its flag is false, i.e. this completion follows an authorize() started by a
		// click. For example, an unauthorized WeChat click sets wxVaild false; when authorization
		// completes, the second branch sets it true and shares, and that share's completion then
		// falls to the else branch and posts onComplete. The QZone branch builds the same params
		// as its click handler but without the image URL.
		@Override
		public void onComplete(Platform pf, int arg1, HashMap<String, Object> data) {
			if (QZone.NAME.equals(pf.getName()) && !qqVaild) {
				qqVaild = true;
				sp = new Platform.ShareParams();
				sp.setTitle("魅力秀秀推荐");
				sp.setTitleUrl("http://www.share-site.example/");
				sp.setSite("魅力秀秀");
				sp.setSiteUrl("http://www.share-site.example/");
				sp.setText(getResources().getString(R.string.share_content));
				pf.share(sp);
			} else if (WechatMoments.NAME.equals(pf.getName()) && !wxVaild) {
				wxVaild = true;
				pf.setPlatformActionListener(shareCallback); // 设置分享事件回调
				pf.SSOSetting(true); // 参数true表示不使用SSO方式授权
				sp = new Platform.ShareParams();
				sp.setTitle(getResources().getString(R.string.share_content));// 微信分享标题
				sp.setText("魅力秀秀推荐");// 微信分享内容
				sp.setShareType(4);// 设置分享类型
				sp.setImageUrl(Constants.Show_App_Url);// 设置图片URL
				sp.setUrl("http://www.share-site.example/");// 微信分享链接地址
				pf.share(sp);
			} else if (SinaWeibo.NAME.equals(pf.getName()) && !wbVaild) {
				Intent intent = new Intent();
				intent.setClass(PageFindInterested.this, PageShare.class);
				startActivity(intent);
			} else {
				handlerMsg(onComplete);
				UtilLog.i("", "操作成功");
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handlerMsg(onCancel);
			UtilLog.i("", "取消分享");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_interested);
		loadCustomerTask = new LoadCustomerTask();
		loadCustomerTask.execute();
		init();
	}

	public void init() {
		// Must run before any ShareSDK.getPlatform call made by the click listeners.
		ShareSDK.initSDK(this);
		findView();
		setListener();
		setTitle();
	}

	@SuppressLint("HandlerLeak")
	public void findView() {
		keyword = (EditText) findViewById(R.id.customer_keyword);
		searchBtn = (TextView) findViewById(R.id.search);
		qq_lay = (RelativeLayout) findViewById(R.id.qq_lay);
		wechat_lay = (RelativeLayout) findViewById(R.id.wechat_lay);
		sinaweibo_lay = (RelativeLayout) findViewById(R.id.sinaweibo_lay);
		interested_lay = (LinearLayout) findViewById(R.id.interested_customer_lay);
		// Created here, so handlerMsg must not be called before findView has run; codes without a
		// case are ignored.
		handler = new Handler() {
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
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = keyword.getText().toString();
				// Empty input only shows a toast; otherwise the text is passed to
				// PageSearchCustomer under the extra "keyword".
				if (TextUtils.isEmpty(key)) {
					UtilDialog.showToast("还没有输入关键字~");
				} else {
					Intent it = new Intent();
					it.setClass(PageFindInterested.this, PageSearchCustomer.class);
					it.putExtra("keyword", key);
					PageFindInterested.this.startActivity(it);
				}
			}
		});
		qq_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform qzone = ShareSDK.getPlatform(PageFindInterested.this, QZone.NAME);
				qzone.SSOSetting(true);
				UtilLog.i("", "qzone.isValid==>" + qzone.isValid());
				// With a valid account the share happens now; otherwise the stored account is
				// removed, the flag is set false, and authorize() is called so
				// shareCallback.onComplete performs the share.
				if (qzone.isValid()) {
					qqVaild = true;
					qzone.setPlatformActionListener(shareCallback); // 设置分享事件回调
					sp = new Platform.ShareParams();
					sp.setTitle("魅力秀秀推荐");
					sp.setTitleUrl("http://www.share-site.example/");
					sp.setSite("魅力秀秀");
					sp.setSiteUrl("http://www.share-site.example/");
					sp.setText(getResources().getString(R.string.share_content));
					sp.setImageUrl(Constants.Show_App_Url);// 设置图片URL
					qzone.share(sp);
				} else {
					qqVaild = false;
					qzone.setPlatformActionListener(shareCallback);
					qzone.removeAccount();
					qzone.authorize();
				}
			}
		});
		wechat_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform wechat = ShareSDK.getPlatform(PageFindInterested.this, WechatMoments.NAME);// WechatFavorite----微信收藏；
																																														// WechatMoments----朋友圈
				wechat.SSOSetting(true); // 参数true表示不使用SSO方式授权
				UtilLog.i("", "wechat.isValid==>" + wechat.isValid());
				if (wechat.isValid()) {
					wxVaild = true;
					wechat.setPlatformActionListener(shareCallback); // 设置分享事件回调
					sp = new Platform.ShareParams();
					sp.setTitle(getResources().getString(R.string.share_content));// 微信分享标题
					sp.setText("魅力秀秀推荐");// 微信分享内容
					sp.setShareType(4);// 设置分享类型
					sp.setImageUrl(Constants.Show_App_Url);// 设置图片URL
					sp.setUrl("http://www.share-site.example/");// 微信分享链接地址
					wechat.share(sp);
				} else {
					wxVaild = false;
					wechat.setPlatformActionListener(shareCallback);
					wechat.removeAccount();
					wechat.authorize();
				}
			}
		});
		sinaweibo_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform weibo = ShareSDK.getPlatform(PageFindInterested.this, SinaWeibo.NAME);
				weibo.SSOSetting(true);
				UtilLog.i("", "weibo.isValid==>" + weibo.isValid());
				// A valid Weibo account opens PageShare instead of sharing from here; an invalid
				// one goes through the same authorize path as the other platforms.
				if (weibo.isValid()) {
					wbVaild = true;
					Intent intent = new Intent();
					intent.setClass(PageFindInterested.this, PageShare.class);
					startActivity(intent);
				} else {
					wbVaild = false;
					weibo.setPlatformActionListener(shareCallback);
					weibo.removeAccount();
					weibo.authorize();
				}
			}
		});
	}

	private void setTitle() {
		titleReset();
		titleSetText("找你感兴趣的人");
		titleSetLeftBackButton();
	}

	private void handlerMsg(int what) {
		// A new Message each call, delivered to handler's thread.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (attentionTask != null) {
			if (attentionTask.getStatus() != AsyncTask.Status.FINISHED) {
				attentionTask.cancel(true);
			}
			attentionTask = null;
		}
		if (refreshTask != null) {
			if (refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
				refreshTask.cancel(true);
			}
			refreshTask = null;
		}
		if (loadCustomerTask != null) {
			if (loadCustomerTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadCustomerTask.cancel(true);
			}
			loadCustomerTask = null;
		}
		System.gc();
	}

	/**
	 * doInBackground returns null on any exception; onPostExecute treats null or an unsuccessful
	 * result as nothing found and only logs it.
	 */
	class LoadCustomerTask extends AsyncTask<Object, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().listInterestedCust(LoginManager.getCurrentUserId());
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "查找感兴趣的人异常" + e.getMessage(), e);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// Clears old rows first, so the layout holds only this result's rows, or none when the
			// list is missing.
			interested_lay.removeAllViews();
			if (result != null && result.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<CustomerDTO> custList = (List<CustomerDTO>) result.getResult("customerDtos");
				// A null list adds no rows; every customer adds one inflated row, appended in list
				// order.
				if (custList != null) {
					for (final CustomerDTO cust : custList) {
						RelativeLayout itemView = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.item_customer_page, null);
						RoundImageView userface = (RoundImageView) itemView.findViewById(R.id.user_face);
						TextView nickname = (TextView) itemView.findViewById(R.id.user_nickname);
						final RelativeLayout attentionLay = (RelativeLayout) itemView.findViewById(R.id.attention_lay);
						final TextView attention_txt = (TextView) attentionLay.findViewById(R.id.attention_txt);
						final ImageView attention_icon = (ImageView) attentionLay.findViewById(R.id.attention_icon);
						nickname.setText(cust.getNickName());
						// An empty face path falls back to a bundled drawable; otherwise the path
						// is resolved to a full image URL.
						if (TextUtils.isEmpty(cust.getFacePath())) {
							App.imageLoader.displayImage("drawable://2130837703", userface);
						} else {
							App.imageLoader.displayImage(UtilUrl.getFullImageUrl(cust.getFacePath()), userface);
						}
						userface.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap replaces refreshTask, so onDestroy can cancel only the
								// latest one. The detail screen opens only on success, with the
								// fan count taken from getAttentCount and the attent count from
								// getIdolCount.
								refreshTask = new RefreshTask(cust.getCustomerId()) {
									@Override
									protected void onPostExecute(RestResult result) {
										super.onPostExecute(result);
										if (result != null && result.isSuccess()) {
											CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
											AttentionDTO attDto = new AttentionDTO();
											APIExtraInfo extraInfo = custDto.getApiExtraInfo();
											attDto.setAttented(extraInfo.isAttented());
											attDto.setShowCount(extraInfo.getShowCount());
											attDto.setFanCount(extraInfo.getAttentCount());
											attDto.setAttentCount(extraInfo.getIdolCount());
											Intent intent = new Intent(getApplicationContext(), PersonDetail.class);
											intent.putExtra("title", custDto.getNickName());
											intent.putExtra("attnDto", attDto);
											intent.putExtra("custDto", custDto);
											startActivity(intent);
										}
									}
								};
								refreshTask.execute();
							}
						});

						attentionLay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AttentionDTO attDto = new AttentionDTO();
								// The request pairs the logged-in user as customer with this row's
								// customer as target.
								attDto.setCustomer(new CustomerDTO(LoginManager.user().getCustomerId()));
								attDto.setTarget(cust);
								attentionTask = new AttentionTask(attDto) {
									@Override
									protected void onPostExecute(RestResult result) {
										// Success only shows a toast; any other result, including
										// null from an exception, sets the background, label and
										// icon by the same label test the click uses.
										if (result != null && result.isSuccess()) {
											UtilDialog.showToast("操作成功");
										} else if (attention_txt.getText().toString().equals("取消关注")) {
											attentionLay.setBackgroundColor(0xff5ed5d4);
											attention_txt.setText(R.string.follow_txt);
											App.imageLoader.displayImage("drawable://2130837758",attention_icon);
										} else {
											attentionLay.setBackgroundColor(0xff807f80);
											attention_txt.setText(R.string.unfollow_txt);
											App.imageLoader.displayImage("drawable://2130837757",attention_icon);
										}
									}
								};
								// The button label is the only record of follow state here. It is
								// switched before the request runs, and switched back if the request
								// fails.
								if(attention_txt.getText().toString().equals("取消关注")){
									attentionLay.setBackgroundColor(0xff5ed5d4);
									attention_txt.setText(R.string.follow_txt);
									App.imageLoader.displayImage("drawable://2130837758",attention_icon);
									// false makes AttentionTask call cancleAttention, true calls
									// addAttention.
									attentionTask.execute(false);
								}else{
									attentionLay.setBackgroundColor(0xff807f80);
									attention_txt.setText(R.string.unfollow_txt);
									App.imageLoader.displayImage("drawable://2130837757",attention_icon);
									attentionTask.execute(true);
								}
							}
						});
						interested_lay.addView(itemView);
					}
				}
			} else {
				UtilLog.w("ShowAdd", "没有找到感兴趣的人");
			}
		}
	}

	/**
	 * Static and without onPostExecute, so callers subclass it to use the result; doInBackground
	 * returns null if getCustomerById throws.
	 */
	public static class RefreshTask extends AsyncTask<Object, Integer, RestResult> {
		long customerId;

		public RefreshTask(long customerId) {
			this.customerId = customerId;
		}

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				UtilLog.i("PersonSetInfo", "customerId ==> " + customerId);
				result = UtilRMI.getFashionAPI().getCustomerById(customerId);
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "统计用户各项目数量时异常", e);
			}
			return result;
		}
	}

	class AttentionTask extends AsyncTask<Boolean, Integer, RestResult> {
		AttentionDTO attDto;

		public AttentionTask(AttentionDTO attDto) {
			this.attDto = attDto;
		}

		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null;
			try {
				// Must be executed with one non-null Boolean; a missing or null argument throws
				// inside the try and yields a null result.
				if (params[0]) {// 关注
					result = UtilRMI.getFashionAPI().addAttention(attDto);
				} else {// 取消关注
					result = UtilRMI.getFashionAPI().cancleAttention(attDto);
				}
			} catch (Exception e) {
				UtilLog.w("FPageShow", "操作失败,发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}

}

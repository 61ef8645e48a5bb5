/*
 * Lets the user edit a prefilled text and share it to Sina Weibo through ShareSDK. The text starts
 * as the share_content string with the cursor at its end, and a counter shows 140 minus the text
 * length after every change. Tapping the title's finish button shares non-empty text. The ShareSDK
 * callbacks post a message code to handler, which shows a toast and closes the page on success.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.mm.social.app.R;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;

import java.util.HashMap;

public class PageShare extends PageBase {

	private EditText shareCnt;
	private TextView charCount;
	
	private Handler handler;
	
	/**
	 * Message codes sent by handlerMsg; the handler switch only needs them to differ.
	 */
	private final static  int onComplete = 2;
	private final static  int onError = 1;
	private final static  int onCancel = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share_txt_lay);
		init();
		// Only the finish button uses the SDK, and a tap can only be handled after onCreate
		// returns, so initialising here is in time.
		ShareSDK.initSDK(this);
	}
	
	public void init() {
		findView();
		setListener();
		setTitle();
	}
	
	@SuppressLint("HandlerLeak")
	public void findView() {
		shareCnt = (EditText) findViewById(R.id.share_content_edit);
		charCount = (TextView) findViewById(R.id.share_count_txt);
		
		// Created in findView on the thread running onCreate, so its toasts and finish run there,
		// whatever thread ShareSDK calls back on.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case onCancel: UtilDialog.showToast("取消操作");
					break;
					case onError:
						UtilDialog.showToast("操作失败");
					break;
					case onComplete:
						UtilDialog.showToast("操作成功");
						PageShare.this.finish();
					break;
				default:
					break;
				}
			}
		};
		String content = getResources().getString(R.string.share_content);
		shareCnt.setText(content);
		// The figure is not clamped: 30 characters show 110 left, and 150 show -10.
		charCount.setText("您还可以输入" + (140 - content.length()) +  "个字");
		shareCnt.setSelection(content.length());
		
		
	}

	public void setListener() {

		shareCnt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				charCount.setText("您还可以输入" + (140 - s.length()) +  "个字");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void setTitle() {
		titleSetText("分享到微博");
		titleSetLeftBackButton();
		
		titleSetRightButton(R.string.title_finish_button, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareContent = shareCnt.getText().toString();
				// getText().toString() is never null, so only empty text gets the reminder toast;
				// text made only of spaces is still shared.
				if(shareContent != null && !"".equals(shareContent)){
					//分享到微博
					Platform weibo = ShareSDK.getPlatform(PageShare.this, SinaWeibo.NAME);
					weibo.setPlatformActionListener(shareCallback);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setText(shareContent);
					weibo.share(sp);
				}else{
					Toast.makeText(getApplicationContext(), "请先填写一下分享的内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}
	
	private PlatformActionListener shareCallback = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable e) {
			handlerMsg(onError);
			UtilLog.i("", "分享失败" + e.getMessage());
			e.printStackTrace();
		}

		@Override
		public void onComplete(Platform pf,int action,HashMap<String, Object> data) {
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
	 * Every callback goes through here so that its result is handled on handler's thread.
	 */
	private void handlerMsg(int what){
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
}

/*
 * Shows one saved outfit match. onCreate takes the BeanMatch from the saved state or the launching
 * intent, then LoadMatchDataTask re-reads it from DaoMatch by localId in the background, resolves
 * its clothes and tags, and passes them back to the main thread. There the match picture plus each
 * garment picture feed both the ViewPager adapter and a row of thumbnail previews, kept in step
 * through currentSelect, while tags become text rows. The remove, edit and share buttons act on
 * mBeanMatch; a successful edit reloads the data, and share results reach toasts through
 * shareHandler.
 */
package com.mm.social.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterMatchContent;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.util.UtilCompat;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilUrl;
import com.mm.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/***
 * 搭配内容页面
 */
public class PageMatchClothContent extends PageBase {

	/**
	 * Key for the match, both in the launching intent's extras and in the saved instance state.
	 */
	public static final String KEY_MATCH_DATA = "key_match_data";

	private ViewPager pager;
	private LinearLayout previews;
	private LinearLayout tags;

	private ImageButton btnRemove;
	private ImageButton btnEdit;
	private ImageButton btnShare;
	
	private LinearLayout loading;

	private BeanMatch mBeanMatch;
	
	/**
	 * Request code for the edit page, matched in onActivityResult.
	 */
	private final int REQUESTCODE_TOEDIT = 1;
	
	/**
	 * Index of the highlighted thumbnail; -1 means none, so the first selectItem call on a fresh
	 * row always highlights.
	 */
	int currentSelect = -1;
	
	private Handler shareHandler;
	
	/**
	 * Held so onDestroy can cancel a load that is still running.
	 */
	private LoadMatchDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcloth_content_page);
		init();
		// handleInput must run before displayContent, because the load task reads
		// mBeanMatch.localId.
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		pager = (ViewPager) findViewById(R.id.pager);
		previews = (LinearLayout) findViewById(R.id.previews);
		btnRemove = (ImageButton)findViewById(R.id.btn_remove);
		btnEdit = (ImageButton)findViewById(R.id.btn_edit);
		btnShare = (ImageButton)findViewById(R.id.btn_share);
		tags = (LinearLayout) findViewById(R.id.tags);
		loading = (LinearLayout)findViewById(R.id.loading_lay);
		// Created during onCreate on the main thread, so share callbacks posted from any thread
		// show their toasts on the main thread; message codes other than the three handled are
		// ignored.
		shareHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case onComplete:
					UtilDialog.showToast("操作成功");
					break;
				case onCancel:
					UtilDialog.showToast("取消操作");
					break;
				case onError:
					UtilDialog.showToast("操作失败");
					break;
				}
			}
		};
	}

	public void setListener() {
		pager.setOnPageChangeListener(onPageChangeListener);
		btnEdit.setOnClickListener(onEditListener);
		btnRemove.setOnClickListener(onRemoveListener);
		btnShare.setOnClickListener(onShareListener);
	}

	private void setTitle() {
		titleSetText(R.string.titile_match);
		titleSetLeftBackButton();
	}

	/**
	 * Saved state wins over the intent, so after recreation the match last stored by
	 * onSaveInstanceState is shown.
	 */
	public void handleInput(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			mBeanMatch = (BeanMatch) getIntent().getSerializableExtra(
					KEY_MATCH_DATA);
		} else {
			mBeanMatch = (BeanMatch) savedInstanceState.getSerializable(KEY_MATCH_DATA);
		}
	}

	public void displayContent() {
		// true makes the task re-read the match from DaoMatch instead of using the passed copy as
		// is.
		task = (LoadMatchDataTask) new LoadMatchDataTask(true).execute(mBeanMatch);
	}
	
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		Log.i("TAG", "mBeanMatch.netId" + mBeanMatch.netId + "mBeanMatch.localId" + mBeanMatch.localId);
		// The share text is built from the server id only.
		String shareContent = ShareUtils.aMatchshare(mBeanMatch.netId);
		
		oks.setTitle("来自魅力秀秀分享");

		oks.setText(shareContent);
		oks.setCallback(shareCallback);
		
		oks.show(this);
		}
	
	/**
	 * Each platform outcome is turned into a message code for shareHandler rather than showing a
	 * toast here.
	 */
	private PlatformActionListener shareCallback = new PlatformActionListener(){

		public void onError(Platform platform, int action,
				Throwable t) {
			handlerMsg(onError);
			UtilLog.i("", "分享失败"+t.getMessage());
			t.printStackTrace();
		}

		public void onComplete(Platform platform, int action,
				HashMap<String, Object> hashMap) {
			handlerMsg(onComplete);
			UtilLog.i("", "操作成功");
		}

		public void onCancel(Platform platform, int action) {
			handlerMsg(onCancel);
			UtilLog.i("", "取消分享");
		}
	};
	
	/**
	 * what carries one of onError, onComplete or onCancel.
	 */
	private void handlerMsg(int i){
		Message msg = new Message();
		msg.what = i;
		shareHandler.sendMessage(msg);
	}

	private View.OnClickListener onRemoveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// onSureRemoveListener runs only when the user confirms in this dialog.
			Dialog remove = UtilDialog.createUrlDialog("真的要删除吗?", "", PageMatchClothContent.this, onSureRemoveListener, null);
			remove.show();
			
		}
	};
	
	private View.OnClickListener onSureRemoveListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Marks the match deleted by localId, then broadcasts so the match list loader
			// refreshes before this page closes.
			new DaoMatch(getApplicationContext()).markDelete(mBeanMatch.localId);
			
			LoaderBase.sendLoaderDataChangedBroadcast(getApplicationContext(),  "loader.LoaderMatch");
			finish();
		}	
	};

	private View.OnClickListener  onEditListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent toEdit = new Intent(getApplicationContext(), PageMatchClothAdd.class);
			// Opens the add page in edit mode with the current match; the result is handled in
			// onActivityResult.
			toEdit.putExtra("key_is_edit_mode", true);
			toEdit.putExtra(KEY_MATCH_DATA, mBeanMatch);
			startActivityForResult(toEdit, REQUESTCODE_TOEDIT);
		}
	};
	
	private View.OnClickListener  onShareListener = new View.OnClickListener() {
		
	public void onClick(View v) {
		showShare();
			}
	};


	/**
	 * Moves the highlight from the old thumbnail to position, which must be a valid child index.
	 * The old one is cleared only if its index is in range. Example: currentSelect 0, position 2
	 * clears child 0, colours child 2 and sets currentSelect to 2.
	 */
	private void selectItem(int position) {
		if (currentSelect != position) {
			
			if(currentSelect >= 0 && currentSelect < previews.getChildCount()){
				UtilCompat.setBackground(previews.getChildAt(currentSelect), null);
			}
			
			previews.getChildAt(position).setBackgroundColor(
					getResources().getColor(R.color.highlight_color));

			currentSelect = position;
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the thumbnail highlight in step when the user swipes the pager.
			if(currentSelect != position){
				selectItem(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * A null or empty list leaves the existing thumbnails untouched. Otherwise the row is rebuilt
	 * with one 60dp square per URI, currentSelect is reset so selectItem(0) highlights the first,
	 * and a tap selects the thumbnail and moves the pager to the same index, which lines up
	 * because the adapter gets the same list.
	 */
	private void setPreviews(ArrayList<String> imageUris) {
		if (imageUris != null && imageUris.size() != 0){
			previews.removeAllViews();
			currentSelect = -1;

			for (int i = 0; i < imageUris.size(); i++) {
				View v = View.inflate(getApplicationContext(),
						R.layout.matchcloth_preview_item, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilDimen.dp2px(60),
						UtilDimen.dp2px(60));
				v.setLayoutParams(params);
				ImageButton ib = (ImageButton) v.findViewById(R.id.preview_ib);
				
				App.imageLoader.displayImage(imageUris.get(i), ib);
				
				// Final copy of the loop index for the click listener.
				final int position = i;
				
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectItem(position);
						pager.setCurrentItem(position);
					}
				});
				
				previews.addView(v);
			}

			selectItem(0);

		}
	}

	/**
	 * Clears the row before the null check, so null tag data leaves no tags shown; each tag is
	 * shown as name:value with a 4dp top gap.
	 */
	private void setTags(ArrayList<PageWardrobeAdd.Tag> tagsData) {
		tags.removeAllViews();
		
		if(tagsData != null){
		
			for (PageWardrobeAdd.Tag t : tagsData) {
				TextView tv = (TextView) View.inflate(getApplicationContext(),
						R.layout.matchcloth_content_tag_item, null);
				tv.setText(t.name + ":" + t.value);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = UtilDimen.dp2px(4);
				tv.setLayoutParams(params);
				tags.addView(tv);
			}
		}
	}

	/**
	 * Entry 0 is the match picture, then one entry per garment in list order; netId 0 selects the
	 * local path, otherwise a full URL from netPic. Example: a local match with two server-side
	 * garments gives [localPic, url, url], so pager page 0 is the whole outfit.
	 */
	private ArrayList<String> getImageUris(ArrayList<BeanClothes> clothes,
			BeanMatch match) {
		ArrayList<String> imageUri = new ArrayList<String>();

		if(match.netId == 0){
			imageUri.add(match.localPic);
		}else{
			imageUri.add(UtilUrl.getFullImageUrl(match.netPic));
		}

		for (BeanClothes c : clothes) {
			if (c.netId == 0) {
				imageUri.add(c.localPic);
			} else {
				imageUri.add(UtilUrl.getFullImageUrl(c.netPic));
			}
		}
		
		return imageUri;
	}
	
	/**
	 * Bundle keys passing clothes and tags from doInBackground to onPostExecute.
	 */
	public final String INNER_KEY_CLOTHES_DATA = "inner_key_clothes_data";
	public final String INNER_KEY_TAGS_DATA = "inner_key_tags_data";

	class LoadMatchDataTask extends AsyncTask<BeanMatch, Integer, Bundle>{

		private boolean isReload;

		public LoadMatchDataTask(boolean isReload) {
			super();
			this.isReload = isReload;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view stays up until onPostExecute hides it.
			UtilLoading.showLoading(loading);
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			
			UtilLoading.hideLoading(loading);
			
			// A null result leaves the pager, previews and tags unchanged.
			if(result != null){
			
				ArrayList<BeanClothes> clothes = (ArrayList<BeanClothes>)result.getSerializable(INNER_KEY_CLOTHES_DATA);
				ArrayList<PageWardrobeAdd.Tag> tags = (ArrayList<PageWardrobeAdd.Tag>)result.getSerializable(INNER_KEY_TAGS_DATA);
				
				ArrayList<String> imageUris = getImageUris(clothes, mBeanMatch);
				
				AdapterMatchContent adapter = new AdapterMatchContent(
						getSupportFragmentManager());
				adapter.setData(imageUris);
				pager.setAdapter(adapter);
				setPreviews(imageUris);
				setTags(tags);
			}
		}

		@Override
		protected Bundle doInBackground(BeanMatch... params) {
			
			BeanMatch match = params[0];

			// With isReload set, the match is re-read by localId so saved edits appear.
			if (isReload) {
				match = new DaoMatch(getApplicationContext()).getById(match.localId);
			} 
			
			// The loaded match replaces the field so later edit, share and remove act on it.
			mBeanMatch = match;

			ArrayList<BeanClothes> clothes = new ArrayList<BeanClothes>();

			DaoClothes dao = new DaoClothes(getApplicationContext());
			
			// Sorts cids in place, so garments appear in the string order of their entries. Only
			// entries with exactly two colon-separated parts are used, the second part being the
			// lookup id; unknown ids are skipped. Example: "a:12" queries "12".
			Collections.sort(match.cids);
			
			for (String cidStr : match.cids) {
				UtilLog.i(getClass().getSimpleName(), cidStr);
				String[] kv = cidStr.split(":");

				if (kv.length == 2) {
					BeanClothes c = dao.queryByIdString(kv[1]);
					if (c != null) {
						clothes.add(c);
					}
				}
			}

			ArrayList<PageWardrobeAdd.Tag> tags = new ArrayList<PageWardrobeAdd.Tag>();

			// Tags are stored as name:value; "color:red" gives name color, value red, while an
			// entry with no colon or two colons is dropped.
			for(String s : match.tags){
				String[] kv = s.split(":");

				if (kv.length == 2) {
					PageWardrobeAdd.Tag t = new PageWardrobeAdd.Tag();
					t.name = kv[0];
					t.value = kv[1];
					tags.add(t);
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable(INNER_KEY_CLOTHES_DATA, clothes);
			bundle.putSerializable(INNER_KEY_TAGS_DATA, tags);
			
			return bundle;

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_TOEDIT:
			// Only a confirmed edit triggers a reload, using the current localId.
			if(resultCode == RESULT_OK){
				task = (LoadMatchDataTask) new LoadMatchDataTask(true).execute(mBeanMatch);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets handleInput restore the same match after the activity is recreated.
		outState.putSerializable(KEY_MATCH_DATA, mBeanMatch);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(task != null){
			// Cancelling an unfinished task means onPostExecute will not run against the views
			// released below.
			if(task.getStatus() != AsyncTask.Status.FINISHED){
				task.cancel(true);
			}
			
			task = null;
		}
		
		onRemoveListener = null;
		onEditListener = null;
		onShareListener = null;
		onPageChangeListener = null;
		mBeanMatch = null;
		pager = null;
		previews = null;
		tags = null;
		btnRemove = null;
		btnEdit = null;
		btnShare = null;
		System.gc();
	}
	/**
	 * Message codes for shareHandler, sent by shareCallback through handlerMsg.
	 */
	private static final int onError = 1;
	private static final int onComplete = 2;
	private static final int onCancel = 3;
}

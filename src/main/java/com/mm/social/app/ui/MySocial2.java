/*
 * Hosts two tabs, followed users and followed brands, switched by a RadioGroup that shows one
 * fragment in content_frame and hides the other. Each fragment is created on its first selection
 * and reused after that. After recreation, restorePages takes the restored fragments back into the
 * fields before each switch. Selecting a tab also lets the chosen fragment set the page title.
 */
package com.mm.social.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.mm.social.app.R;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.ui.fragment.FPageMyAttentionBrand;
import com.mm.social.app.ui.fragment.FPageMyAttentionUser;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilNotNull;

import java.util.List;

/**
 * 我的社交图谱(包括关注品牌、关注用户)
 * 
 */
public class MySocial2 extends PageBase {
	/**
	 * Loader ids that onDestroy destroys.
	 */
	public static final int LOADER_MATCH = 1;
	public static final int LOADER_PLAZA = 2;
	private RadioGroup bottomBar;

	private FPageMyAttentionUser myAttentionUser;
	private FPageMyAttentionBrand myAttentionBrand;

	public static String KEY_LOADMOREOBJ = "loadMoreObj";
	private LoadMoreData loadMoreObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_social2);
		add2Stack(this);
		iniTopBar();
	}

	public void iniTopBar() {
		bottomBar = (RadioGroup) findViewById(R.id.my_attention_navigate_rg);
		bottomBar.setOnCheckedChangeListener(checkedChangeListener);
		// Checked after the listener is set, so the listener creates and shows the user tab on
		// first display. After recreation the restored tab button is checked again instead.
		if (getSupportFragmentManager().getFragments() == null) {
			bottomBar.check(R.id.my_attention_user);
		}
	}

	/**
	 * 导航按钮切换监听类
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Runs on every switch so that, after recreation, the fields point at the existing
			// fragments and no duplicate is added; once both fields are set, it adopts nothing
			// further.
			restorePages();
			switch (checkedId) {
			case R.id.my_attention_user:
				hideFragments();
				// Created and added only on first selection; later selections only show it again.
				if (!UtilNotNull.isNotNull(myAttentionUser)) {
					myAttentionUser = new FPageMyAttentionUser();
					addFragment(myAttentionUser, R.id.content_frame);
				} else {
					showFragment(myAttentionUser);
				}
				// 更新title
				myAttentionUser.setTitle(MySocial2.this);
				break;
			case R.id.my_attention_brand:
				hideFragments();
				if (!UtilNotNull.isNotNull(myAttentionBrand)) {
					myAttentionBrand = new FPageMyAttentionBrand();
					addFragment(myAttentionBrand, R.id.content_frame);
				} else {
					showFragment(myAttentionBrand);
				}
				// 更新title
				myAttentionBrand.setTitle(MySocial2.this);
				break;
			}
		}
	};

	/**
	 * Adopts at most one fragment of each page type from the manager and hides each adopted one,
	 * skipping all others; it returns at once when the manager reports no fragments.
	 */
	private void restorePages() {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list == null) {
			return;
		}
		for (Fragment f : list) {
			if (myAttentionUser == null && f instanceof FPageMyAttentionUser) {
				myAttentionUser = (FPageMyAttentionUser) f;
			} else if (myAttentionBrand == null && f instanceof FPageMyAttentionBrand) {
				myAttentionBrand = (FPageMyAttentionBrand) f;
			} else {
				continue;
			}
			// Restored pages come back shown; the listener then shows the chosen one.
			getSupportFragmentManager().beginTransaction().hide(f).commit();
		}
	}

	/**
	 * 隐藏所有Page(Fragment)
	 */
	public void hideFragments() {
		hideFragment(myAttentionUser);
		hideFragment(myAttentionBrand);
		// Also hides any toast still showing from the page being left.
		UtilDialog.hideToast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes the screen directly instead of using the default handling; other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getSupportLoaderManager().destroyLoader(LOADER_MATCH);
		getSupportLoaderManager().destroyLoader(LOADER_PLAZA);
		myAttentionBrand = null;
		myAttentionUser = null;
		bottomBar = null;
		System.gc();
	}
}

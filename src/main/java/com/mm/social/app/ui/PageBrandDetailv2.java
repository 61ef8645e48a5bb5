/*
 * Brand detail page in which a radio navigation bar swaps three content fragments into
 * content_frame inside a pull-to-refresh scroll view. Each fragment is created on its first
 * selection and reused afterwards. All three share one size listener, which stretches a short
 * fragment so it fills the visible scroll area below the navigation bar. On a fresh start the
 * product tab is checked in code, and that fires the navigation listener.
 */
package com.mm.social.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.social.app.R;
import com.mm.social.app.ui.fragment.FPageBrandComment;
import com.mm.social.app.ui.fragment.FPageBrandDesc;
import com.mm.social.app.ui.fragment.FPageBrandProduct;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.view.OnSizeChangedListener;

/**
 * 品牌详情页，通过导航条切换商品列表、商家信息和评论内容。
 */
@Deprecated
public class PageBrandDetailv2 extends PageBase {
	/** 导航条 */
	RadioGroup navigate;
	/** 评论页 */
	FPageBrandComment  fragmentComment;
	/** 商品列表页 */
	FPageBrandProduct fragmentProduct;
	/** 商家信息页 */
	FPageBrandDesc fragmentDesc;
	/** 下拉显示部分 */
	PullToRefreshScrollView scrollview;

	/** 当某个Fragment对象大小发生改变时回调的监听器对象 */
	OnSizeChangedListener onSizeChangedListener = new OnSizeChangedListener() {
		@Override
		public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
			UtilLog.i("onSizeChangedListener", "w:"+w+" h"+h+" oldw:"+oldw+" oldh:"+oldh);

			// Height left for content is the scroll view's height minus the navigation bar height.
			// For example, 1200 − 120 = 1080, so a fragment reporting h = 700 gets a minimum
			// height of 1080. Taller fragments are left as they are.
			int minHeight = scrollview.getRefreshableView().getHeight()
					- 		PageBrandDetailv2.this.getResources().getDimensionPixelSize(R.dimen.brand_branddetail_navigate_height);

			if(h < minHeight){
				// The minimum is set only on a view that already has layout params.
				if(view.getLayoutParams() != null)
					view.setMinimumHeight(minHeight);
			}
		}
	};

	 RadioGroup.OnCheckedChangeListener onNavigateCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab reuses its fragment once built. switchFragment replaces whatever
			// content_frame holds, so only one fragment is attached at a time.
			switch (checkedId) {
			case R.id.product:
				if(fragmentProduct == null){
					fragmentProduct = new FPageBrandProduct();
					fragmentProduct.setOnSizeChangedListener(onSizeChangedListener);
				}
					switchFragment(fragmentProduct, R.id.content_frame);
				break;
			case R.id.desc:
				if(fragmentDesc == null){
					fragmentDesc = new FPageBrandDesc();
					fragmentDesc.setOnSizeChangedListener(onSizeChangedListener);
				}
					switchFragment(fragmentDesc, R.id.content_frame);
				break;
			case R.id.discuss:
				if(fragmentComment == null){
					fragmentComment = new FPageBrandComment();
					fragmentComment.setOnSizeChangedListener(onSizeChangedListener);
				}
				switchFragment(fragmentComment, R.id.content_frame);
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it installs the custom title bar that setTitle
		// relies on.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_branddetail_page2);
		init();
		handleInput(savedInstanceState);
		// On restore, displayContent is skipped and no tab is checked in code. The fragment fields
		// stay null until a tab is selected again.
		if(savedInstanceState == null)
		{
			displayContent();
		}
		else
		{
			recoverDisplay();
		}
	}


	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {

		scrollview = (PullToRefreshScrollView)findViewById(R.id.scrollview);
		navigate = (RadioGroup)findViewById(R.id.brand_navigate);
		// Starts the scroll view at the top before any fragment is added.
		scrollview.getRefreshableView().smoothScrollTo(0, 0);
	}

	public void setListener() {
		navigate.setOnCheckedChangeListener(onNavigateCheckedChangeListener);
	}
	
	private void setTitle() {
		
	}


	public void handleInput(Bundle savedInstanceState) {
		
	}

	/**
	 * Checking the product button triggers onNavigateCheckedChangeListener, which builds the
	 * product fragment and shows it.
	 */
	public void displayContent() {
		((RadioButton)findViewById(R.id.product)).setChecked(true);
	}
	
	public void recoverDisplay() {
		
	}

}

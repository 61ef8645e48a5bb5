/*
 * Shows the user's wardrobe items, filtered by a category radio group, and lets one be picked for
 * the add screen. Items come from LoaderClothes, whose loadInBackground is called directly on the
 * calling thread. The results fill `clothes`, the same list the adapter displays. Picking an item
 * opens PageShowAdd for a result, passing the item's local picture and showType. A non-cancelled
 * return is forwarded upward with code 2, and this page then closes.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.adapter.AdapterShowCloth;
import com.mm.social.app.ui.loader.LoaderClothes;
import com.mm.social.app.util.UtilLog;

import java.util.LinkedList;

import me.maxwin.view.XListView;

/**
 * 选取衣橱界面(用于从我的衣橱中选择) 
 *
 */
public class PageShowCloth extends PageBase {

	private LinkedList<BeanClothes> clothes = new LinkedList<BeanClothes>();
	private XListView xListView;
	private AdapterShowCloth adapter;
	private RadioGroup  navigateRg; 
	/**
	 * Keeps "2" only when the intent has no extras. If extras exist without a "showType" key,
	 * Bundle.getString returns null and overwrites it.
	 */
	private String showType = "2";
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_select_cloth);
		init();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				showType = bundle.getString("showType");
			}
		}
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	/**
	 * find View
	 */
	public void findView() {
		xListView = (XListView)findViewById(R.id.clothListView);
		navigateRg = (RadioGroup) findViewById(R.id.show_cloth_navigate);
		navigateRg.setOnCheckedChangeListener(onCheckedChangeListener);
		// The first load passes 0 as the category, the same value the listener below keeps when no
		// button id matches.
		clothes.addAll(new LoaderClothes(this,0l,0l).loadInBackground());
		adapter = new AdapterShowCloth(this);
		// The adapter shares this list, so clearing and refilling it in the listener shows up
		// after notifyDataSetChanged.
		adapter.setmData(clothes);
		xListView.setAdapter(adapter);
		
	}
	
	/**
	 * 切换分类
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// This stays 0 when checkedId matches none of the cases, which repeats the initial
			// load.
			Long clothType = 0l;
			switch (checkedId) {
				case R.id.btn_coat:
					clothType = SysConstant.CATEGORY_ID_COAT;
					break;
				case R.id.btn_pants:
					clothType = SysConstant.CATEGORY_ID_PANTS;
					break;
				case R.id.btn_skirt:
					clothType = SysConstant.CATEGORY_ID_SKIRT;
					break;
				case R.id.btn_shoes:
					clothType = SysConstant.CATEGORY_ID_SHOES;
					break;
				case R.id.btn_bag:
					clothType = SysConstant.CATEGORY_ID_BAG;
					break;
				case R.id.btn_acc:
					clothType = SysConstant.CATEGORY_ID_ACC;
					break;
			}
			clothes.clear();
			// The list is cleared before reloading, so items from the previous category are not
			// kept.
			clothes.addAll(new LoaderClothes(PageShowCloth.this,clothType,0l).loadInBackground());
			adapter.notifyDataSetChanged();
		}
	};
	
    /**
     * change event
     */
	public void setListener() {
		xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View arg0,
					int location, long id) {
				 // Positions include the list header, so location 1 maps to item 0.
				 location = location - 1;
				 UtilLog.i("PageShowCloth", "location==>"+location);
				 // Bounds are checked against the adapter's data, which is the same `clothes`
				 // list.
				 if (location >= 0 && location < adapter.getmData().size()) {
					BeanClothes cloth = adapter.getmData().get(location);
					Intent it = new Intent();
				    it.setClass(PageShowCloth.this, PageShowAdd.class);
				    it.putExtra("key_show_img_uri", cloth.localPic);
				    it.putExtra("showType", showType);
				    // Request code 1 is not checked when the result comes back.
				    startActivityForResult(it, 1);
				 }
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. A cancelled return keeps this page open; any other return
		// from PageShowAdd is forwarded with code 2, and this page closes.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		//返回到发布
		setResult(2, data);
		finish();
	}
	
	private void setTitle() {
		titleReset();
		titleSetLeftBackButton();
		titleSetText(R.string.person_wardrobe);
	}
}

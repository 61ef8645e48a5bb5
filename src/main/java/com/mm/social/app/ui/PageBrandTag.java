/*
 * Brand search page that lists brands in an XListView. A search runs with whatever the keyword box
 * holds when the page opens, and again on each search-button press with a non-empty keyword.
 * LoadBrandsTask calls the fashion API in the background and replaces brandDatas on success.
 * Tapping a brand returns its id and name to the caller under result code 4, then closes the page.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.dto.BrandDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.adapter.AdapterBrandTag;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * <p>
 * 搜索品牌页面<br/>
 * 实现对品牌的查询<br/>
 * 点击品牌之后关闭页并返回（跳转）至相应的页面
 * </p>
 */
public class PageBrandTag extends PageBase {
	
	
	/** 品牌列表 */
	private XListView xListView;

	/** 关键字输入框 */
	private EditText keyword;

	/** 搜索按钮 */
	private ImageButton btnSearch;

	/** 加载中布局视图 */
	private LinearLayout loading;

	/** 品牌列表适配器 */
	private AdapterBrandTag adapter;

	/** 品牌数据列表 */
	private ArrayList<BrandDTO> brandDatas = new ArrayList<BrandDTO>();

	/** 正在执行的搜索品牌异步任务 */
	private LoadBrandsTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tag_brand);
		init();

		// The first search runs at once with the keyword box's current contents.
		task = new LoadBrandsTask();
		task.execute();
	}

	/**
	 * 初始化，分别调用<code>findView</code> <code>setListener</code><br/>
	 * <code>setTitle</code><br/>
	 */
	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		loading = (LinearLayout)findViewById(R.id.loading_lay);
		keyword = (EditText) findViewById(R.id.search_brand_keyword);
		btnSearch = (ImageButton) findViewById(R.id.search_brand_btn);
		xListView = (XListView) findViewById(R.id.brandlist);
		// Pull-to-load is off, so the only list entries are the header and the brands.
		xListView.setPullLoadEnable(false);
		adapter = new AdapterBrandTag(this);
		xListView.setAdapter(adapter);
		
		xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
									int position, long id) {

				// XListView positions include its header row. Position 1 maps to brandDatas index
				// 0, and the header at position 0 gives −1, which the bounds check rejects.
				int curPos = position - 1;
				if (curPos < brandDatas.size() && curPos >= 0) {
					Intent intentAdd = new Intent(PageBrandTag.this,
							PageShowAdd.class);
					intentAdd.putExtra("brandId",brandDatas.get(curPos).getBrandid());
					intentAdd.putExtra("brandName",brandDatas.get(curPos).getBrandname());
					// The caller tells this result apart by code 4 and reads the brandId and
					// brandName extras.
					setResult(4, intentAdd);
					finish();
				}
			}
		});
	}

	public void setListener() {
		// 设置搜索按钮的单击监听
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats an empty box as no keyword and shows a toast instead of
				// searching.
				String name = keyword.getText().toString();
				// 判断输入框中是否有内容
				if (TextUtils.isEmpty(name)) {
					UtilDialog.showToast("还没有输入关键字~");
				} else {
					// A previous task is not cancelled. Each task replaces the list when it
					// finishes, so the last one to complete wins.
					task = new LoadBrandsTask();
					task.execute();
				}
			}
		});
	}

	/**
	 * 设置标题内容和事件。
	 */
	private void setTitle() {
		// titleSetText makes the text visible again because its argument is not null.
		titleHideText();
		titleSetText("品牌选择");
		titleSetLeftBackButton();
	}

	/**
	 * 加载品牌异步任务类，以输入框中的内容作为关键字来搜索品牌
	 */
	class LoadBrandsTask extends AsyncTask<Object, Integer, List<BrandDTO>> {
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view stays visible until onPostExecute hides it, whatever the outcome.
			UtilLoading.showLoading(loading);
		}

		@Override
		protected List<BrandDTO> doInBackground(Object... params) {
			// A failed result or any exception sets failed, so onPostExecute reports the failure
			// and keeps the shown list.
			List<BrandDTO> brandDTOs = new ArrayList<BrandDTO>();
			try {
				RestResult result = UtilRMI.getFashionAPI()
						.listAllBrand(LoginManager.getCurrentUserId(),
								keyword.getText().toString());
				failed = !result.isSuccess();
				// Unchecked cast. If the API result has no brandDtos entry, this can be null, and
				// onPostExecute handles that case.
				brandDTOs = (List<BrandDTO>) result.getResult("brandDtos");
			} catch (Exception e) {
				UtilLog.w("LoadBrandsTask", "加载品牌列表失败.", e);
				failed = true;
			}
			return brandDTOs;
		}

		@Override
		protected void onPostExecute(List<BrandDTO> result) {
			if (failed) {
				UtilDialog.showToast("加载品牌列表失败");
			} else if (result != null) {
				// An empty result still clears the shown list after the toast, so old matches
				// disappear.
				if (result.size() == 0) {
					UtilDialog.showToast("暂时还没品牌哦~");
				}
				brandDatas.clear();
				brandDatas.addAll(result);
				// The adapter receives the same list instance, and notifyDataSetChanged redraws
				// it.
				adapter.setmData(brandDatas);
				adapter.notifyDataSetChanged();
			} else {
				UtilDialog.showToast("暂时还没品牌哦~");
			}

			// 隐藏加载条。
			UtilLoading.hideLoading(loading);
		}

	}
	
}

/*
 * Lets the user pick a brand from a server-loaded list, or type a custom one, and hands the choice
 * back to the calling screen as an activity result. onCreate builds the views and starts a
 * LoadBrandsTask, which fetches the brands matching the search box text. The search button starts
 * a fresh task with the same behaviour. Each successful load replaces brandDatas, and both the
 * adapter and the row-click handler read that list. Picking a row, or confirming custom text, sets
 * result code PageShowAdd.ADD_TAGBRAND_RES_CODE with brandId and brandName extras and finishes.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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
 * 选择品牌
 *
 */
public class PageShowBrandTag extends PageBase {

	/**
	 * Last successfully loaded brands. It is cleared and refilled by each successful task and is
	 * indexed directly by the click handler.
	 */
	private ArrayList<BrandDTO> brandDatas =new ArrayList<BrandDTO>();
	private XListView xListView;
	private AdapterBrandTag adapter;
	private ImageButton btnSearch;
	private EditText keyword;
	/**
	 * The most recently started load. A search tap replaces this reference with a new task.
	 */
	private LoadBrandsTask task;
	
	private LinearLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tag_brand);
		init();
		// The first load sends whatever text the keyword field holds at that moment.
		task = new LoadBrandsTask();
		task.execute();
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
		loading = (LinearLayout) findViewById(R.id.loading_lay);
		keyword = (EditText) findViewById(R.id.search_brand_keyword);
		btnSearch =  (ImageButton) findViewById(R.id.search_brand_btn);
		xListView = (XListView) findViewById(R.id.brandlist);
		 // Paging is off because the whole matching list arrives in one request.
		 xListView.setPullLoadEnable(false);
		 adapter = new AdapterBrandTag(this);
		 xListView.setAdapter(adapter);
		 xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(PLA_AdapterView<?> parent, View arg0,
						int location, long id) {
					 // The clicked position counts the list's header row, so it is shifted by one.
					 // For example, tapping the first brand gives location 1, which becomes index
					 // 0.
					 location = location - 1;
					// Clicks on the header (index -1) or on anything past the last brand are
					// ignored.
					if (location < brandDatas.size() && location >= 0) {
						Intent intent = new Intent(PageShowBrandTag.this,PageShowAdd.class);
						intent.putExtra("brandId", brandDatas.get(location).getBrandid());
						intent.putExtra("brandName", brandDatas.get(location).getBrandname());
						// The result code is ADD_TAGBRAND_RES_CODE rather than RESULT_OK, so the
						// caller must match on that code.
						setResult(PageShowAdd.ADD_TAGBRAND_RES_CODE, intent);
						finish();
					}
				}
		 });
	}

    /**
     * change event
     */
	public void setListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task. The keyword is read later, inside doInBackground.
				task = new LoadBrandsTask();
				task.execute();
			}
		});

	}

	private void setTitle() {
		titleHideText();
        // title set
		titleSetText("品牌选择");
		titleSetLeftBackButton();
		titleSetRightButton(R.string.title_csutom, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's content view must contain btn_cancel, btn_finish and
				// input_signature, or the casts and listener calls below fail.
				final PopupWindow takeFaceWindow = UtilDialog.showInputSignatureDialog(PageShowBrandTag.this, v);
				View cntView = takeFaceWindow.getContentView();
				Button cancelbtn = (Button) cntView.findViewById(R.id.btn_cancel);
				Button finishbtn = (Button) cntView.findViewById(R.id.btn_finish);
				final EditText input = (EditText) cntView.findViewById(R.id.input_signature); 
				input.setText("");
				finishbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String customStr = input.getText().toString();
						// Empty input keeps the popup open and only shows a toast.
						if (!TextUtils.isEmpty(customStr)) {
							takeFaceWindow.dismiss();
							Intent intent = new Intent(PageShowBrandTag.this,PageShowAdd.class);
							// A typed brand is sent with id -1, while listed brands carry the id
							// from getBrandid.
							intent.putExtra("brandId",  -1);
							intent.putExtra("brandName", customStr);
							setResult(PageShowAdd.ADD_TAGBRAND_RES_CODE, intent);
							finish();
						} else {
							UtilDialog.showToast("亲,还没输入内容");
						}
					}
				});
				cancelbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						takeFaceWindow.dismiss();
					}
				});
			}
		});
		
	}

	/**
	 * 加载品牌标签
	 *
	 */
	class LoadBrandsTask extends AsyncTask<Object, Integer, List<BrandDTO>> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
		 * UI thread.
		 */
		private boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading layout stays visible until onPostExecute hides it, which it does on
			// every branch.
			UtilLoading.showLoading(loading);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected List<BrandDTO> doInBackground(Object... params) {
			List<BrandDTO> resultBrand = new ArrayList<BrandDTO>();
			try {
				// The keyword EditText is read on the background thread, at the moment the request
				// is built.
				RestResult result = UtilRMI.getFashionAPI().listAllBrand(LoginManager.getCurrentUserId(),keyword.getText().toString());
				failed = !result.isSuccess();
				// If the value is not a List, the cast throws and the catch below marks the load
				// as failed.
				resultBrand = (List<BrandDTO>) result.getResult("brandDtos");
			} catch (Exception e) {
				UtilLog.w("LoadBrandsTask", "加载品牌列表失败.", e);
				failed = true;
			}
			// On a failed result or any exception failed is set, so onPostExecute reports the
			// failure and keeps the shown list.
			return resultBrand;
		}

		@Override
		protected void onPostExecute(List<BrandDTO> result) {
			if (failed) {
				UtilDialog.showToast("加载品牌列表失败");
			} else if (result != null) {
				// An empty successful result still replaces the shown list, so the page ends up
				// empty with a toast.
				if (result.size() == 0) {
					UtilDialog.showToast("暂时还没品牌哦~");
				}
				brandDatas.clear();
				brandDatas.addAll(result);
				// The adapter is handed brandDatas itself, so it sees the refilled contents.
				adapter.setmData(brandDatas);
				adapter.notifyDataSetChanged();
			} else {
				// A null list from a successful call leaves the shown brands as they were.
				UtilDialog.showToast("暂时还没品牌哦~");
			}
			UtilLoading.hideLoading(loading);
		}
	}
}

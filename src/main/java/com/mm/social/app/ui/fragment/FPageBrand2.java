/*
 * Shows an alphabetically grouped brand list with an A–Z side index that scrolls the list to each
 * letter's section. While brandDatas is empty, onResume puts the list into its refreshing state. A
 * refresh runs LoadBrandsTask off the main thread, and its result replaces brandDatas.
 * buildAdapter then rebuilds both the adapter and the selector map from letter to row. Tapping a
 * real brand opens the detail page for a result, and onActivityResult writes the returned follow
 * state back into the brand at clickPosition. brandDatas and clickPosition survive recreation
 * through the saved-state bundle.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.BrandDTO;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanBrandGroup;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBrandDetail;
import com.mm.social.app.ui.adapter.AdapterBrandv2;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.view.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

public class FPageBrand2 extends FPageBase {


	/**
	 * Bundle keys shared by onSaveInstanceState and recover.
	 */
	static final String KEY_BRAND_DATA = "brand_data";
	static final String KEY_CLICK_POSITION = "click_position";
	private static final int REQUESTCODE_4_BRANDDETAIL = 12;

	Handler mHandler = new Handler();
	XListView brandList;
	/**
	 * The most recent load, kept so onRefresh can tell whether one is still running.
	 */
	LoadBrandsTask task;
	/**
	 * Flattened rows where letter header rows have brand id -1 and a brand name equal to the
	 * letter; buildAdapter hands this list to the adapter.
	 */
	ArrayList<BrandDTO> brandDatas = new ArrayList<BrandDTO>();
	/**
	 * Index into brandDatas of the brand opened for detail, or -1 when no result is awaited.
	 */
	int clickPosition = -1;
	
	private RoundImageView btn_top;
	private LinearLayout layoutIndex;
	private TextView bigLetter;
	private AdapterBrandv2 adapter = null;
	/**
	 * Maps a letter to the row of its header in brandDatas; null until buildAdapter first runs,
	 * and letters without brands have no entry.
	 */
	private HashMap<String, Integer> selector;
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L","M", "N", "O", "P", "Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z" };
	private List<TextView> indexTvList = new ArrayList<TextView>();
	/**
	 * Pixel height given to each index letter.
	 */
	private int height;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.brand_brand2_fpage;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		btn_top = (RoundImageView) root.findViewById(R.id.broadside_top);
		brandList = (XListView) root.findViewById(R.id.brandlist);
		layoutIndex = (LinearLayout) root.findViewById(R.id.layout_index);
		bigLetter = (TextView) root.findViewById(R.id.big_letter);

		//设置A-Z布局的高度
		height = (App.screenHeight - UtilDimen.dp2px(150))/indexStr.length;
		//初始化A-Z布局
		getIndexView();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// No paging: the whole list arrives in one refresh.
		brandList.setPullLoadEnable(false);
		brandList.setOnItemClickListener(onItemClickListener);
		brandList.setXListViewListener(xListViewListener);
		brandList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				// Touch scrolling pauses image loading and idle resumes it; a fling leaves it as
				// it was.
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					//Resume image loading
					App.imageLoader.resume();
					break;
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					//Pause image loading
					App.imageLoader.pause();
					break;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows only when more than five rows are above the first
                // visible one, e.g. first visible 6 shows it and 5 hides it.
                if(firstVisibleItem>5){
                	btn_top.setVisibility(View.VISIBLE);
                }else{
                	btn_top.setVisibility(View.GONE);
                }
			} 
		});
		
		btn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brandList.smoothScrollToPosition(0);
			}
		});
	}

	@Override
	protected void handleInput(Bundle arguments) {
	}

	@Override
	protected void recover(Bundle arguments) {
		super.recover(arguments);
		// The bundle may lack the list, so fall back to empty and keep size checks elsewhere from
		// failing.
		brandDatas = (ArrayList<BrandDTO>) arguments.getSerializable(KEY_BRAND_DATA);
		if (brandDatas == null)
			brandDatas = new ArrayList<BrandDTO>();
		clickPosition = arguments.getInt(KEY_CLICK_POSITION, -1);
	}

	@Override
	protected void displayContent() {
		// Without recovered data, the adapter stays null until the first load finishes.
		if (adapter == null && brandDatas.size() > 0) {
			buildAdapter();
		}
		// A null adapter here is replaced when LoadBrandsTask finishes.
		brandList.setAdapter(adapter);
	}

	/** Builds the adapter over brandDatas and the letter index. */
	private void buildAdapter() {
		adapter = new AdapterBrandv2(getActivity().getApplicationContext());
		adapter.setmData(brandDatas);
		//保存数据，每个字母所对应的首字母在集合中的位置
		selector = new HashMap<String, Integer>();
		// For each of the 26 letters, scans every row for its header row; if a letter matched
		// twice, the later row wins.
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < brandDatas.size(); i++) {
				if (brandDatas.get(i).getBrandid() == -1
						&& brandDatas.get(i).getBrandname().equals(indexStr[j])) {
					selector.put(indexStr[j], i);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (brandDatas.size() == 0) {
			// With nothing loaded yet, the list shows its refresh header on every resume.
			brandList.setHeaderRefreshing();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_BRAND_DATA, brandDatas);
		outState.putInt(KEY_CLICK_POSITION, clickPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the last load.
		task = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 只处理成功的返回
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_4_BRANDDETAIL:
			UtilLog.i("onActivityResult", "REQUESTCODE_4_BRANDDETAIL");
			// Only real brands carry follow state; a missing isFocus extra keeps the current flag,
			// and clickPosition resets only after a write-back.
			if (data != null && clickPosition >= 0
					&& brandDatas.get(clickPosition).getBrandid() != -1) {
				APIExtraInfo apiExtraInfo = brandDatas.get(clickPosition).getApiExtraInfo();
				boolean isFocus = data.getBooleanExtra("isFocus",apiExtraInfo.isAttented());
				apiExtraInfo.setAttented(isFocus);
				clickPosition = -1;
			}
			break;
		}
	}

	PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// Removes header rows from the list position, e.g. position 3 with one header gives
			// index 2.
			int i = position - brandList.getHeaderViewsCount();
			if(i<brandDatas.size() && i>=brandList.getHeaderViewsCount()){
				// Letter header rows open nothing.
				if (brandDatas.get(i).getBrandid()!= -1) {
					clickPosition = i;
					Intent intent = new Intent(getActivity().getApplicationContext(),PageBrandDetail.class);
					intent.putExtra("brand_data", brandDatas.get(i));
					startActivityForResult(intent, REQUESTCODE_4_BRANDDETAIL);
				}
			}
		}
	};


	/**
	 * 功能描述：获取A--Z字母对应的view
	 */
	public void getIndexView() {
		// 定义一个TextView控件的LayoutParams参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height);
		// 循环遍历indexStr
		for (int i = 0; i < indexStr.length; i++) {
			// One TextView per letter in indexStr order, all sharing params sized by height, so
			// findView must set height first; indexTvList keeps them for lookup.
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);// 设置字母的参数
			tv.setText(indexStr[i]);// 给字母自动赋值
			tv.setTextSize(10);     //设置字母大小
			tv.getPaint().setFakeBoldText(true);//设置字母是否加粗
			tv.setPadding(15, 0, 15, 0);//设置字母的间距
			layoutIndex.addView(tv);//给父类添加字母
			indexTvList.add(tv);
		}

		// 给父类添加滑动监听事件
		layoutIndex.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//隐藏大号的字母
				bigLetter.setVisibility(View.GONE);
				// 得到手指在父类中的纵坐标
				float y = event.getY();
				// 手指的位置除以每个字母的高度等于字母的位置
				int idx =(int) (y / (layoutIndex.getMeasuredHeight() / indexStr.length));
				// idx is the touched letter: y divided by the layout's height per letter, e.g. 520
				// pixels gives 20 per letter, so y 45 maps to 2, "C"; values outside 0..25 are
				// ignored.
				if (idx > -1 && idx < indexStr.length) {
					//idx为开始的序列，可以根据idx的改变为indexStr[]中的元素
					UtilLog.i("getIndexView", "idx==>" + idx + ",indexStr==>"+ indexStr[idx]);
					// selector is null before the first load, and letters without brands leave the
					// list where it is.
					if (selector != null) {
						String key = indexStr[idx];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							// Header rows come before data rows in list positions, so their count
							// is added to the stored row.
							if (brandList.getHeaderViewsCount() > 0) {
								brandList.smoothScrollToPosition(pos + brandList.getHeaderViewsCount());
							} else {
								brandList.smoothScrollToPosition(pos);
							}
						}
					}

					//用来定点大号字母
					String key = indexStr[idx];
					TextView chkTv = findTextViewByText(key);
					// Down and move show the enlarged letter, up hides it, and other actions leave
					// it hidden as set at the start of this touch.
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if (chkTv != null) {
							bigLetter.setVisibility(View.VISIBLE);
							bigLetter.setText(key);
						}
						break;

					case MotionEvent.ACTION_DOWN:
						if (chkTv != null) {
							bigLetter.setVisibility(View.VISIBLE);
							bigLetter.setText(key);
						}
						break;

					case MotionEvent.ACTION_UP:
						if (chkTv != null) {
							bigLetter.setVisibility(View.GONE);
						}
						break;
					}
				}

				// Consumes every touch so the rest of the drag keeps reaching this listener.
				return true;
			}
		});
	}

	/**
	 * Returns the last index TextView whose text equals the letter, or null, and hides the
	 * enlarged letter while scanning.
	 */
	private TextView findTextViewByText(String text) {
		TextView resultTv = null;
		for (TextView tv : indexTvList) {
			if (text.equals(tv.getText().toString())) {
				resultTv = tv;
			}
			bigLetter.setVisibility(View.GONE);
		}
		return resultTv;
	}


	XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Starts a load only when none is running, so a second pull during a load does
			// nothing.
			if (task == null
					|| task.getStatus() == AsyncTask.Status.FINISHED) {
				task = registerTask(new LoadBrandsTask(true));
				task.execute();
			}
		}

		@Override
		public void onLoadMore() {

		}
	};

	/**
	 * Loads the current user's brands and flattens them into letter-grouped rows; null means the
	 * load failed, an empty list means there are no brands.
	 */
	class LoadBrandsTask extends AsyncTask<Object, Integer, List<BrandDTO>> {

		boolean isRefresh;

		public LoadBrandsTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BrandDTO> doInBackground(Object... params) {

			ArrayList<BrandDTO> resultBrand = new ArrayList<BrandDTO>();
			try {
				// A task built with isRefresh false returns an empty list without calling the API.
				if (isRefresh) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("customerId", LoginManager.getCurrentUserId() + "");
					List<BrandDTO> brands = (List<BrandDTO>) UtilRMI.getFashionAPI().getAllBrands(hashMap).getResult("brands");
					resultBrand = BeanBrandGroup.group2BrandList(BeanBrandGroup.group(brands));
				}
			} catch (Exception e) {
				UtilLog.w("LoadBrandsTask", "加载品牌列表失败.", e);
				// Null tells onPostExecute to keep the current list.
				return null;
			}
			return resultBrand;
		}

		@Override
		protected void onPostExecute(List<BrandDTO> result) {
			if (result != null) {
				if (result.size() == 0) {
					UtilDialog.showToast("暂时还没品牌哦~");
				}
				// A refresh replaces the list in place and rebuilds adapter and selector before
				// handing the adapter to the list.
				if (isRefresh) {
					brandDatas.clear();
					brandDatas.addAll(result);
					buildAdapter();
					brandList.setAdapter(adapter);
					UtilLog.i("getIndexView", "selector==>"+ String.valueOf(selector));
				}
			}
			// The refresh header is closed 100 ms later on the main handler in every case,
			// including failure.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					brandList.stopRefresh();
				}
			}, 100);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task skips onPostExecute, so the refresh header is closed here instead.
			if (brandList != null) {
				brandList.stopRefresh();
			}
		}
	}
}

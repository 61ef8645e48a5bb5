/*
 * Lists where a brand's products can be bought, reloading from the brand id every time the page is
 * displayed or pulled. LoadGuideTask fetches GoGetInfoDTO entries and, when any arrive,
 * displayAddress rebuilds the container with an online-shop section and a physical-shop section.
 * Tapping an online shop opens its web address after a confirm dialog. Tapping a physical shop
 * geocodes its address in GetLocationMap and offers a map page in the same dialog.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mm.dto.GoGetInfoDTO;
import com.mm.social.app.R;
import com.mm.social.app.service.ContactTask;
import com.mm.utils.LocationUtils;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilUrl;

import java.util.List;
import java.util.Map;

public class FPageProductGuide extends FPageBase implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	Long productId;
	Long brandId;

	/**
	 * 加载购买地址的任务
	 */
	LoadGuideTask task;

	/** 动态添加到该容器 */
	LinearLayout addressGroup;

	/** 根view的最小高度 */
	int minHeight;

	/** 下拉列表的适配器 */
	PullToRefreshScrollView pull2refresh;

	/** 一个空的下拉刷新回调引用.在Fragment停止的时候赋值给适配器,用于释放对该内部类的引用 */
	PullToRefreshBase.OnRefreshListener<ScrollView> empty = null;

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_prodcutdetail_guide;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		rootView.setMinimumHeight(minHeight);
		if (pull2refresh != null) {
			pull2refresh.setOnRefreshListener(this);
			// Unlike the comment page, every display forces the refresh indicator. The served
			// PullToRefresh (2.1.1) does not call the listener for it, so the load starts here.
			pull2refresh.setRefreshing(true);
			onRefresh(pull2refresh);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// 在适配器中,释放对此Fragment中下拉刷新回调对象的引用
		if (pull2refresh != null)
			pull2refresh.setOnRefreshListener(empty);
	}

	@Override
	protected void findView(View fpageRootView) {
		super.findView(fpageRootView);
		addressGroup = (LinearLayout) fpageRootView.findViewById(R.id.addressgroup);
	}

	public void setPull2refresh(PullToRefreshScrollView pull2refresh) {
		this.pull2refresh = pull2refresh;
	}

	public void setBrandId(Long brandId) {
		this.brandId = brandId;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	/**
	 * Builds two vertical sections, each headed by the same guider layout with a different half
	 * hidden: the online section keeps item_guider2 and the physical section keeps item_guider1.
	 * The physical section also gets a notice text that stays visible until a physical shop
	 * arrives.
	 */
	public void displayAddress(List<GoGetInfoDTO> result) {
		LinearLayout onLineShopLay = new LinearLayout(getActivity());
		LinearLayout socialShopShopLay = new LinearLayout(getActivity());
		TextView muchSocialShopComing = new TextView(getActivity());
		muchSocialShopComing.setText("一大波实体店品牌服装正在靠近中~~");
		muchSocialShopComing.setTextSize(16f);
		muchSocialShopComing.setTextColor(0xff5f5d5e);
		onLineShopLay.setOrientation(LinearLayout.VERTICAL);
		socialShopShopLay.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		onLineShopLay.setLayoutParams(layoutParams);
		socialShopShopLay.setLayoutParams(layoutParams);

		View v2 = View.inflate(getActivity().getApplicationContext(), R.layout.brand_address_item_guider, null);
		v2.setLayoutParams(layoutParams);
		LinearLayout guider_topll = (LinearLayout) v2.findViewById(R.id.item_guider1);
		LinearLayout guider_buttomll = (LinearLayout) v2.findViewById(R.id.item_guider2);
		guider_topll.setVisibility(View.GONE);
		onLineShopLay.addView(v2);
		View v4 = View.inflate(getActivity().getApplicationContext(), R.layout.brand_address_item_guider, null);
		v4.setLayoutParams(layoutParams);
		LinearLayout guider_topll1 = (LinearLayout) v4.findViewById(R.id.item_guider1);
		LinearLayout guider_buttomll1 = (LinearLayout) v4.findViewById(R.id.item_guider2);
		guider_buttomll1.setVisibility(View.GONE);
		socialShopShopLay.addView(v4);
		socialShopShopLay.addView(muchSocialShopComing);
		// Each entry goes to exactly one section according to isOnlineShop, in the order the list
		// gives.
		for (final GoGetInfoDTO info : result) {
			if (info.isOnlineShop()) {
				onLineShopLay.setVisibility(View.VISIBLE);
				View view = View.inflate(getActivity().getApplicationContext(), R.layout.brand_address_item_online, null);
				TextView text = (TextView) view.findViewById(R.id.text);
				ImageView imageView = (ImageView) view.findViewById(R.id.brand_item_logo);
				StringBuilder sb = new StringBuilder();
				sb.append(info.getName());
				text.setText(sb.toString());
				if (info.isOnlineShop()) {
					text.setOnClickListener(new View.OnClickListener() {
						String path = info.getAddress();

						@Override
						public void onClick(View v) {
							UtilLog.i("path", "path==>" + path);
							if (path != null) {
								if (!path.startsWith("http")) {
									path = "http://" + path;
								}
								String content = UtilUrl.getOnlineShopNameByUrl(path);

								UtilDialog.createUrlDialog("亲,您将离开小秀,进入", content, getActivity(), scanUrlListener2(path), null).show();
							}
						}
					});
					// Picks a logo drawable by substring of the shop name. Names that match none
					// of the checks get their logo view hidden rather than left empty.
					if (sb.toString().contains("天猫")) {
						imageView.setImageResource(R.drawable.tmall);
					} else if (sb.toString().contains("唯品")) {
						imageView.setImageResource(R.drawable.vip);
					} else if (sb.toString().contains("京东")) {
						imageView.setImageResource(R.drawable.jd);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
				onLineShopLay.addView(view);
			} else {
				muchSocialShopComing.setVisibility(View.GONE);
				socialShopShopLay.setVisibility(View.VISIBLE);
				View view = View.inflate(getActivity().getApplicationContext(), R.layout.brand_address_item, null);
				TextView text = (TextView) view.findViewById(R.id.text);
				StringBuilder sb = new StringBuilder();
				sb.append(info.getName());
				// The phone number, when present, is shown in parentheses after the name.
				if (info.getLinkphone() != null) {
					sb.append("(").append(info.getLinkphone()).append(")");
				}
				text.setText(sb.toString());
				if (!info.isOnlineShop()) {
					text.setOnClickListener(new View.OnClickListener() {
						String path = info.getAddress();

						@Override
						public void onClick(View v) {
							if (path != null) {
								new GetLocationMap(path).execute();
							}
						}
					});
				}
				socialShopShopLay.addView(view);
			}
		}
		addressGroup.addView(onLineShopLay);
		addressGroup.addView(socialShopShopLay);
	}

	protected View.OnClickListener scanUrlListener2(final String urlpath) {
		View.OnClickListener scanUrlListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(urlpath));
				// Wraps the view intent in a chooser, so the user picks the app that opens the
				// URL.
				it = Intent.createChooser(it, null);
				startActivity(it);
			}
		};
		return scanUrlListener;
	}

	private boolean isTaskFinish(AsyncTask task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isTaskFinish(task)) {
			// Loads by brandId, not productId, so setBrandId must be called before the page is
			// displayed.
			task = registerTask(new LoadGuideTask(brandId));
			task.execute();
		}
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	class LoadGuideTask extends ContactTask {

		public LoadGuideTask(Long brandId) {
			super(brandId);
		}

		@Override
		protected void onPostExecute(List<GoGetInfoDTO> result) {
			if (pull2refresh != null) {
				if (result != null) {
					// A null or empty result keeps the previously shown addresses; only a
					// non-empty list clears and rebuilds them.
					if (result.size() > 0) {
						addressGroup.removeAllViews();
						displayAddress(result);
					}
				}
				// Skipped when no view was supplied; then the result is not shown at all.
				pull2refresh.onRefreshComplete();
			}
		}
	}

	class GetLocationMap extends AsyncTask<Object, Integer, Map> {
		String address = "";
		public GetLocationMap(String url) {
			super();
			path = url;
		}
		String path;
		@Override
		protected Map doInBackground(Object... params) {
			// Keeps the original address for the dialog text before path may be replaced by a map
			// URL.
			address = path;
			Map json = LocationUtils.getGeocoderLatitude(path);
			System.out.println(json);
			Log.i("TAG", path);
			return json;
		}

		@Override
		protected void onPostExecute(Map json) {
			Log.i("TAG", "json2" + json);{
	        // With coordinates, path becomes a map page URL built from lat and lng. Without them,
	        // path stays the raw address, and that string is what the dialog opens.
	        if(json!=null){
	            System.out.println("lng : " + json.get("lng"));
	            System.out.println("lat : " + json.get("lat"));
	            path = "http://api.map.baidu.com/geocoder?location="+json.get("lat")+","+json.get("lng")+"&output=html";
	            System.out.println("path"+path);
	        }
			}
			if (!TextUtils.isEmpty(path)) {
				UtilLog.i("TAG", "path==>" + path);
				UtilDialog.createUrlDialog("亲,您将离开小秀,进入", address, getActivity(), scanUrlListener2(path), null).show();
			}
		}
	}

}

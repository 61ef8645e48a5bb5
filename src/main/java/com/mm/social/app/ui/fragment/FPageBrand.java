/*
 * Hosts five child pages switched by a radio-group navigation bar, plus a sliding side menu of
 * category and style filters. A check change records the selected id, recovers child fragments the
 * child fragment manager kept across recreation, hides all of them, then adds the selected page on
 * first use or shows it again. The first selection of btn_new sets the gender toggles from the
 * logged-in user and starts two loads of filter data, one per gender. Picking a style item builds
 * Parameters from the chosen type and style and hands them to the FPageNew child, while ScrollTask
 * slides the menu by stepping its left margin.
 */
package com.mm.social.app.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.mm.api.Parameters;
import com.mm.api.ProductType;
import com.mm.api.Screening;
import com.mm.constants.Constants;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.view.ScaleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 品牌页，顶部导航切换子页面
 * 
 */
public class FPageBrand extends FPageBase {

	RadioGroup navigate;
	RadioButton btnNew, btnHot, btnDiscount, btnAttention, btnBrand;
	CheckBox girlChk, boyChk, currTypeChk, currStyleChk;
	TableLayout type_girl_tableLay, type_boy_tableLay, style_girl_tableLay,
			style_boy_tableLay;
	/**
	 * Default selection; onCreate replaces it with the saved id and displayContent checks that
	 * button, which fires the listener and shows the page.
	 */
	int currentCheck = R.id.btn_hot;
	/**
	 * Makes the menu's gender state and filter data get set up only once, on the first selection
	 * of btn_new.
	 */
	boolean leftInitFlag = false;
	String gender;// 性别
	Screening typeScreening;// 类别
	Screening styleScreening;// 风格
	/**
	 * Replaced by a fresh set on each style click; it holds the type and style pair only when a
	 * type was picked.
	 */
	Set<Screening> screenings = new HashSet<Screening>();
	FPageNew pageNew;
	FPageBrandHot pageHot;
	FPageDiscount pageDiscount;
	FPageBrand2 pageBrand;
	FPageAttention pageAttention;
	final static String KEY_CURRENT_CHECK = "currentCheck";
	LoadTypeDataTask loadTypeDataTask;
	private LinearLayout loading;
	private LinearLayout.LayoutParams menuParams;
	public boolean isMenuVisible;
	/**
	 * Menu margin limits: findView sets leftEdge to minus the menu width (fully off-screen), and
	 * rightEdge 0 means fully shown.
	 */
	private int leftEdge, rightEdge = 0;
	/**
	 * Screen width left uncovered by the menu; with a 1080 px screen the menu is 930 px wide and
	 * starts at leftMargin -930.
	 */
	private int menuPadding = 150;
	public static final int SNAP_VELOCITY = 300;
	private View content;
	private View menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored here, before onCreateView, so displayContent checks the saved button.
		if (savedInstanceState != null) {
			currentCheck = savedInstanceState.getInt(KEY_CURRENT_CHECK);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.brand_fpage;
	}

	@Override
	protected void findView(View root) {
		super.findView(root);
		this.loading = (LinearLayout) root.findViewById(R.id.loading_lay);
		this.navigate = (RadioGroup) root.findViewById(R.id.brand_navigate);
		this.btnNew = (RadioButton) navigate.findViewById(R.id.btn_new);
		this.btnHot = (RadioButton) navigate.findViewById(R.id.btn_hot);
		this.btnDiscount = (RadioButton) navigate
				.findViewById(R.id.btn_discount);
		this.btnAttention = (RadioButton) navigate
				.findViewById(R.id.btn_attention);
		this.btnBrand = (RadioButton) navigate.findViewById(R.id.btn_brand);

		this.type_girl_tableLay = (TableLayout) root
				.findViewById(R.id.type_girl_tableLay);
		this.type_boy_tableLay = (TableLayout) root
				.findViewById(R.id.type_boy_tableLay);
		this.style_girl_tableLay = (TableLayout) root
				.findViewById(R.id.style_girl_tableLay);
		this.style_boy_tableLay = (TableLayout) root
				.findViewById(R.id.style_boy_tableLay);
		this.girlChk = (CheckBox) root.findViewById(R.id.type_girl_chk);
		this.boyChk = (CheckBox) root.findViewById(R.id.type_boy_chk);
		this.content = root.findViewById(R.id.content);
		this.menu = root.findViewById(R.id.menu);
		this.menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		this.menuParams.width = App.screenWidth - menuPadding;
		this.leftEdge = -menuParams.width;
		this.menuParams.leftMargin = leftEdge;
		// The content width is fixed to the screen width and does not depend on the menu's margin.
		this.content.getLayoutParams().width = App.screenWidth;

	}

	@Override
	protected void setListener() {
		super.setListener();

		this.navigate.setOnCheckedChangeListener(onCheckedChangeListener);

		// The gender toggles act as a radio pair: the clicked box is forced checked, the other
		// unchecked, and only that gender's type and style tables are shown. The gender set here
		// is later sent with style queries.
		this.girlChk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = Constants.Flag_Female;
				boyChk.setChecked(false);
				girlChk.setChecked(true);
				type_boy_tableLay.setVisibility(View.GONE);
				style_boy_tableLay.setVisibility(View.GONE);
				type_girl_tableLay.setVisibility(View.VISIBLE);
				style_girl_tableLay.setVisibility(View.VISIBLE);

			}
		});
		this.boyChk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gender = Constants.Flag_Male;
				boyChk.setChecked(true);
				girlChk.setChecked(false);
				type_girl_tableLay.setVisibility(View.GONE);
				style_girl_tableLay.setVisibility(View.GONE);
				type_boy_tableLay.setVisibility(View.VISIBLE);
				style_boy_tableLay.setVisibility(View.VISIBLE);
			}
		});
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			currentCheck = checkedId;
			// Restoring first keeps references to children the fragment manager re-created, so
			// hideFragments hides them and no duplicate of a surviving page is added.
			restorePages();
			hideFragments();
			switch (checkedId) {
			case R.id.btn_new:
				if (pageNew == null) {
					pageNew = new FPageNew();
					addFragment(pageNew, R.id.content_frame);
				} else {
					showFragment(pageNew);
				}
				if (!leftInitFlag) {
					// 初始化侧滑菜单
					gender = LoginManager.user().getGender();
					if (Constants.Flag_Male.equals(gender)) {
						boyChk.setChecked(true);
						girlChk.setChecked(false);
						type_boy_tableLay.setVisibility(View.VISIBLE);
						style_boy_tableLay.setVisibility(View.VISIBLE);
						type_girl_tableLay.setVisibility(View.GONE);
						style_girl_tableLay.setVisibility(View.GONE);

					} else {
						boyChk.setChecked(false);
						girlChk.setChecked(true);
						type_boy_tableLay.setVisibility(View.GONE);
						style_boy_tableLay.setVisibility(View.GONE);
						type_girl_tableLay.setVisibility(View.VISIBLE);
						style_girl_tableLay.setVisibility(View.VISIBLE);
					}
					// 初始化数据（类别／风格）
					initTypeDatas(true);
					initTypeDatas(false);
					// Set as soon as the tasks start, not when they finish, so a failed load is
					// not retried by later selections.
					leftInitFlag = true;
				}
				break;
			case R.id.btn_hot:
				if (pageHot == null) {
					pageHot = new FPageBrandHot();
					addFragment(pageHot, R.id.content_frame);
				} else {
					showFragment(pageHot);
				}
				break;
			case R.id.btn_discount:
				if (pageDiscount == null) {
					pageDiscount = new FPageDiscount();
					addFragment(pageDiscount, R.id.content_frame);
				} else {
					showFragment(pageDiscount);
				}
				break;
			case R.id.btn_attention:
				if (pageAttention == null) {
					pageAttention = new FPageAttention();
					addFragment(pageAttention, R.id.content_frame);
				} else {
					showFragment(pageAttention);
				}
				break;
			case R.id.btn_brand:
				if (pageBrand == null) {
					pageBrand = new FPageBrand2();
					addFragment(pageBrand, R.id.content_frame);
				} else {
					showFragment(pageBrand);
				}
				break;
			default:
				break;
			}
		}
	};

	private void restorePages() {
		// getFragments can return null when no child was ever added.
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list == null)
			return;
		for (Fragment f : list) {
			// Fills only fields that are still null, and each fragment matches at most one branch.
			if (pageNew == null && f instanceof FPageNew)
				pageNew = (FPageNew) f;
			else if (pageHot == null && f instanceof FPageBrandHot)
				pageHot = (FPageBrandHot) f;
			else if (pageDiscount == null && f instanceof FPageDiscount)
				pageDiscount = (FPageDiscount) f;
			else if (pageBrand == null && f instanceof FPageBrand2)
				pageBrand = (FPageBrand2) f;
			else if (pageAttention == null && f instanceof FPageAttention)
				pageAttention = (FPageAttention) f;
		}
	}

	/**
	 * Each helper commits its own transaction, so hiding five pages can issue up to five separate
	 * commits.
	 */
	void hideFragments() {
		hideFragment(pageNew);
		hideFragment(pageHot);
		hideFragment(pageDiscount);
		hideFragment(pageBrand);
		hideFragment(pageAttention);
	}

	void showFragment(Fragment f) {
		if (f != null)
			getChildFragmentManager().beginTransaction().show(f).commit();
	}

	void addFragment(Fragment f, int id) {
		if (f != null)
			getChildFragmentManager().beginTransaction().add(id, f).commit();
	}

	void hideFragment(Fragment f) {
		// Already hidden fragments are skipped, so no empty transaction is committed.
		if (f != null && !f.isHidden())
			getChildFragmentManager().beginTransaction().hide(f).commit();
	}

	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		base.titleReset();
		base.titleSetText(R.string.title_brand);

	}

	@Override
	protected void displayContent() {
		super.displayContent();
		// Checking the button triggers onCheckedChangeListener, which adds or shows the page; if
		// that button is already checked, the RadioGroup fires no change.
		checkRadio(currentCheck);

	}

	void checkRadio(int id) {
		switch (id) {
		case R.id.btn_new:
			btnNew.setChecked(true);
			break;
		case R.id.btn_hot:
			btnHot.setChecked(true);
			break;
		case R.id.btn_discount:
			btnDiscount.setChecked(true);
			break;
		case R.id.btn_attention:
			btnAttention.setChecked(true);
			break;
		case R.id.btn_brand:
			btnBrand.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the selected tab id is saved; child pages are found again by restorePages.
		outState.putInt(KEY_CURRENT_CHECK, currentCheck);
	}

	// 下面是侧滑菜单的函数
	/**
	 * 滚动显示menu，在异步任务中完成。
	 */
	public void scrollToMenu() {
		// A step of +30 moves the menu right by 30 px per tick until leftMargin reaches rightEdge;
		// scrollToContent's -30 hides it down to leftEdge.
		new ScrollTask().execute(30);
	}

	/**
	 * 滚动隐藏menu、显示content，在异步任务中完成。
	 */
	public void scrollToContent() {
		new ScrollTask().execute(-30);
	}

	/**
	 * Steps the margin on the background thread with 20 ms pauses and posts each step to the UI
	 * thread through publishProgress, where the layout params are applied. Example: from -930 at
	 * speed 30, 31 published steps reach 0; the 32nd overshoots, is clamped to 0 and ends the
	 * loop.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = menuParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠20毫秒，这样肉眼才能够看到滚动动画。
				sleep(20);
			}
			// The direction alone decides the flag, whether or not the menu actually moved.
			if (speed[0] > 0) {
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			// The final clamped margin is applied here because the clamping step is never
			// published.
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
			if (isMenuVisible) {
			}
		}

	}

	/**
	 * 使当前线程睡眠指定的毫秒数。
	 * 
	 * @param millis
	 *            指定当前线程睡眠多久，以毫秒为单位
	 */
	private void sleep(long millis) {
		try {
			// Called only from doInBackground, so only the worker thread pauses; an interruption
			// is printed and the loop continues.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化类别和风格
	 */
	private void initTypeDatas(final boolean gender) {
		// Each call replaces the field, so after the two calls it references only the second task;
		// the captured flag picks which table pair is filled.
		loadTypeDataTask = new LoadTypeDataTask() {
			protected void onPostExecute(RestResult result) {
				super.onPostExecute(result);
				// The task can finish after the fragment has left its activity; then no views are
				// touched.
				if (getActivity() == null)
					return;
				if (result != null && result.isSuccess()) {
					// Unchecked cast: the result under "screening" is taken to map a group name to
					// its list of screenings.
					Map<String, List<Screening>> map = (Map<String, List<Screening>>) result
							.getResult("screening");
					if (gender) {
						initStyleByGender(type_girl_tableLay,
								style_girl_tableLay, map);
					} else {
						initStyleByGender(type_boy_tableLay, style_boy_tableLay,
								map);
					}
				} else {
					UtilLog.w(FPageBrand.class.getSimpleName(), "未查询到类别及风格信息");
				}
			};
		};
		loadTypeDataTask.execute(gender);
	}

	/**
	 * 根据性别加载指定的类别和风格
	 * 
	 * @param type_tableLay
	 * @param style_tableLay
	 * @param map
	 */
	private void initStyleByGender(TableLayout type_tableLay,
			TableLayout style_tableLay, Map<String, List<Screening>> map) {
		if (map != null) {
			// The two group keys read from the server's map; a missing key leaves that table
			// unchanged.
			List<Screening> typeList = map.get("类别");
			List<Screening> styleList = map.get("风格");
			// Items are laid out three per row.
			TableRow tablerow = new TableRow(getActivity());

			if (typeList != null && typeList.size() > 0) {
				type_tableLay.removeAllViews();
				int idx = 1;
				for (final Screening screening : typeList) {
					final View view = View.inflate(getActivity(),
							R.layout.brand_new_type_item, null);
					final CheckBox item_name = (CheckBox) view
							.findViewById(R.id.item_name);
					ScaleImageView item_img = (ScaleImageView) view
							.findViewById(R.id.item_img);
					item_name.setText(screening.getName());
					App.imageLoader.displayImage("http://cdn.example/"
							+ screening.getImagePath()
							+ "?imageView2/4/w/"
							+ App.screenWidth / 5, item_img);
					tablerow.addView(view);
					// A full row is added after every third item and a new row started; e.g. 7
					// items give rows of 3, 3 and 1.
					if (idx % 3 == 0) {
						type_tableLay.addView(tablerow);
						tablerow = new TableRow(getActivity());
					}
					idx++;
					final CheckBox chkTemp = item_name;
					// Clicking an item makes it the single checked type and unchecks the previous
					// one; it only records the type and does not query.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							typeScreening = screening;
							if (currTypeChk != null)
								currTypeChk.setChecked(false);
							currTypeChk = chkTemp;
							currTypeChk.setChecked(true);
						}
					});
				}
				// After the loop idx is count + 1, so idx % 3 != 1 means the last row is partial
				// and still needs adding; 7 items leave idx 8 (added), 6 leave idx 7 (nothing
				// left).
				if (idx % 3 != 1) {
					type_tableLay.addView(tablerow);
				}
			}

			if (styleList != null && styleList.size() > 0) {
				style_tableLay.removeAllViews();
				int idx = 1;
				TableRow tablerow1 = new TableRow(getActivity());
				for (final Screening screening : styleList) {
					final View view = View.inflate(getActivity(),
							R.layout.brand_new_type_item, null);
					final CheckBox item_name = (CheckBox) view
							.findViewById(R.id.item_name);
					ScaleImageView item_img = (ScaleImageView) view
							.findViewById(R.id.item_img);
					item_name.setText(screening.getName());
					App.imageLoader.displayImage("http://cdn.example/"
							+ screening.getImagePath()
							+ "?imageView2/4/w/"
							+ App.screenWidth / 5, item_img);

					tablerow1.addView(view);
					if (idx % 3 == 0) {
						style_tableLay.addView(tablerow1);
						tablerow1 = new TableRow(getActivity());
					}
					idx++;
					final CheckBox chkTemp = item_name;
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (currStyleChk != null)
								currStyleChk.setChecked(false);
							currStyleChk = chkTemp;
							currStyleChk.setChecked(true);
							screenings = new HashSet<Screening>();
							styleScreening = screening;
							// Without a selected type the set stays empty, so the query carries no
							// screenings at all.
							if (typeScreening != null) {
								screenings.add(typeScreening);
								screenings.add(styleScreening);
							}

							Parameters params = new Parameters();
							params.setScreenings(screenings);
							params.setGender(gender);
							params.setProductType(ProductType.SCREENING);
							params.setCustomerId(LoginManager.getCurrentUserId());
							// Only the first FPageNew child receives the query; the menu slides
							// closed and that page's side layout is hidden before loading.
							for (Fragment fmt : getChildFragmentManager()
									.getFragments()) {
								if (!(fmt instanceof FPageNew))
									continue;
								FPageNew newpdt = (FPageNew) fmt;
								scrollToContent();
								newpdt.getBroadside_left_lay().setVisibility(
										View.GONE);
								newpdt.loadProductByParameters(params);
								break;
							}
						}
					});
				}
				if (idx % 3 != 1) {
					style_tableLay.addView(tablerow1);
				}
			}

		}
	}

	class LoadTypeDataTask extends AsyncTask<Boolean, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null;
			try {
				// Any failure returns null, which onPostExecute treats like an unsuccessful result
				// and only logs.
				result = UtilRMI.getFashionAPI().getAppScreeningMap(params[0]);
			} catch (Exception e) {
				UtilLog.w(FPageBrand.class.getSimpleName(), "查询类别及风格信息异常");
				e.printStackTrace();
			}
			return result;
		}
	}

	public void hideLoading() {
		UtilLoading.hideLoading(loading);
	}

}

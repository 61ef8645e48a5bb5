/*
 * Fragment for the wardrobe page: a header panel with six clothing category buttons, each with an
 * item count, above a list of saved matches. The counts are loaded by one background task per
 * category, first in findView and again on every onResume. The match list is filled by a loader
 * started in displayContent, and onLoadFinished attaches a new adapter. Tapping a category opens
 * the type-content page for that category, tapping a match opens its detail page, and the title's
 * right button opens the add-match page. Each resume also starts the sync service when the stored
 * wifi-sync setting is "1" and wifi is connected.
 */
package com.mm.social.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.bean.BeanPara;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.data.local.DaoPara;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.NetWorkInterceptor;
import com.mm.social.app.service.ServiceSync;
import com.mm.social.app.sys.App;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageMatchClothAdd;
import com.mm.social.app.ui.PageMatchClothContent;
import com.mm.social.app.ui.PageWardrobeTypeContent;
import com.mm.social.app.ui.PauseOnScrollListener4PLA;
import com.mm.social.app.ui.adapter.AdapterMatch;
import com.mm.social.app.ui.loader.LoaderMatch;
import com.mm.social.app.util.UtilLog;

import java.util.ArrayList;

import me.maxwin.view.XListView;

/**
 * 衣柜添加页面
 */
public class FPageWardrobe extends FPageBase implements LoaderManager.LoaderCallbacks<ArrayList<BeanMatch>> ,View.OnClickListener{

	private View btnCategoryCoat;
	private View btnCategoryBag;
	private View btnCategoryAcc;
	private View btnCategorySkirt;
	private View btnCategoryPants;
	private View btnCategoryShoes;

	TextView coat_count;
	TextView coat_acc_count;
	TextView pants_count;
	TextView bag_acc_count;
	TextView skirt_count;
	TextView shoes_acc_count;
	
	/**
	 * These are passed to the scroll listener below: image loading keeps running during a normal
	 * scroll and pauses only during a fling.
	 */
	boolean pauseOnScroll = false; // or true
	boolean pauseOnFling = true; // or false
	/**
	 * Built when the fragment is constructed, so it reads App.imageLoader at that moment.
	 */
	PauseOnScrollListener4PLA listener = new PauseOnScrollListener4PLA(App.imageLoader, pauseOnScroll, pauseOnFling);
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.wardrobe_page1;
	}
	
	/**
	 * Uses the buttons and the list assigned in findView, so it must run after findView. All six
	 * category buttons route to this fragment's onClick.
	 */
	protected void setListener()
	{
		super.setListener();
		btnCategoryAcc.setOnClickListener(this);
		btnCategoryBag.setOnClickListener(this);
		btnCategoryCoat.setOnClickListener(this);
		btnCategoryPants.setOnClickListener(this);
		btnCategoryShoes.setOnClickListener(this);
		btnCategorySkirt.setOnClickListener(this);
		matchList.setOnScrollListener(listener);
		matchList.setOnItemClickListener(onMatchItemClickListener);
	}
	
	/**
	 * Title-bar right button, attached in setTitle.
	 */
	private View.OnClickListener onAddMatchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			gotoAddMacthPage();	
		}
	};
	
	private PLA_AdapterView.OnItemClickListener onMatchItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			
			// With the two header rows, the first match is at position 2 and maps to index 0 in
			// the adapter data.
			UtilLog.i(this.getClass().getSimpleName(), "position:" + position);
			
			// the list has two header rows: the pull header and the category panel
			BeanMatch match = mAdapterMatch.getmData().get(position - 2);
			
			// The detail page receives the whole selected BeanMatch under the extra key
			// "key_match_data".
			Intent gotoContent = new Intent(getActivity().getApplicationContext(), PageMatchClothContent.class);
			
			gotoContent.putExtra("key_match_data", match);
			
			startActivity(gotoContent);
		}
	};
	
	private XListView matchList;
	
	private int headerCount;
	
	private AdapterMatch mAdapterMatch;
	
	/**
	 * Inflates the category panel (wardrobe_part1) and adds it to the list as a header that cannot
	 * be selected. The buttons and count views are then looked up inside that header, not in root.
	 * Pull-to-load and pull-to-refresh are switched off, so the list content comes only from the
	 * loader.
	 */
	protected void findView(View root)
	{
		super.findView(root);
		matchList = (XListView) root.findViewById(R.id.match_list);
		View v = View.inflate(getActivity(), R.layout.wardrobe_part1, null);
		matchList.addHeaderView(v, null, false);
		matchList.setAdapter(mAdapterMatch);
		matchList.setPullLoadEnable(false);
		matchList.setPullRefreshEnable(false);
		
		btnCategoryAcc = v.findViewById(R.id.btn_category_acc);
		btnCategoryBag = v.findViewById(R.id.btn_category_bag);
		btnCategoryCoat = v.findViewById(R.id.btn_category_coat);
		btnCategoryPants = v.findViewById(R.id.btn_category_pants);
		btnCategoryShoes = v.findViewById(R.id.btn_category_shoes);
		btnCategorySkirt = v.findViewById(R.id.btn_category_skirt);
		
		coat_count = (TextView) v.findViewById(R.id.coat_count);
		coat_acc_count = (TextView) v.findViewById(R.id.coat_acc_count);
		pants_count = (TextView) v.findViewById(R.id.pants_count);
		bag_acc_count = (TextView) v.findViewById(R.id.bag_acc_count);
		skirt_count = (TextView) v.findViewById(R.id.skirt_count);
		shoes_acc_count = (TextView) v.findViewById(R.id.shoes_acc_count);
		
		// Fills the counts as soon as their views exist. onResume refreshes them later.
		loadClothesCount();
	}
	
	/**
	 * 加载衣物数量信息，用户显示每个分类下面的衣物到底是有多少件了
	 */
	public void loadClothesCount()
	{
		// Each line runs its own AsyncTask. The second argument is the second-level category, and
		// 0 means no filter on it. It must be a long literal because doInBackground casts both
		// arguments to Long.
		new loadDataCount(coat_count).execute(SysConstant.CATEGORY_ID_COAT, 0l);
		new loadDataCount(coat_acc_count).execute(SysConstant.CATEGORY_ID_ACC, 0l);
		new loadDataCount(pants_count).execute(SysConstant.CATEGORY_ID_PANTS, 0l);
		new loadDataCount(bag_acc_count).execute(SysConstant.CATEGORY_ID_BAG, 0l);
		new loadDataCount(skirt_count).execute(SysConstant.CATEGORY_ID_SKIRT, 0l);
		new loadDataCount(shoes_acc_count).execute(SysConstant.CATEGORY_ID_SHOES, 0l);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		// Recounts on every resume, so the header shows changes made on other pages.
		loadClothesCount();
		setSynWifiUpload();
	}
	
	/**
	 * Resets the parent page's title bar, then sets the add-match button, the wardrobe title and a
	 * back button.
	 */
	public void setTitle(PageBase base) {
		super.setTitle(base);
		
		pageBaseParent.titleReset();
		pageBaseParent.titleSetRightButton(R.string.title_btn_add_match, onAddMatchClickListener);
		pageBaseParent.titleSetText(R.string.titile_wardrobe);
		pageBaseParent.titleSetLeftBackButton();
	}

	@Override
	protected void displayContent() {
		// Uses loader id 1 on the activity's LoaderManager. initLoader reuses an existing loader
		// with that id instead of creating a new one.
		getActivity().getSupportLoaderManager().initLoader(1, null, this);
	}
	
	/**
	 * 根据一类，获取二类
	 * @param category 一类
	 */
	private void gotoTypeContent(BeanCategory category)
	{
		// The type-content page receives the category id under "key_type_1_id" and its name under
		// "key_type_1_name".
		long kind = category.getCategoryId();
		Intent toTypeContent = new Intent(getActivity(), PageWardrobeTypeContent.class);
		toTypeContent.putExtra("key_type_1_id", kind);
		toTypeContent.putExtra("key_type_1_name", category.getCategoryName());
		startActivity(toTypeContent);	
	}
	
	/**
	 * One-shot task that counts the clothes of one category and writes the number into its
	 * TextView. The params are (first-level id, second-level id), and both must be Long objects or
	 * the casts throw ClassCastException.
	 */
	public class loadDataCount extends AsyncTask<Object, android.R.integer, Integer>{
		
		TextView tv;

		public loadDataCount(TextView tv)
		{
			this.tv = tv;
		}
		@Override
		protected Integer doInBackground(Object... params) {
			
			Long type1 = (Long) params[0];
			Long type2 = (Long) params[1];
			Integer count = null;
			
			DaoClothes mDao = new DaoClothes(getActivity());
			
			// customerId is null when no user is logged in.
			Long customerId = LoginManager.hasLogin() ? LoginManager.user().getCustomerId() : null;
			
			// Zero ids become null before the query. For example, (CATEGORY_ID_COAT, 0L) is
			// queried as (coat id, null).
			type1 = type1 == 0 ? null: type1;
			type2 = type2 == 0 ? null : type2;
			
			count = mDao.getlistWithUserAndPublicCount(customerId, type1, type2);
			
			
			return count;
		}
			
		 protected void onPostExecute(Integer result) {
			 
			 super.onPostExecute(result);
			 // Runs on the UI thread and shows the count in parentheses, so 5 becomes "(5)".
			 tv.setText("(" + result + ")");
		 }
	}

	@Override
	public void onClick(View v) {
		// Each known button builds a BeanCategory from its SysConstant id and localized name. Any
		// other view id does nothing.
		BeanCategory category ;
		switch(v.getId()){
			case R.id.btn_category_acc:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_ACC);
				category.setCategoryName(getString(R.string.clothes_category_acc));
				gotoTypeContent(category);
				break;
			case R.id.btn_category_bag:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_BAG);
				category.setCategoryName(getString(R.string.clothes_category_bag));
				gotoTypeContent(category);
				break;
			case R.id.btn_category_pants:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_PANTS);
				category.setCategoryName(getString(R.string.clothes_category_pants));
				gotoTypeContent(category);
				break;
			case R.id.btn_category_skirt:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_SKIRT);
				category.setCategoryName(getString(R.string.clothes_category_skirt));
				gotoTypeContent(category);
				break;
			case R.id.btn_category_coat:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_COAT);
				category.setCategoryName(getString(R.string.clothes_category_coat));
				gotoTypeContent(category);
				break;
			case R.id.btn_category_shoes:
				category = new BeanCategory();
				category.setCategoryId(SysConstant.CATEGORY_ID_SHOES);
				category.setCategoryName(getString(R.string.clothes_category_shoes));
				gotoTypeContent(category);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置同步上传
	 * 设置：wifi下同步
	 * 何时同步
	 * 
	 * 1、判断设置是否需要同步
	 * 2、启动同步
	 */
	public void setSynWifiUpload(){
		// Only SecurityException is caught here; startService can throw it.
		try{
			BeanPara syn = getSynFromDB();
			// Sync starts only when the stored value is exactly "1" and wifi is connected at this
			// moment.
			if(syn.getParavalue().equals("1") && new NetWorkInterceptor().isWifiConnected(getActivity())){
				Log.i("FPageWardrobe", "开始同步：");
				// The service is started from the application context rather than from the
				// activity.
				Context ctx = getActivity().getApplicationContext();
				Intent intent = new Intent(ctx, ServiceSync.class);
				ctx.startService(intent);
			}else{
				Log.i("FPageWardrobe", "非同步状态");
			}
		}catch(SecurityException e){
			Log.w("FPageWardrobe", "同步时发生异常", e);
			e.printStackTrace();
		}
	}
	
	private BeanPara getSynFromDB() {
		// Reads the "wifi_sync_cloth" parameter through DaoPara.getLatestUser.
		return new DaoPara(App.appContext).getLatestUser("wifi_sync_cloth");
	}

	@Override
	public Loader<ArrayList<BeanMatch>> onCreateLoader(int id, Bundle args) {
		
		// The loader is built on the application context.
		LoaderMatch loader = new LoaderMatch(getActivity().getApplicationContext());
		loader.setUseReceiver(true);
		return loader;
	}
	
	protected void gotoAddMacthPage(){
		Intent addMatch = new Intent(getActivity().getApplicationContext(), PageMatchClothAdd.class);
		startActivity(addMatch);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<BeanMatch>> loader,
			ArrayList<BeanMatch> data) {
		UtilLog.i("FPageWardrobe", "onLoadFinished data size:" + data.size());
		if(data.size() >= 0){
			// Every finished load makes a fresh adapter for the new list and attaches it,
			// replacing the adapter that was there before.
			mAdapterMatch = new AdapterMatch(App.appContext);
			mAdapterMatch.setmData(data);
			matchList.setAdapter(mAdapterMatch);
		}else{
			headerCount++;
		}
	}

	/**
	 * Nothing is released on reset; the current adapter keeps its list.
	 */
	@Override
	public void onLoaderReset(Loader<ArrayList<BeanMatch>> loader) {
		
	}
}

/*
 * Shows the users the signed-in user follows, loaded once when the fragment's views are found.
 * findView binds the list, the loading layout and the empty-hint stub, then starts LoadDatasTask,
 * which fetches all the user's attentions off the main thread. Its onPostExecute keeps records
 * whose target is a CustomerDTO and whose attention id differs from the current user id. It
 * appends them to datas and binds the adapter, or shows the empty hint when none remain. The
 * scroll listener is registered, but its callbacks do nothing.
 */
package com.mm.social.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.adapter.AdapterSocial;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的关注魅力达人(用户)
 */
public class FPageMyAttentionUser extends FPageBase implements AbsListView.OnScrollListener{
	/**
	 * Holds the attention id of the last kept record after a successful load; the request in
	 * loadSocialDatas sends Long.MAX_VALUE, not this value.
	 */
	private Long lastAttentionId;
	private LoadDatasTask loadDatasTask;
	private View emptyView;
	private AdapterSocial adapterSocial;
	private LinearLayout loading;
	private ViewStub stub_emptyHint;
	private ListView my_social_lv;
	/**
	 * Collects every kept record across loads and serves as the adapter's data.
	 */
	private LinkedList<AttentionDTO> datas = new LinkedList<AttentionDTO>();
	private LoadMoreData loadMoreObj;
	public static String KEY_LOADMOREOBJ = "loadMoreObj";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		Bundle exterd = intent.getExtras();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.my_social;
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(PageBase pb) {
		super.setTitle(pb);
		pb.titleReset();
		pb.titleSetText("我关注的魅力达人");
		pb.titleSetLeftBackButton();
	}
	
	@Override
	protected void findView(View rootView) {
		// The load started at the end of this method needs loading, the adapter and the stub in
		// its callbacks, so they are assigned first.
		loading = (LinearLayout) rootView.findViewById(R.id.loading_lay);
		my_social_lv = (ListView) rootView.findViewById(R.id.my_social_lv);

		adapterSocial = new AdapterSocial(getActivity());
		stub_emptyHint = (ViewStub) rootView.findViewById(R.id.stub_emptyHint);
		loadSocialDatas(true);
	}

	@Override
	protected void setListener() {
		my_social_lv.setOnScrollListener(this);
	}

	/**
	 * 回收
	 */
	@Override
	public void onDestroy() {
		// Drops the base class's root view reference; System.gc() is only a request to the VM.
		super.onDestroy();
		rootView = null;//根视图回收
		System.gc();
	}
	
	
	/****************OnScrollListner START*************************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/****************OnScrollListner END*************************/

	private void loadSocialDatas(boolean isShowLoading) {
		loadDatasTask = new LoadDatasTask(isShowLoading) {
			// Runs on the main thread once the request finishes; isShowLoading is the enclosing
			// method's argument, matching the flag the task used to show the loading layout.
			protected void onPostExecute(com.mm.dto.RestResult result) {
				super.onPostExecute(result);
				if (isShowLoading)
					UtilLoading.hideLoading(loading);
				if (result != null) {
					@SuppressWarnings("unchecked")
					List<AttentionDTO> attnDatas = (List<AttentionDTO>) result.getResult("attentions");
					
					// 只保留关注对象为用户的记录
					List<AttentionDTO> FilterDTOList=new ArrayList<AttentionDTO>();
					// Each record has its own try block, so a record that throws is skipped while
					// the rest are still checked.
					for(int i=0;i<attnDatas.size();i++){
						try {
							// The nested ifs keep a record only if its target is a CustomerDTO and
							// its attention id differs from the current user id; for example, 10
							// records with 4 customer targets, one carrying the user's own id,
							// keep 3.
							if(attnDatas.get(i).getTarget() instanceof CustomerDTO)
								if(LoginManager.getCurrentUserId()!=attnDatas.get(i).getAttentionId())
								FilterDTOList.add(attnDatas.get(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					attnDatas=FilterDTOList;
					if (attnDatas != null && attnDatas.size() > 0) {
								lastAttentionId = attnDatas.get(attnDatas.size() - 1).getAttentionId();
						datas.addAll(attnDatas);
						
						adapterSocial.setAttentedFlag(true);
						adapterSocial.setmData(datas);
						my_social_lv.setAdapter(adapterSocial);
					} else {
						// ViewStub.inflate works only once, so the inflated view is cached and
						// later empty loads only make it visible again.
						if (emptyView == null) {
							emptyView = stub_emptyHint.inflate();//实例化
							((TextView) emptyView.findViewById(R.id.nodata_hint_tx)).setText("亲，您还没有关注过魅力达人哦！赶紧去  魅力秀 关注吧~~");
						}
						stub_emptyHint.setVisibility(View.VISIBLE);
					}
				} else {
					UtilDialog.showToast("加载数据失败");
				}
			}
		};
		// Every request from this fragment passes Long.MAX_VALUE as the second argument.
		loadDatasTask.execute(Long.MAX_VALUE);
	}

	/**
	 * Stores the loading flag so that onPreExecute, on the main thread before the request, can
	 * decide whether to show the loading layout.
	 */
	class LoadDatasTask extends AsyncTask<Long, Integer, RestResult> {
		private boolean isShowLoaing = false;

		public LoadDatasTask(boolean isShowLoaing) {
			super();
			this.isShowLoaing = isShowLoaing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowLoaing)
				UtilLoading.showLoading(loading);
		};

		@Override
		protected RestResult doInBackground(Long... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(LoginManager.getCurrentUserId(), params[0]);

				// An exception or an unsuccessful response both reach onPostExecute as null, which
				// shows the failure toast.
				if (result != null && result.isSuccess()) {
					return result;
				}
			} catch (Exception e) {
				UtilLog.w("FPagePerson", "加载数据失败", (Throwable) e);
				e.printStackTrace();
			}
			return null;
		}
	}
	
	
}

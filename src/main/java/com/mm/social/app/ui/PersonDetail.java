/*
 * Shows another customer's profile: a header with background, face, nickname, signature, counts
 * and a follow toggle, above a pull-to-refresh list of that customer's shows. displayContent fills
 * the header from the AttentionDTO and CustomerDTO extras. The list's refresh and load-more
 * callbacks run LoaderShowDatasTask after a one-second delay, which replaces or appends to datas,
 * the list the adapter displays. The follow toggle flips attentionFlag and the header at once,
 * then AttentionTask sends the add or cancel call and restores the earlier state if it fails. Taps
 * on the fans or follows counts open MySocial with a LoadSocialData, and taps on a show open
 * PageShowContent, whose returned like and comment counts are copied into the matching item.
 */
package com.mm.social.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.api.AttentionTargetType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterShow;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import me.maxwin.view.XListView;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class PersonDetail extends PageBase implements XListView.IXListViewListener {
	private View headView;
	private ImageView person_bg; // 背景图片
	private ImageView person_face;// 头像
	private TextView person_nickname;// 昵称
	private TextView person_signature;// 签名
	private TextView showCount; // 秀秀数量
	private TextView fansCount;// 粉丝数量
	private TextView attentionCount;// 关注数量
	private LinearLayout fans_layout;// 粉丝
	private LinearLayout attention_layout;// 关注
	private RelativeLayout attentionLay;
	private ImageView attention_icon;
	private TextView attention_txt;
	private XListView xListView;
	private AdapterShow xListAdapter;
	private Handler mHandler;
	/**
	 * Counts and follow state for the shown customer, read from the launch extras; the header is
	 * filled only when both this and custDto are present.
	 */
	private AttentionDTO attnDto;

	// 参数
	public static final String KEY_TITLE = "title";
	public static final String KEY_CUSTDTO = "custDto";
	public static final String KEY_ATTNDTO = "attnDto";
	private String title;
	/**
	 * The customer shown by this page. The tasks read it at the moment they run; LoadSocialData
	 * is given its own reference.
	 */
	private CustomerDTO custDto;
	/**
	 * Backing list of the show feed, handed to the adapter in findView; each change is followed by
	 * notifyDataSetChanged. Refresh replaces its contents and load-more appends to its end.
	 */
	private LinkedList<ShowDTO> datas = new LinkedList<ShowDTO>();
	private LoaderShowDatasTask loaderShowDatasTask;
	/**
	 * Paging key for LoaderShowDatasTask: null fetches from the start, otherwise it holds the
	 * createDate of the last held show. Being static, it is one value for every instance of this
	 * page.
	 */
	private static Date lastDate;
	private AttentionTask attentionTask;

	/**
	 * Request code for opening PageShowContent; onActivityResult applies updates only when that
	 * page answers with VIEWSHOW_RESULT_CODE.
	 */
	public static final int VIEWSHOW_REQUEST_CODE = 3;
	public static final int VIEWSHOW_RESULT_CODE = 4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_detail_page);
		init();
	};

	/**
	 * Order matters: findView creates the views that setListener and displayContent use.
	 */
	public void init() {
		findView();
		setListener();
		displayContent();
		setTitle();
	}
	
	public void findView() {
		headView = View.inflate(getApplicationContext(),
				R.layout.person_detail_head, null);
		person_bg = (ImageView) headView.findViewById(R.id.person_bg);
		person_face = (ImageView) headView.findViewById(R.id.person_face);
		person_nickname = (TextView) headView
				.findViewById(R.id.person_nickname);
		person_signature = (TextView) headView
				.findViewById(R.id.person_signature);
		showCount = (TextView) headView.findViewById(R.id.show_detail_likeNum);
		fansCount = (TextView) headView.findViewById(R.id.person_fansCount_tv);
		attentionCount = (TextView) headView
				.findViewById(R.id.person_attentionCount_tv);
		fans_layout = (LinearLayout) headView
				.findViewById(R.id.person_fans_layout);
		attention_layout = (LinearLayout) headView
				.findViewById(R.id.person_attention_layout);
		attentionLay = (RelativeLayout) headView.findViewById(R.id.attention_lay);
		attention_txt  = (TextView) attentionLay.findViewById(R.id.attention_txt);
		attention_icon = (ImageView) attentionLay.findViewById(R.id.attention_icon);

		// headView is added as a list header, so list positions are offset from datas indexes (see
		// onItemClick).
		xListView = (XListView) findViewById(R.id.person_show_list);
		xListView.addHeaderView(headView);
		xListAdapter = new AdapterShow(getApplicationContext());
		xListAdapter.setmData(datas);
		xListView.setAdapter(xListAdapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
	}
	
	public void setListener() {
		
		attentionLay.setOnClickListener(onAttention);

		xListView.setOnItemClickListener(onItemClickListener);

		fans_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonDetail.this, MySocial.class);
				intent.putExtra(MySocial.KEY_TITLE, custDto.getNickName() + "的粉丝");
				intent.putExtra(MySocial.KEY_FROM, MySocial.KEY_VALUE_MY_FANS);
				// Passing true makes LoadSocialData list the customers following this one; the
				// follows button passes false.
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(
						true, custDto));
				startActivity(intent);
			}
		});

		attention_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonDetail.this, MySocial.class);
				intent.putExtra(MySocial.KEY_TITLE, custDto.getNickName() + "的关注");
				intent.putExtra(MySocial.KEY_FROM,
						MySocial.KEY_VALUE_MY_ATTENTIONS);
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(
						false, custDto));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * True when the current user follows the shown customer; set from attnDto in displayContent
	 * and flipped by onAttention before the server has answered.
	 */
	private boolean attentionFlag = false;
	/**
	 * 关注或取消关注事件
	 */
	private View.OnClickListener onAttention = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// These are looked up by id through the activity rather than taken from the fields,
			// and hide the fields of the same name inside this method.
			TextView attention_txt = (TextView) findViewById(R.id.attention_txt);
			ImageView attention_icon = (ImageView) findViewById(R.id.attention_icon);
			
			if (attentionFlag) {
				attentionFlag = false;
				attentionLay.setBackgroundColor(getResources().getColor(
						R.color.green4));
				//关注
				attention_txt.setText(R.string.follow_txt);
				App.imageLoader.displayImage(
						"drawable://2130837758", attention_icon);
			} else {
				attentionFlag = true;
				attentionLay.setBackgroundColor(getResources().getColor(
						R.color.gray));
				//取消关注
				attention_txt.setText(R.string.unfollow_txt);
				App.imageLoader.displayImage(
						"drawable://2130837757", attention_icon);
			}
			// The flag as set by this tap, captured so that a failure restores the state from
			// before the tap even if a later tap has changed attentionFlag.
			final boolean requested = attentionFlag;
			attentionTask = new AttentionTask() {
				@Override
				protected void onPostExecute(RestResult result) {
					// Only success is reported. On a null or failed result the state and look
					// from before the tap are restored.
					if (result != null && result.isSuccess()) {
						UtilDialog.showToast("操作成功");
					} else {
						attentionFlag = !requested;
						showAttentionState();
					}
				};
			};
			// True asks AttentionTask to add the follow, false to cancel it.
			attentionTask.execute(attentionFlag);
		}
	};
	
	private void setTitle() {
		titleSetLeftBackButton();
	}

	/**
	 * Redraws the follow button from attentionFlag: not following gives the green follow look,
	 * following the gray unfollow look; used to undo a failed toggle.
	 */
	private void showAttentionState() {
		if (!attentionFlag) {
			attentionLay.setBackgroundColor(getResources().getColor(R.color.green4));
			attention_txt.setText(R.string.follow_txt);
			App.imageLoader.displayImage("drawable://2130837758", attention_icon);
		} else {
			attentionLay.setBackgroundColor(getResources().getColor(R.color.gray));
			attention_txt.setText(R.string.unfollow_txt);
			App.imageLoader.displayImage("drawable://2130837757", attention_icon);
		}
	}

	public void displayContent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			title = bundle.getString(KEY_TITLE);
			attnDto = (AttentionDTO) bundle.get(KEY_ATTNDTO);
			custDto = (CustomerDTO) bundle.get(KEY_CUSTDTO);
			if (attnDto != null && custDto != null) {
				String nickName = custDto.getNickName();
				String signature = custDto.getSignature();
				String bgPath = custDto.getBgPath();
				String facePath = custDto.getFacePath();
				if (bgPath != null) {
					// Appends a fixed size query (w 360, h 210) to the full background URL.
					String url = UtilUrl.getFullImageUrl(bgPath)
							+ "?imageView2/0/w/360/h/210";
					App.imageLoader.displayImage(url, person_bg);
				}
				if (facePath != null) {
					App.imageLoader.displayImage(UtilUrl
							.getFullImageUrlWithWidth2(facePath,
									Integer.valueOf(60)), person_face);
				}
				if (nickName != null) {
					person_nickname.setText(nickName);
					// The page title is built from the title extra, not from the nickname, and is
					// only set when a nickname exists.
					titleSetText(title + "的主页");
				}
				if (signature != null) {
					person_signature.setText(signature);
				}
				showCount.setText("共上传" + attnDto.getShowCount() + "个秀秀");
				fansCount.setText("" + attnDto.getFanCount());
				attentionCount.setText("" + attnDto.getAttentCount());
				attentionFlag = attnDto.isAttented();
				if (!attentionFlag) {//关注
					attentionLay.setBackgroundColor(getResources().getColor(
							R.color.green4));
					attention_txt.setText(R.string.follow_txt);
					App.imageLoader.displayImage(
							"drawable://2130837758", attention_icon);
				} else {//取消关注
					attentionLay.setBackgroundColor(getResources().getColor(
							R.color.gray));
					attention_txt.setText(R.string.unfollow_txt);
					App.imageLoader.displayImage(
							"drawable://2130837757", attention_icon);
				}
			}
		}
		// With no shows held yet, the list is put into its header refreshing state on first
		// display.
		if (datas.size() == 0) {
			xListView.setHeaderRefreshing();
		}
	}

	private String lastRefreshTime;

	/**
	 * Ends both the pull-down and the pull-up indicators.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The first refresh labels the time as 刚刚; later ones show the current minute as
		// yyyy-MM-dd HH:mm.
		if (TextUtils.isEmpty(lastRefreshTime)) {
			lastRefreshTime = "刚刚";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastRefreshTime = sdf.format(new Date());
		}
		xListView.setRefreshTime(lastRefreshTime);
		// The handler is created lazily and shared by refresh and load-more; onDestroy clears its
		// queue.
		if (mHandler == null) mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadShowDatas(false);
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		if (mHandler == null) mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sets the paging key to the createDate of the last held show; with an empty list
				// the earlier lastDate is used as it stands.
				if (!datas.isEmpty()) {
					lastDate = datas.get(datas.size() - 1).getCreateDate();
				}
				loaderShowDatasTask = new LoaderShowDatasTask() {
					@Override
					protected void onPostExecute(
							ArrayList<ShowDTO> result) {
						// This appends the next page. An empty or null result counts as the end:
						// pull-up loading is turned off until a refresh turns it back on. A network
						// error leaves it on.
						if (result != null && result.size() > 0) {
							for (int i = 0; i < result.size(); i++) {
								datas.addLast(result.get(i));
							}
							xListView.setPullLoadEnable(true);
							xListAdapter.notifyDataSetChanged();
						} else if (!failed) {
							xListView.setPullLoadEnable(false);
							UtilDialog.showToast("~ 亲,木有了 ~");
						}
						onLoad();
					}
				};
				registerTask(loaderShowDatasTask).execute();
			}
		}, 1000);
	}

	@SuppressWarnings("unchecked")
	public void loadShowDatas(boolean isShowLoading) {
		// Clearing the paging key makes the task fetch the first page; after several load-more
		// pages it would otherwise still point at the last show loaded.
		lastDate = null;
		loaderShowDatasTask = new LoaderShowDatasTask() {
			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				// A non-empty result replaces the whole list and re-enables pull-up loading that
				// onLoadMore may have turned off; an empty or null result leaves the current list
				// shown.
				if (result != null && result.size() > 0) {
					datas.clear();
					for (int i = 0; i < result.size(); i++) {
						datas.addLast(result.get(i));
					}
					xListView.setPullLoadEnable(true);
					xListAdapter.notifyDataSetChanged();
				} else {
					UtilDialog.showToast("~ 亲,已更新到最新了 ~");
				}
				xListView.stopRefresh();
			}
		};
		registerTask(loaderShowDatasTask).execute();
	}

	/**
	 * 点击事件
	 */
	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, long id) {
			Log.v("onItemClick", "position:" + position + ",xListAdapter.size="
					+ xListAdapter.getmData().size());
			// Position 2 maps to index 0 because the rows before it are header rows, headView
			// among them; positions outside the data are ignored.
			int index = position - 2;
			if (index >= 0 && index < xListAdapter.getmData().size()) {
				ShowDTO dto = xListAdapter.getmData().get(index);
				Intent intent = new Intent(getApplicationContext(),
						PageShowContent.class);
				intent.putExtra("data_index", index);
				intent.putExtra("data_showDto", dto);
				startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
			}
		}
	};

	/**
	 * 页面跳转Activity回来后的回调方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VIEWSHOW_REQUEST_CODE
				&& resultCode == VIEWSHOW_RESULT_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				int index = bundle.getInt("data_index");
				int likeCount = bundle.getInt("likeCount");
				int commentCount = bundle
						.getInt("commentCount");
				// The returned index is checked against datas, so an index outside the list gives
				// no update.
				ShowDTO dto = index >= 0 && index < datas.size() ? datas.get(index) : null;
				boolean updateData = false;
				// The item and adapter are touched only when a count differs, e.g. 5 likes held
				// and 6 returned.
				if (dto != null) {
					APIExtraInfo apiExtraInfo = dto.getApiExtraInfo();
					if (apiExtraInfo.getLikeCount() != likeCount
							|| apiExtraInfo.getCommentCount() != commentCount) {
						updateData = true;
					}
					if (updateData) {
						apiExtraInfo.setLikeCount(likeCount);
						apiExtraInfo.setCommentCount(commentCount);
						dto.setApiExtraInfo(apiExtraInfo);
						xListAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping queued runnables keeps a delayed refresh or load-more from starting after
		// destroy; an unfinished load task is cancelled too.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (loaderShowDatasTask != null) {
			if (loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
				loaderShowDatasTask.cancel(true);
			}
			loaderShowDatasTask = null;
		}
		System.gc();
	}

	/**
	 * Fetches shows of custDto's customer as seen by the logged-in user, paged by lastDate. failed
	 * is set on the worker thread and read in onPostExecute, so load-more can tell an unsuccessful
	 * call from an empty page.
	 */
	class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>> {
		boolean failed = false;
		@SuppressWarnings("unchecked")
		protected ArrayList<ShowDTO> doInBackground(Long... params) {
			ArrayList<ShowDTO> result = null;
			try {
				RestResult rest = UtilRMI
						.getFashionAPI()
						.listShowByCustId(
								LoginManager.getCurrentUserId(),
								custDto.getCustomerId(),
								null,
								lastDate);
				// A null rest throws here and is caught below, which also counts as failed.
				failed = !rest.isSuccess();
				// The list comes from the showDtoList entry of the result; a null here is handled
				// by callers like an empty page.
				result = (ArrayList<ShowDTO>) rest.getResult("showDtoList");
			} catch (Exception e) {
				failed = true;
				UtilLog.w(
						"FPageShow",
						"加载新的秀秀数据时发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}
	
	/**
	 * 加载粉丝或关注数据
	 */
	static class LoadSocialData implements LoadMoreData, Serializable {

		private static final long serialVersionUID = 1L;
		
		private boolean loadFanData = false;
		
		private CustomerDTO custDto;
		
		public LoadSocialData(boolean loadFanData){
			this.loadFanData = loadFanData;
		}

		LoadSocialData(boolean loadFanData, CustomerDTO custDto){
			this(loadFanData);
			this.custDto = custDto;
		}

		@Override
		public RestResult loadSocialDatas(Long lastAttentionId) {
			RestResult result = null;
			if(!loadFanData){
				result = UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(
						custDto.getCustomerId(), lastAttentionId);
			}else{
				result = UtilRMI.getFashionAPI().listAllAttentionsOfAttentionTarget(
						custDto.getCustomerId(), AttentionTargetType.CUSTOMER,
						lastAttentionId);
			}
			return result;
		}

	}
	
	/**
	 * Sends the follow change from the logged-in user to the shown customer: params[0] true adds
	 * it, false cancels it. Any exception is logged and yields null, which onAttention's handler
	 * treats as failure.
	 */
	class AttentionTask extends AsyncTask<Boolean, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null;
			try {
				AttentionDTO attDto = new AttentionDTO();
				attDto.setCustomer(new CustomerDTO(LoginManager
						.getCurrentUserId()));
				attDto.setTarget(new CustomerDTO(custDto.getCustomerId()));
				if (params[0]) {
					result = UtilRMI.getFashionAPI().addAttention(attDto);
				} else {
					result = UtilRMI.getFashionAPI().cancleAttention(attDto);
				}
			} catch (Exception e) {
				UtilLog.w("FPageShow", "操作失败,发生网络错误" + e.getMessage(), e);
			}
			return result;
		}

	}

}

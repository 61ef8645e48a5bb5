/*
 * Shows a pull-to-refresh, load-more list of shows from accounts the current user follows, under a
 * header that holds an image and a row of up to four hot accounts. findView inflates the header,
 * measures its image and wires the list, adapter and listeners. onRefresh reloads the first page
 * of shows and the hot accounts; onLoadMore appends further pages. Paging runs through the static
 * lastDate: it is reset to null for a first page and set to the create date of the last loaded
 * show afterwards. Tapping a show opens PageShowContent for a result, and onActivityResult writes
 * like and view counts, or a deletion, back into the list by index.
 */
package com.mm.social.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mm.api.APIExtraInfo;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageFindInterested;
import com.mm.social.app.ui.PageShowContent;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.ui.adapter.AdapterShow;
import com.mm.social.app.util.UtilDate;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.mm.social.app.view.imageview.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

public class FPageShowAttent extends FPageBase implements XListView.IXListViewListener {

	private XListView xListView;
	private RoundImageView btn_top;
	private ViewStub stub_emptyHint;
	private View emptyView;

	/**
	 * Paging cursor read by every LoaderShowDatasTask when its request runs. Null asks for the
	 * first page; otherwise it holds the create date of the last show in datas_attent. Being
	 * static, it is shared by all instances of this fragment.
	 */
	private static Date lastDate;
	
	/**
	 * Formatted "yyyy-MM-dd HH:mm" time of the previous refresh; onRefresh turns it into a
	 * difference for the header label and then overwrites it with the current time.
	 */
	private String lastRefreshTime;

	private AdapterShow adapterShow;

	private LinearLayout showattentlayout;// 热门达人栏
	private LinearLayout hot_person1_lay;
	private LinearLayout hot_person2_lay;
	private LinearLayout hot_person3_lay;
	private LinearLayout hot_person4_lay;
	private RoundImageView personface1;
	private RoundImageView personface2;
	private RoundImageView personface3;
	private RoundImageView personface4;
	private TextView personname1;
	private TextView personname2;
	private TextView personname3;
	private TextView personname4;
	private CheckBox btn_focus1;
	private CheckBox btn_focus2;
	private CheckBox btn_focus3;
	private CheckBox btn_focus4;

	private PageFindInterested.RefreshTask refreshTask;
	private AttentionTask attentionTask;

	private LoadTopHotCustomerTask loadCustTask;
	private LoaderShowDatasTask loaderShowDatasTask;

	/**
	 * The one list handed to adapterShow; loads change it in place, so the adapter sees changes
	 * after notifyDataSetChanged. Its indices are the "data_index" values sent to and returned
	 * from PageShowContent.
	 */
	private LinkedList<ShowDTO> datas_attent = new LinkedList<ShowDTO>();

	/**
	 * Count of list positions ahead of the first show; onItemClickListener subtracts it, so
	 * position 2 maps to datas_attent index 0.
	 */
	private int cutHeadCount = 2;
	
	public static final int VIEWSHOW_REQUEST_CODE = 3;
	/**
	 * PageShowContent must return 4 with request code 3 for onActivityResult to apply count
	 * changes.
	 */
	public static final int VIEWSHOW_RESULT_CODE = VIEWSHOW_REQUEST_CODE + 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.show_tab_page;
	}

	/**
	 * 设置XListView监听器
	 */

	private PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			// Example: a tap at position 5 opens the show at index 3; taps on rows above the shows
			// give a negative location and are ignored.
			int location = position - cutHeadCount;
			if (location >= 0 && location < adapterShow.getmData().size()) {
				ShowDTO showDTO = adapterShow.getmData().get(location);
				Log.i("FPageShowAttent", "location==>" + location + ",showId==>" + showDTO.getShowId());

				Intent intent = new Intent(FPageShowAttent.this.getActivity().getApplicationContext(),
						PageShowContent.class);
				intent.putExtra("data_index", location);
				intent.putExtra("data_showDto", showDTO);
				getParentFragment().startActivityForResult(intent, VIEWSHOW_REQUEST_CODE);
			}
		}
	};

	@Override
	protected void findView(View root) {
		super.findView(root);
		stub_emptyHint = (ViewStub)root.findViewById(R.id.stub_emptyHint);
		btn_top = (RoundImageView) root.findViewById(R.id.broadside_top);
		xListView = (XListView) root.findViewById(R.id.show_list);

		// Inflated with the application context, and every hot-account view is looked up inside
		// this header rather than in root.
		View adView = View.inflate(FPageShowAttent.this.getActivity().getApplicationContext(),
				R.layout.fpageshowatteentionguider, null);

		// 广告
		ImageView showattentionguider = (ImageView) adView.findViewById(R.id.show_attention_guider);
		// Both decodes serve only to fill opts.outWidth and opts.outHeight with the image's pixel
		// size; the returned bitmaps are not kept.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_attention_guider, opts);
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		BitmapFactory.decodeResource(getResources(), R.drawable.fpage_show_attention_guider, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// The image's height is scaled so it spans the full screen width at its own aspect ratio.
		int h = calculateADHeight(width, height) + UtilDimen.dp2px(0);
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		showattentionguider.setLayoutParams(imagebtn_params);
		showattentionguider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 2.热门达人栏
		showattentlayout = (LinearLayout) adView.findViewById(R.id.showattentlayout);
		hot_person1_lay = (LinearLayout) adView.findViewById(R.id.hot_person1_lay);
		hot_person2_lay = (LinearLayout) adView.findViewById(R.id.hot_person2_lay);
		hot_person3_lay = (LinearLayout) adView.findViewById(R.id.hot_person3_lay);
		hot_person4_lay = (LinearLayout) adView.findViewById(R.id.hot_person4_lay);
		personface1 = (RoundImageView) adView.findViewById(R.id.personface1);
		personface2 = (RoundImageView) adView.findViewById(R.id.personface2);
		personface3 = (RoundImageView) adView.findViewById(R.id.personface3);
		personface4 = (RoundImageView) adView.findViewById(R.id.personface4);
		personname1 = (TextView) adView.findViewById(R.id.personname1);
		personname2 = (TextView) adView.findViewById(R.id.personname2);
		personname3 = (TextView) adView.findViewById(R.id.personname3);
		personname4 = (TextView) adView.findViewById(R.id.personname4);
		btn_focus1 = (CheckBox) adView.findViewById(R.id.btn_focus1);
		btn_focus2 = (CheckBox) adView.findViewById(R.id.btn_focus2);
		btn_focus3 = (CheckBox) adView.findViewById(R.id.btn_focus3);
		btn_focus4 = (CheckBox) adView.findViewById(R.id.btn_focus4);

		xListView.addHeaderView(adView, null, false);
		
		adapterShow = new AdapterShow(FPageShowAttent.this.getActivity()
				.getApplicationContext());
		adapterShow.setmData(datas_attent);
		xListView.setAdapter(adapterShow);
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setOnScrollListener(onScrollListener);
		
		btn_top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				xListView.smoothScrollToPosition(0);
			}
		});
	}
	
	/**
	 * Rounds to the nearest pixel. Example: a 720x200 image on a 1080-wide screen gives 1080 / 720
	 * * 200 + 0.5 = 300.5, cast down to 300.
	 */
	public int calculateADHeight(float width, float height) {
		int resHeight = (int) (App.screenWidth / width * height + 0.5f);
		return resHeight;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
		// An empty list puts the list header into its refreshing state; hot accounts are fetched
		// only when none are held, so returning to the page does not refetch them.
		if (datas_attent.size() == 0) {
			xListView.setHeaderRefreshing();
		}
		if (custList.size() == 0) {
			loadHotCustomer();
		}
	}

	private void loadHotCustomer() {
		// An unfinished earlier task is cancelled so only the newest result fills the row; a
		// cancelled AsyncTask does not run onPostExecute.
		if (loadCustTask != null && loadCustTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadCustTask.cancel(true);
		}
		
		loadCustTask = new LoadTopHotCustomerTask() {
			protected void onPostExecute(RestResult result) {
				super.onPostExecute(result);
				if (result != null && result.isSuccess()) {
					custList = (List<CustomerDTO>) result.getResult("customerDtos");
					if (custList != null) {
						FPageShowAttent.this.showattentlayout.setVisibility(View.VISIBLE);
						// All four slots are hidden and unchecked first, so a shorter list than
						// last time leaves no stale entries. Slots then fill in list order, and a
						// null entry leaves its slot hidden. Example: a list of size 2 shows slots
						// 1 and 2 only.
						hot_person1_lay.setVisibility(View.GONE);
						hot_person2_lay.setVisibility(View.GONE);
						hot_person3_lay.setVisibility(View.GONE);
						hot_person4_lay.setVisibility(View.GONE);
						btn_focus1.setChecked(false);
						btn_focus2.setChecked(false);
						btn_focus3.setChecked(false);
						btn_focus4.setChecked(false);
						int size = custList.size();
						try {
							// 顺序加载
							CustomerDTO custDto = null;
							if (size >= 1) {
								custDto = custList.get(0);
								if (custDto != null) {
									hot_person1_lay.setVisibility(View.VISIBLE);
									initHotCustomer(custDto, personface1, personname1, btn_focus1);
								}
							}
							if (size >= 2) {
								custDto = custList.get(1);
								if (custDto != null) {
									hot_person2_lay.setVisibility(View.VISIBLE);
									initHotCustomer(custDto, personface2, personname2, btn_focus2);
								}
							}
							if (size >= 3) {
								custDto = custList.get(2);
								if (custDto != null) {
									hot_person3_lay.setVisibility(View.VISIBLE);
									initHotCustomer(custDto, personface3, personname3, btn_focus3);
								}
							}
							if (size >= 4) {
								custDto = custList.get(3);
								if (custDto != null) {
									hot_person4_lay.setVisibility(View.VISIBLE);
									initHotCustomer(custDto, personface4, personname4, btn_focus4);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		loadCustTask.execute();

	}

	/**
	 * Fills one hot-account slot: the face image (a fixed drawable when the face path is empty),
	 * the nickname, the follow state from the account's extra info, and click handlers for
	 * following and opening the profile.
	 */
	private void initHotCustomer(final CustomerDTO custDto, RoundImageView faceImg, TextView nickNameTv,
			final CheckBox attnCkb) {
		if (TextUtils.isEmpty(custDto.getFacePath())) {
			App.imageLoader.displayImage("drawable://2130837703", faceImg);
		} else {
			App.imageLoader.displayImage(UtilUrl.getFullImageUrl(custDto.getFacePath()), faceImg);
		}

		nickNameTv.setText(custDto.getNickName());
		attnCkb.setChecked(custDto.getApiExtraInfo().isAttented());
		
		attnCkb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when onClick runs, so its new checked state is
				// the requested action: true calls addAttention, false calls cancleAttention for
				// the current user and this account.
				AttentionDTO attnDto = new AttentionDTO();
				attnDto.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
				attnDto.setTarget(new CustomerDTO(custDto.getCustomerId()));
				attentionTask = new AttentionTask(attnDto) {
					@Override
					protected void onPostExecute(RestResult result) {
						super.onPostExecute(result);
						// On success the list header is set refreshing so the followed shows can
						// change; on failure the toggle is flipped back to its state before the
						// click.
						if (result != null && result.isSuccess()) {
							UtilDialog.showToast("操作成功");
							xListView.setHeaderRefreshing();
						} else {
							attnCkb.setChecked(!attnCkb.isChecked());
						}
					}
				};
				attentionTask.execute(attnCkb.isChecked());
			}
		});
		faceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the account again before opening PersonDetail and copies its counts into
				// an AttentionDTO: fan count from the attent count and attent count from the idol
				// count. Nothing opens if the fragment is no longer attached.
				refreshTask = new PageFindInterested.RefreshTask(custDto.getCustomerId()) {
					@Override
					protected void onPostExecute(RestResult result) {
						super.onPostExecute(result);
						if (result != null && result.isSuccess() && getActivity() != null) {
							CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
							AttentionDTO attDto = new AttentionDTO();
							APIExtraInfo extraInfo = custDto.getApiExtraInfo();
							attDto.setAttented(extraInfo.isAttented());
							attDto.setShowCount(extraInfo.getShowCount());
							attDto.setFanCount(extraInfo.getAttentCount());
							attDto.setAttentCount(extraInfo.getIdolCount());

							Intent intent = new Intent(FPageShowAttent.this.getActivity().getApplicationContext(),
									PersonDetail.class);
							intent.putExtra("title", custDto.getNickName());
							intent.putExtra("attnDto", attDto);
							intent.putExtra("custDto", custDto);
							startActivity(intent);
						}
					}
				};
				refreshTask.execute();
			}
		});
	}

	/**
	 * 返回数据处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilLog.i("FPageShowAttent", "onActivityResult ==> requestCode=" + requestCode +",resultCode="+resultCode);
		if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == VIEWSHOW_RESULT_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int dataIndex = extras.getInt("data_index");
				int likeCount = extras.getInt("likeCount");
				int viewCount = extras.getInt("viewCount");
				// The index is bounds-checked because the list may have been refreshed while the
				// show page was open.
				ShowDTO showDto = dataIndex >= 0 && dataIndex < datas_attent.size() ? datas_attent.get(dataIndex) : null;
				UtilLog.i("FPageShowAttent", "likeCount==>" + likeCount + ",viewCount=" + viewCount);
				if (showDto != null) {
					APIExtraInfo info = showDto.getApiExtraInfo();
					UtilLog.i("FPageShowAttent", "LikeNum==>" + info.getLikeCount() + ",ViewNum=" + info.getViewCount());
					boolean isUpdate = false;
					if (info.getLikeCount() != likeCount || info.getViewCount() != viewCount) {
						isUpdate = true;
					}
					if (isUpdate) {
						// The liked flag follows the direction of the change. Example: stored 10
						// likes, returned 11 sets liked; returned 9 clears it; equal likes with a
						// new view count keeps the flag.
						if (likeCount > info.getLikeCount()) {
							info.setLiked(true);
						} else if (likeCount < info.getLikeCount()) {
							info.setLiked(false);
						}
						info.setLikeCount(likeCount);
						info.setViewCount(viewCount);
						showDto.setApiExtraInfo(info);
						adapterShow.notifyDataSetChanged();
					}
				}
			}
		} else if (requestCode == VIEWSHOW_REQUEST_CODE && resultCode == PageShowContent.DELETE_SHOWDTO_RESCODE) {
			// 秀秀已被删除
			Bundle extras = data.getExtras();
			if(extras != null) {
				int dataIndex = extras.getInt("data_index");
				// Removes the deleted show by its index; without extras the index is unknown, so
				// the first page is reloaded instead.
				if (dataIndex >= 0 && dataIndex < datas_attent.size()) datas_attent.remove(dataIndex);
				adapterShow.notifyDataSetChanged();
			} else {
				loadShowDatas();
			}
		}
	}

	/**
	 * 停止刷新，底部停止加载，刷新页面
	 */
	private void onLoad() {
		// Ends both the header and footer indicators; each load's onPostExecute calls it last.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * 下拉刷新时调用接口
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		// The first refresh labels the header with the current time; later ones show
		// UtilDate.difference from the previous refresh. A parse failure leaves the stored string
		// as the label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (TextUtils.isEmpty(lastRefreshTime)) {
			lastRefreshTime = sdf.format(new Date());
		} else {
			try {
				lastRefreshTime = UtilDate.difference(sdf.parse(lastRefreshTime), new Date());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		xListView.setRefreshTime(lastRefreshTime);
		lastRefreshTime = sdf.format(new Date());

		// A pull-to-refresh reloads both the shows and the hot-account row.
		loadShowDatas();
		loadHotCustomer();
	}

	/**
	 * 重新加载第一页数据
	 */
	public void loadShowDatas() {
		// Cleared before the task starts so the background request asks for the first page.
		lastDate = null;//每次重新加载从null开始
		if (loaderShowDatasTask != null && loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
			loaderShowDatasTask.cancel(true);
		}

		loaderShowDatasTask = new LoaderShowDatasTask() {
			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				// A null result from a failed request keeps the list and its cursor. An empty one
				// clears the list, disables load-more and shows the empty hint.
				if (result == null) {
					if (!datas_attent.isEmpty()) {
						lastDate = datas_attent.getLast().getCreateDate();
					}
				} else if (result.size() > 0) {
					datas_attent.clear();
					datas_attent.addAll(result);
					
					// The cursor moves to the last show so the next load-more continues from it.
					lastDate = datas_attent.get(datas_attent.size() - 1)
							.getCreateDate();
					adapterShow.setmData(datas_attent);
					stub_emptyHint.setVisibility(View.GONE);
					xListView.setPullLoadEnable(true);
					// A successful reload turns load-more back on, also in ispullLoadEnble for the
					// scroll listener.
					ispullLoadEnble = true;
				} else {
					datas_attent.clear();
					adapterShow.setmData(datas_attent);
					xListView.setPullLoadEnable(false);
					// A ViewStub can be inflated only once, so the inflated view is kept; after
					// that, setVisibility on the stub acts on the inflated view.
					if(emptyView == null) {
						emptyView = stub_emptyHint.inflate();
					}
					stub_emptyHint.setVisibility(View.VISIBLE);
					UtilDialog.showToast("~ 亲,木有数据了 ~");
				}
				adapterShow.notifyDataSetChanged();
				onLoad();
			}
		};
		loaderShowDatasTask.execute();
	}

	@Override
	public void onLoadMore() {
		// Load-more is skipped while any show load, including a refresh, is still running; only
		// the footer indicator is stopped.
		if (loaderShowDatasTask != null && loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
			xListView.stopLoadMore();
			return;
		}
		loaderShowDatasTask = new LoaderShowDatasTask() {

			@Override
			protected void onPostExecute(ArrayList<ShowDTO> result) {
				if (result != null && result.size() > 0) {
					datas_attent.addAll(result);
					// adapterShow holds datas_attent, so this is the create date of the show just
					// appended.
					lastDate = adapterShow.getmData().getLast().getCreateDate();
					adapterShow.notifyDataSetChanged();
				} else {
					// A null or empty page ends paging: load-more is disabled and ispullLoadEnble
					// set false so the scroll listener shows its toast.
					xListView.setPullLoadEnable(false);
					ispullLoadEnble = false;
					UtilDialog.showToast("~ 亲,木有了 ~");
				}
				onLoad();
			}
		};
		loaderShowDatasTask.execute();
	}

	/**
	 * 加载关注的秀秀数据
	 */
	class LoaderShowDatasTask extends AsyncTask<Long, Integer, ArrayList<ShowDTO>> {

		@Override
		protected ArrayList<ShowDTO> doInBackground(Long... params) {
			ArrayList<ShowDTO> result = null;
			try {
				UtilLog.i("FPageShowAttent", "LoaderShowDatasTask ==> lastDate=" + String.valueOf(lastDate));
				// Asks for the current user's followed shows, passing lastDate as it stands when
				// the request runs on the background thread.
				RestResult dtoResult = UtilRMI.getFashionAPI().listMyAttentionShows(
						LoginManager.getCurrentUserId(), null, lastDate, null);
				// Any exception, including a failed request, leaves the result null. A refresh
				// keeps the shown list on null, while load-more treats it as no data.
				result = (ArrayList<ShowDTO>) dtoResult.getResult("showDtoList");
			} catch (Exception e) {
				UtilLog.w("FPageShow", "加载关注秀秀数据时发生网络错误" + e.getMessage(), e);
			}
			return result;
		}
	}

	/**
	 * Sends one show through addShow and returns the server result, or null on any exception.
	 */
	class SaveShowTask extends AsyncTask<ShowDTO, Integer, RestResult> {
		@Override
		protected RestResult doInBackground(ShowDTO... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().addShow(params[0]);
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "发布秀秀失败" + e.getMessage(), e);
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 推荐达人
	 */
	List<CustomerDTO> custList = new ArrayList<CustomerDTO>();

	/**
	 * 热门达人查询类
	 */
	class LoadTopHotCustomerTask extends AsyncTask<Object, Object, RestResult> {
		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				// Asks for at most four accounts, one for each header slot.
				result = UtilRMI.getFashionAPI().listTopByHotStatistics(LoginManager.getCurrentUserId(), 4);
			} catch (Exception e) {
				UtilLog.w("FPageShowAttent", "查询达人异常", e);
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 关注或取消关注
	 */
	class AttentionTask extends AsyncTask<Boolean, Integer, RestResult> {
		private AttentionDTO attDto;

		public AttentionTask(AttentionDTO attDto) {
			this.attDto = attDto;
		}

		@Override
		protected RestResult doInBackground(Boolean... params) {
			RestResult result = null;
			try {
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

	/**
	 * Mirrors whether load-more is enabled, so the scroll listener knows when to report the end of
	 * the list.
	 */
	boolean ispullLoadEnble = true;
	/**
	 * toastshowtime1 is the latest time the bottom was reached and toastshowtime2 the last time
	 * the end toast was shown.
	 */
	Date toastshowtime1 = null;
	Date toastshowtime2 = null;

	XListView.OnXScrollListener onScrollListener = new XListView.OnXScrollListener() {
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			switch (scrollState) {
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 停止滚动
				App.imageLoader.resume();
				break;
			case PLA_AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 触摸滚动
				App.imageLoader.pause();
				break;
			default:
				break;
			}
		}

		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The back-to-top button appears once the first visible position is past 5.
			if (firstVisibleItem > 5) {
				btn_top.setVisibility(View.VISIBLE);
			} else {
				btn_top.setVisibility(View.GONE);
			}
			// 判断滚动到底部
			if (xListView.getLastVisiblePosition() + 1 == totalItemCount
					&& xListView.getLastVisiblePosition() != 0 && xListView.getLastVisiblePosition() != 1) {
				// Bottom means the last visible row is the last item, excluding positions 0 and 1
				// so a list with no shows does not count. Example of the throttle: reaching the
				// bottom at 0 ms and 400 ms shows nothing, 1200 ms shows the toast, 1800 ms shows
				// nothing.
				if (ispullLoadEnble == false) {
					// On the first arrival both times are set to now, so the gap is zero and no
					// toast appears until a second later.
					if (toastshowtime1 == null) {
						toastshowtime1 = new Date();
						toastshowtime2 = toastshowtime1;
					}
					toastshowtime1 = new Date();
					if (toastshowtime1.getTime() - toastshowtime2.getTime() >= 1000) {
						UtilDialog.showToast("~ 亲,木有了 ~");
						toastshowtime2 = toastshowtime1;
					}
				}
			}
		}

		public void onXScrolling(View view) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A running show load is cancelled so its onPostExecute does not touch the list after the
		// fragment is destroyed.
		rootView = null;
		if (loaderShowDatasTask != null) {
			if (loaderShowDatasTask.getStatus() != AsyncTask.Status.FINISHED) {
				loaderShowDatasTask.cancel(true);
			}
			loaderShowDatasTask = null;
		}
		System.gc();
	}
}

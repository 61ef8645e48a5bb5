/*
 * Hosts four child tab fragments in one content frame and switches between them from a radio
 * group. Before adding or showing the chosen tab it hides the others, so at most one tab is
 * visible. On view creation it starts a background query for the most-liked shows and prepares a
 * temporary camera file. The title's right button inflates a ranking panel on first use; the panel
 * shows up to eight of those shows and offers two entry images for adding a show. Each entry opens
 * a dialog leading to the gallery, the camera or a clothing page, and showType travels with every
 * add request. A successful add hides the panel and selects the tab matching the new show's type.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.R;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageShowAdd;
import com.mm.social.app.ui.PageShowCloth;
import com.mm.social.app.ui.PageShowContent;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *	关于“秀秀”首页的Fragment，内容部分始终只有一个Fragment在显示，其它Fragment为隐藏状态；
 *	利用RadioGroup（navigateRg）的选中事件对fragment内容进行调度；
 *	如需添加新的Fragment ，需要在onCheckedChangeListener中添加相应的调度代码；
 *	所有的Fragment实例都要设置在此类中，以保证调度和引用的方便性
 * </pre>
 *
 */
public class FPageShow extends FPageBase {
	
	// 传递秀类型的key
	public static final String KEY_SHOWTYPE = "showType";
	// 真人实拍
	private static final String SHOWTYPE_REALITY = "1";
	// 摆拍
	private static final String SHOWTYPE_POSING = "2";
	// 本地的临时图片URI
	public static final String KEY_IMAGE_URI = "key_show_img_uri";
	// 点击拍照按钮跳转到拍照页面的回调Code
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
	// 点击图库按钮跳转到图库页面的回调Code
	private static final int ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
	// 点击添加秀秀按钮跳转至页面的申请Code
	public static final int ADDSHOW_REQUEST_CODE = 1;
	// 从秀秀添加页面返回的结果Code
	public static final int ADDSHOW_RESULT_CODE = 2;
	// 查看秀的申请Code与结果Code
	public static final int VIEWSHOW_REQUEST_CODE = 3;
	/**
	 * The view codes are only compared in onActivityResult, which passes request 3 results to the
	 * current tab.
	 */
	public static final int VIEWSHOW_RESULT_CODE = 4;
	// 所在页面，用于设置标题
	private PageBase basePage;
	// 四个导航Radio
	private RadioButton show_attention, show_hot, show_reality, show_posing;
	// 排行榜懒加载对象
	private ViewStub stub_toShow;
	/**
	 * Null until the ranking stub is first inflated. After that, its visibility is what setTitle
	 * and onActivityResult test to decide whether the ranking panel is open.
	 */
	private View stbu_toShow_cntView;
	/**
	 * Sent to PageShowCloth and PageShowAdd. It is changed only by the panel's two entry images,
	 * so it stays "1" until the posing entry is clicked.
	 */
	private String showType = SHOWTYPE_REALITY;
	// 当前使用的临时图片文件
	private Uri imageUri;
	/**
	 * Replaced on the UI thread when the ranking query succeeds. It stays the empty list before
	 * the query ends or when the query fails.
	 */
	private List<ShowDTO> showList = new ArrayList<ShowDTO>();
	/**
	 * The tab last selected. checkRadio casts it to the tab type it just checked, and view-show
	 * results are forwarded to it.
	 */
	private Fragment currFmt;
	// 四个Fragment的实例对象，按需创建
	private FPageShowAttent showAttent;
	private FPageShowHot showHot;
	private FPageShowReality showReality;
	private FPageShowPosing showPosing;

	// 异步加载排行榜后台数据对象
	private LoadHotShowTask loadHotShowTask;

	private RadioGroup navigateRg;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// When no storage is found, the exception is only logged and imageUri stays null. A later
		// capture then fails in handleCaptureCallback and shows its toast.
		try {
			File file = new File(UtilFile.getStorgeDir(),
					"publish_show_temp.jpg");
			imageUri = Uri.fromFile(file);
		} catch (SDCardNotFoundException e) {
			UtilLog.w(getClass().getSimpleName(), "未找到存储卡", e);
		}

		// 加载做为排行的秀
		loadHotShowTask = new LoadHotShowTask() {
			@Override
			protected void onPostExecute(RestResult result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread, so showList is replaced without locking. A
				// null or failed result leaves the current list in place.
				if (result != null && result.isSuccess()) {
					// 解析返回值，如果查询结果不为空，则取出作为排行处理。
					showList = (List<ShowDTO>) result.getResult("showDtoList");
				}
			}
		};
		// An AsyncTask instance can be executed only once, so each view creation builds and starts
		// a fresh task.
		loadHotShowTask.execute();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.show_fpage;
	}

	@Override
	protected void findView(View root) {

		super.findView(root);

		navigateRg = (RadioGroup) root.findViewById(R.id.show_navigate_rg);
		show_reality = (RadioButton) root.findViewById(R.id.show_reality);
		show_hot = (RadioButton) root.findViewById(R.id.show_hot);
		show_attention = (RadioButton) root.findViewById(R.id.show_attention);
		show_posing = (RadioButton) root.findViewById(R.id.show_posing);

		// The listener must be in place before any button is checked, or the initial selection in
		// displayContent would not add a tab.
		navigateRg.setOnCheckedChangeListener(onCheckedChangeListener);
		stub_toShow = (ViewStub) root.findViewById(R.id.stub_toShow);
	}

	@Override
	protected void displayContent() {
		// After the base content, the hot button is checked; this fires onCheckedChangeListener,
		// which creates FPageShowHot as the first visible tab.
		super.displayContent();

		// 默认选中热门
		show_hot.setChecked(true);
	}

	/**
	 * 设置标题，排行榜显示时使用排行榜的标题
	 */
	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		// Kept so the tab listener and the ranking back button can rebuild the title later without
		// being passed the page.
		this.basePage = base;
		// 显示正常的title内容
		if ((this.stbu_toShow_cntView != null)
				&& (stbu_toShow_cntView.getVisibility() == View.VISIBLE)) {
			this.setToShowViewTitle();
		} else {
			base.titleReset();
			base.titleSetText(R.string.bottomtab6);
			base.titleSetRightButton(R.string.title_show_right_button,
					onShowListener);
		}
	}

	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// restorePages runs first so that fragments restored by the child manager after
			// recreation are bound to the fields. Otherwise hideFragments would miss them and the
			// branches below would add duplicates.
			restorePages();
			hideFragments();

			// Each branch adds its tab to content_frame on first selection and afterwards only
			// shows it, so a tab keeps its state between switches. Example: hot → posing → hot
			// adds Hot, then adds Posing with Hot hidden, then shows Hot again with Posing hidden.
			switch (checkedId) {

			// 当点击实拍的时候切换到实拍内容
			case R.id.show_reality:
				if (showReality == null) {
					showReality = new FPageShowReality();
					addFragment(showReality, R.id.content_frame);
				} else {
					showFragment(showReality);
				}
				currFmt = showReality;
				break;
			// 当点击热门的时候切换到热门内容
			case R.id.show_hot:
				if (showHot == null) {
					showHot = new FPageShowHot();
					addFragment(showHot, R.id.content_frame);
				} else {
					showFragment(showHot);
				}
				currFmt = showHot;
				break;
			// 当点击关注的时候切换到关注内容
			case R.id.show_attention:
				if (showAttent == null) {
					showAttent = new FPageShowAttent();
					addFragment(showAttent, R.id.content_frame);
				} else {
					showFragment(showAttent);
				}
				currFmt = showAttent;
				break;
			// 当点击摆拍的时候切换到摆拍内容
			case R.id.show_posing:
				if (showPosing == null) {
					showPosing = new FPageShowPosing();
					addFragment(showPosing, R.id.content_frame);
				} else {
					showFragment(showPosing);
				}
				currFmt = showPosing;
				break;
			}
			// Rebuilds the title. If the ranking panel is open, the panel's title is kept instead.
			setTitle(basePage);
		}
	};

	/**
	 * checkRadio调配fragment的方法
	 * 
	 * @param radioId
	 * @param showDto
	 */
	public void checkRadio(int radioId, ShowDTO showDto) {
		// setChecked fires onCheckedChangeListener synchronously when the selection changes, so
		// currFmt is already the matching tab when it is cast below. When the button was already
		// checked, no event fires and currFmt is still that tab.
		switch (radioId) {
		case R.id.show_reality:
			this.show_reality.setChecked(true);
			if (showDto != null) {
				((FPageShowReality) currFmt).addShowCallback(showDto);
			}
			break;
		case R.id.show_hot:
			this.show_hot.setChecked(true);
			break;
		case R.id.show_attention:
			this.show_attention.setChecked(true);
			break;
		case R.id.show_posing:
			this.show_posing.setChecked(true);
			if (showDto != null) {
				((FPageShowPosing) currFmt).addShowCallback(showDto);
			}
			break;
		}
	}

	/**
	 * 设置排行榜显示时的标题内容
	 */
	private void setToShowViewTitle() {
		basePage.titleReset();
		basePage.titleSetText(R.string.title_show_right_button);
		basePage.titleSetLeftButton(R.string.title_back_button,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// After inflation, ViewStub.setVisibility applies to the inflated view, so
						// this hides the panel. setTitle then sees it gone and restores the normal
						// title.
						stub_toShow.setVisibility(View.GONE);
						setTitle(basePage);
					}
				});
	}

	/**
	 * 点击添加按钮是触发（第一次）懒加载初始化代码
	 */
	public void initToShowView() {
		// Inflation and all wiring happen only once. Later calls just reset the title and show the
		// panel again, so the ranking shows whatever showList held at first inflation.
		if (stbu_toShow_cntView == null) {
			stbu_toShow_cntView = stub_toShow.inflate();

			// 整体效果为3列方格，以下为获取每一格的宽度，作为图片宽度的标准
			int imaWidth = (App.screenWidth - 9) / 3;
			// 以下为懒加载中的控件：摆拍入口图片
			ImageView top_posing = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.show_pre_img_posing);
			// 实拍入口图片
			ImageView top_reality = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.show_pre_img_reality);

			// 示例图片
			ImageView reality_img = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.reality_img);
			ImageView posing_img = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.posing_img);

			// 以下为排行榜控件
			ImageView real_people1 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.real_people1);
			TextView people1_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.real_people1_count);
			ImageView real_people2 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.real_people2);
			TextView people2_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.real_people2_count);
			ImageView real_people4 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.real_people4);
			TextView people4_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.real_people4_count);
			// This looks up the same id as reality_img, and real_posing_img below shares
			// posing_img's id. Ranks 3 and 7 are therefore drawn in those example views.
			ImageView real_reality_img = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.reality_img);
			TextView reality_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.reality_img_count);
			ImageView posing_photo1 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo1);
			TextView posing1_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo1_count);
			ImageView posing_photo2 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo2);
			TextView posing2_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo2_count);
			ImageView posing_photo4 = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo4);
			TextView posing4_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.posing_photo4_count);
			ImageView real_posing_img = (ImageView) stbu_toShow_cntView
					.findViewById(R.id.posing_img);
			TextView posing_likecount = (TextView) stbu_toShow_cntView
					.findViewById(R.id.posing_img_count);

			// 动态展示，排行榜的所有查到的Show
			if (showList != null) {
				// Ranks map by index: 0→real_people1, 1→real_people2, 2→reality_img,
				// 3→real_people4, 4→posing_photo1, 5→posing_photo2, 6→posing_img, 7→posing_photo4.
				// Entries past the eighth are ignored, and a null entry leaves its slot unset;
				// with size 3, only the first three slots are filled.
				int size = showList.size();
				// An exception in one slot, such as a null extra info, skips the remaining slots
				// but not the sizing code below.
				try {
					ShowDTO showDto;

					if (size >= 1) {
						showDto = showList.get(0);
						if (showDto != null) {
							initTopShow(showDto, people1_likecount,
									real_people1);
						}
					}
					if (size >= 2) {
						showDto = showList.get(1);
						if (showDto != null) {
							initTopShow(showDto, people2_likecount,
									real_people2);
						}
					}
					if (size >= 3) {
						showDto = showList.get(2);
						if (showDto != null) {
							initTopShow(showDto, reality_likecount,
									real_reality_img);
						}
					}
					if (size >= 4) {
						showDto = showList.get(3);
						if (showDto != null) {
							initTopShow(showDto, people4_likecount,
									real_people4);
						}
					}
					if (size >= 5) {
						showDto = showList.get(4);
						if (showDto != null) {
							initTopShow(showDto, posing1_likecount,
									posing_photo1);
						}
					}
					if (size >= 6) {
						showDto = showList.get(5);
						if (showDto != null) {
							initTopShow(showDto, posing2_likecount,
									posing_photo2);
						}
					}
					if (size >= 7) {
						showDto = showList.get(6);
						if (showDto != null) {
							initTopShow(showDto, posing_likecount,
									real_posing_img);
						}
					}
					if (size >= 8) {
						showDto = showList.get(7);
						if (showDto != null) {
							initTopShow(showDto, posing4_likecount,
									posing_photo4);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// 按屏幕宽度设定程序中用到的图片大小
			LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Example with screenWidth 1080: imaWidth = (1080 - 9) / 3 = 357, so width = 714 and
			// height = 714 * 238 / 684 = 248 after integer division.
			imagebtn_params.height = imaWidth * 2 * 238 / 684;
			imagebtn_params.width = imaWidth * 2;
			top_reality.setLayoutParams(imagebtn_params);
			top_posing.setLayoutParams(imagebtn_params);

			RelativeLayout.LayoutParams image_course = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With imaWidth 357, height = 357 * 373 / 336 = 396 after integer division.
			image_course.height = imaWidth * 373 / 336;
			image_course.width = imaWidth;
			real_people4.setLayoutParams(image_course);
			posing_photo4.setLayoutParams(image_course);

			RelativeLayout.LayoutParams image_example = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			image_example.height = imaWidth * 373 / 336;
			image_example.width = imaWidth;
			reality_img.setLayoutParams(image_example);
			posing_img.setLayoutParams(image_example);

			RelativeLayout.LayoutParams image_example2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With imaWidth 357, height = 357 * 506 / 337 + 6 = 536 + 6 = 542.
			image_example2.height = imaWidth * 506 / 337 + 6;
			image_example2.width = imaWidth;
			real_people1.setLayoutParams(image_example2);
			real_people2.setLayoutParams(image_example2);
			posing_photo1.setLayoutParams(image_example2);
			posing_photo2.setLayoutParams(image_example2);

			// 点击了 真人实拍按钮的动作
			top_reality.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					UtilLog.i("", "真人实拍");
					// The type is set before the dialog opens, so whichever option the user picks
					// carries it to the next page.
					showType = SHOWTYPE_REALITY;
					UtilDialog.showSelectPhotoDialog(getActivity(), v,
							onFromPhotoListener, onFromCameraListener,
							onClothListener, "选择添加方式");
				}
			});

			// 点击了 摆拍按钮的动作
			top_posing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					UtilLog.i("", "平铺摆拍");
					showType = SHOWTYPE_POSING;
					UtilDialog.showSelectPhotoDialog(getActivity(), v,
							onFromPhotoListener, onFromCameraListener,
							onClothListener, "选择添加方式");
				}
			});
		}
		setToShowViewTitle();
		stub_toShow.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化排行榜中的照片：喜欢数、点击事件及图片
	 */
	private void initTopShow(final ShowDTO showDto, TextView countTv,
			ImageView picImg) {
		// Concatenating with "" turns the count into text; setText given a bare int would read it
		// as a string resource id.
		countTv.setText("" + showDto.getApiExtraInfo().getLikeCount());

		picImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTopShowClick(showDto);
			}
		});

		// The image is requested at one third of the screen width, the same as one grid column.
		App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(
				showDto.getPicPath(), App.screenWidth / 3), picImg);
	}

	private void onTopShowClick(final ShowDTO showDto) {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				PageShowContent.class);
		intent.putExtra("data_showDto", showDto);
		startActivity(intent);
	}

	/**
	 * 从图库获取图片的点击事件
	 */
	private OnClickListener onFromPhotoListener = new OnClickListener() {
		public void onClick(View v) {
			achieveFromPhotos();
		}
	};

	/**
	 * 从相机获取图片的触发事件
	 */
	private OnClickListener onFromCameraListener = new OnClickListener() {
		public void onClick(View v) {
			achieveFromCamera();
		}
	};

	/**
	 * 衣服个性化定制按钮的触发事件，跳转到衣服定制页面
	 */
	private OnClickListener onClothListener = new OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), PageShowCloth.class);
			intent.putExtra("showType", showType);
			// Uses ADDSHOW_REQUEST_CODE, so a successful result from the cloth page is handled the
			// same way as one from PageShowAdd.
			startActivityForResult(intent, ADDSHOW_REQUEST_CODE);
		}
	};

	/**
	 * 点击标题右侧按钮时，显示添加秀的界面
	 */
	private OnClickListener onShowListener = new OnClickListener() {
		public void onClick(View v) {
			// 触发（第一次）懒加载初始化代码
			initToShowView();
		}
	};

	/**
	 * 监听Fragment销毁行为
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 建议系统回收
		System.gc();
	}

	/**
	 * 以异步加载初始化排行榜的后台数据对象
	 */
	public static class LoadHotShowTask extends
			AsyncTask<Object, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				// Any exception is logged and null is returned, which the overriding onPostExecute
				// treats like a failed query.
				result = UtilRMI.getFashionAPI().listTopShowByLike(4, null);
			} catch (Exception e) {
				UtilLog.w("FPageShow", "查询喜欢次数最多的秀秀异常", e);
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * 异步方式保存秀到服务器
	 * 
	 */
	class SaveShowTask extends AsyncTask<ShowDTO, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(ShowDTO... params) {
			RestResult result = null;
			try {
				// Only the first argument is sent. Executing with no arguments throws inside the
				// try, so null is returned.
				result = UtilRMI.getFashionAPI().addShow(params[0]);
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "发布秀秀失败" + e.getMessage(), e);
				e.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * 从本地相册获取图片,跳转到获取图片的Activity中
	 */
	private void achieveFromPhotos() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// ACTION_GET_CONTENT with an image type lets any picker return a content URI in the result
		// intent's data, which handlePhotoCallback resolves to a path.
		this.startActivityForResult(intentFromGallery,
				ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 从相机获取图片,跳转到相机Activity中
	 */
	private void achieveFromCamera() {
		UtilLog.i("FPageShow", "achieveFromCamera ==> 开始拍照");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to imageUri instead of returning it in the intent, which is
		// why handleCaptureCallback reads imageUri rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加秀完成后返回的处理
		if ((requestCode == ADDSHOW_REQUEST_CODE)
				&& (resultCode == ADDSHOW_RESULT_CODE)) {
			if ((stbu_toShow_cntView != null)
					&& (stbu_toShow_cntView.getVisibility() == View.VISIBLE)) {
				stub_toShow.setVisibility(View.GONE);
				setTitle(basePage);
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// 显示此秀所属类别的Fragment
				ShowDTO showDto = (ShowDTO) extras.get("data_showDto");
				if (showDto != null) {
					// 将所属Show的类型传递给显示入口
					if (SHOWTYPE_POSING.equals(showDto.getType())) {
						this.checkRadio(R.id.show_posing, showDto);
					} else {
						this.checkRadio(R.id.show_reality, showDto);
					}
				}
			}
			// 拍摄或从图库获取图片的情况
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				handleCaptureCallback(data);
				break;
			case ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE:
				handlePhotoCallback(data);
				break;
			default:
				break;
			}
		} else if (requestCode == VIEWSHOW_REQUEST_CODE && currFmt != null) {
			// A tab opens a show through this fragment (a nested fragment's own result is not
			// delivered to it), so the show's result goes back to the tab showing.
			currFmt.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 拍照成功后的回调，取出其中的照片文件
	 * 
	 * @param data
	 *            回调intent
	 */
	private void handleCaptureCallback(Intent data) {
		try {
			// 需要删除图片加载器中此uri之前的缓存，否则将不加载新的相片文件内容
			MemoryCacheUtil.removeFromCache(imageUri.toString(),
					App.imageLoader.getMemoryCache());
			DiscCacheUtil.removeFromCache(imageUri.toString(),
					App.imageLoader.getDiscCache());
			// The decoded bitmap is not kept; decoding only checks that the file is readable. A
			// failure, or a null imageUri when no storage was found, jumps to the catch and the
			// add page is not opened.
			MediaStore.Images.Media.getBitmap(getActivity()
					.getContentResolver(), imageUri);
			forwardAddPage(imageUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
			UtilDialog.showToast("保存图片失败,请插入SD卡");
			UtilLog.w("FPageShow", "保存图片失败" + e.getMessage());
		}
	}

	/**
	 * 在图库选照片后的回调，取出其中的照片文件
	 * 
	 * @param data
	 *            回调intent
	 */
	private void handlePhotoCallback(Intent data) {
		Uri selectedImage = data.getData();
		// A null path means the selected URI could not be resolved to a file, so the flow stops
		// with a toast.
		String picturePath = UtilFile.getPicturePath(getActivity().getContentResolver(), selectedImage);
		if (picturePath == null) {
			UtilDialog.showToast("获取图片失败");
			return;
		}

		Uri imageSrc = Uri.parse("file://" + picturePath);

		forwardAddPage(imageSrc.toString());
	}

	/**
	 * 跳转到添加秀页面
	 * 
	 * @param filePath
	 *            本地图片文件路径
	 */
	private void forwardAddPage(String filePath) {
		Intent it = new Intent();
		it.setClass(getActivity(), PageShowAdd.class);
		// Both extras are read by PageShowAdd under these keys. Its result returns through
		// onActivityResult's add-show branch.
		it.putExtra(KEY_IMAGE_URI, filePath);
		it.putExtra(KEY_SHOWTYPE, this.showType);
		this.startActivityForResult(it, ADDSHOW_REQUEST_CODE);
	}

	private void restorePages() {
		// getFragments may return null when no child fragment was ever added, hence this check.
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list == null)
			return;
		for (Fragment f : list) {
			// Only unset fields are filled, so a field already bound to a live instance is never
			// replaced.
			if (showHot == null && f instanceof FPageShowHot)
				showHot = (FPageShowHot) f;
			else if (showAttent == null && f instanceof FPageShowAttent)
				showAttent = (FPageShowAttent) f;
			else if (showReality == null && f instanceof FPageShowReality)
				showReality = (FPageShowReality) f;
			else if (showPosing == null && f instanceof FPageShowPosing)
				showPosing = (FPageShowPosing) f;
		}
	}

	void hideFragments() {
		hideFragment(showHot);
		hideFragment(showAttent);
		hideFragment(showReality);
		hideFragment(showPosing);
	}

	void showFragment(Fragment f) {
		if (f != null) {
			// commitAllowingStateLoss lets a tab switch proceed even after state was saved, where
			// commit would throw IllegalStateException. In that case the change may be lost when
			// the activity is restored.
			getChildFragmentManager().beginTransaction().show(f)
					.commitAllowingStateLoss();
		}
	}

	void addFragment(Fragment f, int id) {
		if (f != null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			ft.add(id, f);
			ft.commitAllowingStateLoss();
		}
	}

	void hideFragment(Fragment f) {
		// Already hidden fragments are skipped, so no hide transaction is committed for tabs that
		// are not showing.
		if (f != null && !f.isHidden()) {
			getChildFragmentManager().beginTransaction().hide(f)
					.commitAllowingStateLoss();
		}
	}
}

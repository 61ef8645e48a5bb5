/*
 * Lets a user publish a photo "show" with a price band, brand, location, type and tags that can be
 * dragged on the photo. onCreate reads the image URI and show type from the launching intent,
 * displays the image and writes a compressed copy to storage for upload. Tapping the photo toggles
 * a dot and a row of tag buttons. Each button opens a picker page, and onActivityResult turns the
 * returned id and name into a tag view plus a ShowTagDTO whose position is stored as percentages
 * of the image layout. The finish button builds a ShowDTO from the form and the tag set and sends
 * it in SaveShowTask; on success UpdateShowPicPathTask uploads the picture for the new show id
 * while the page returns the DTO to its caller and closes.
 */
package com.mm.social.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.dto.ParaDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.ShowTagDTO;
import com.mm.rmi.core.Document;
import com.mm.social.app.R;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.tag.TagInfo;
import com.mm.social.app.ui.tag.TagView;
import com.mm.social.app.ui.tag.TagViewLeft;
import com.mm.social.app.ui.tag.TagViewRight;
import com.mm.social.app.util.UtilBitmap;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Page - 添加新Show秀美搭
 * 
 * @see com.mm.social.app.ui.PageBase
 */
public class PageShowAdd extends PageBase {

	/**
	 * Result code 2 is also what this page sets when it finishes after a successful save, so a
	 * caller can test for the same constant.
	 */
	public static final int ADD_ACTIVITY_REQ_CODE = 1;// 添加活动的请求码

	public static final int ADD_ACTIVITY_RES_CODE = 2;// 添加活动的响应码

	public static final int ADD_TAGBRAND_REQ_CODE = 3;// 添加品牌标签的请求码

	public static final int ADD_TAGBRAND_RES_CODE = 4;// 添加品牌标签的响应码

	public static final int ADD_TAGSTYLE_REQ_CODE = 5;// 添加热点标签的请求码

	public static final int ADD_TAGSTYLE_RES_CODE = 6;// 添加热点标签的响应码

	/**
	 * Subtracted from the tap point on both axes in setTagContent, so the tag sits this many
	 * pixels off the spot where the dot was drawn.
	 */
	private static final int dotImgRadius = 17;// 引线点图示的半径

	/**
	 * Fixed width added to the estimated text width when deciding whether a tag fits to the right
	 * of the dot.
	 */
	private static final int TAGVIEWWIDTH = 91;// 标签包含图片的宽度

	/**
	 * Upload source: the compressed copy when compression succeeded, else the original path; it
	 * stays null if storage is unavailable.
	 */
	private Document file;// 压缩后的图片文件

	private String compressPath;// 压缩图片保存的URI

	/**
	 * Flipped by each tap on the photo; true while the dot and the tag button row are visible.
	 */
	private boolean tagLayShowed;// 标签层是否显示

	/**
	 * When true, a tap on the activity row clears the chosen activity instead of opening the
	 * picker.
	 */
	private boolean added;// 当前添加状态（已添加:true，未添加:false）

	private String imageUri;// 原始图片URI

	private String activityName;// 活动名称

	private String showType;// show秀美搭标识（2:秀摆搭，其他:秀美搭）

	private RadioButton radBtn_posing, radBtn_reality;// 现实、摆拍RadioButton

	private LinearLayout loading;// 进度条

	private RelativeLayout show_activity_lay;// 用户发布的show秀美搭所参加的活动布局

	private RelativeLayout showImgLay;// 图片所在布局

	private LinearLayout tagLay;// 标签布局

	private ImageView show_img, show_activity_arrow, tagDotImg;// 需要显示的美搭图片

	private EditText show_explain, show_brand, show_location;// 具体的详细说明

	private RadioGroup show_price_radgp;// 用户发布的show秀美搭的参考价格

	private TextView show_activity_name;// 用户发布的show秀美搭所参加的活动名称

	private List<CheckBox> styleCheckBoxs = new ArrayList<CheckBox>();// 热点标签

	private ImageButton tagBtnBrand, tagBtnGeo, tagBtnCustom;// 品牌引线按钮 // 热点引线按钮 // 常用引线按钮

	/**
	 * Set by addTag to the tap point and then shifted in place by setTagContent, so after a tag is
	 * placed they hold that tag's adjusted position, not the raw tap.
	 */
	private float dotOffx, dotOffy;// 小点x,y偏移量

	/**
	 * Raw screen coordinates of the press, left unchanged through the drag so the release can run
	 * the tap test.
	 */
	private float tagMoveStartx = 0, tagMoveStarty = 0;

	/**
	 * Shared by the drag listeners of every tag: startx/starty track the last raw finger position,
	 * and left..bottom hold the tag's newest layout bounds.
	 */
	private int startx, starty, left, top, right, bottom;// 距离顶部图片的总布局坐标x,y

	/**
	 * Sent with the show when non-empty; each placed tag adds one entry, and its delete dialog
	 * removes that same instance.
	 */
	private final Set<ShowTagDTO> showTagList = new HashSet<ShowTagDTO>();// Show标签列表

	private DisplayImageOptions options;

	// ------------------- Listener ---------------------------------

	/** 完成添加 */
	private View.OnClickListener onFinishAddingListener = new View.OnClickListener() {

		/**
		 * 1、构建ShowDTO对象<br>
		 * 2、执行异步添加Show秀操作
		 */
		@Override
		public void onClick(View v) {
			// The tag set is attached only when non-empty, otherwise the DTO keeps its own
			// default; the network call runs off the UI thread in SaveShowTask.
			ShowDTO showDto = getShowDTOByPage();
			if (showTagList.size() > 0) {
				showDto.setShowTagList(showTagList);
			}
			new SaveShowTask().execute(showDto);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_add);
		// init must run first because displayContent uses the views found and the image options
		// built there; the hint dialog is shown last, over the loaded page.
		init();
		displayContent();
		showMarkHit();
	}

	public void init() {
		initDisplayOptions();
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		loading = (LinearLayout) findViewById(R.id.loading_lay);
		show_img = (ImageView) findViewById(R.id.show_img);
		show_activity_arrow = (ImageView) findViewById(R.id.show_activity_arrow);
		show_explain = (EditText) findViewById(R.id.show_explain);
		show_price_radgp = (RadioGroup) findViewById(R.id.show_price_radgp);
		show_brand = (EditText) findViewById(R.id.show_brand);
		show_location = (EditText) findViewById(R.id.show_location);
		show_activity_lay = (RelativeLayout) findViewById(R.id.show_activity_lay);
		show_activity_name = (TextView) findViewById(R.id.show_activity_name);
		radBtn_posing = (RadioButton) findViewById(R.id.show_type_posing);
		radBtn_reality = (RadioButton) findViewById(R.id.show_type_reality);
		showImgLay = (RelativeLayout) findViewById(R.id.showImg_lay);
		tagLay = (LinearLayout) findViewById(R.id.tagButtonsLayer);
		tagBtnBrand = (ImageButton) findViewById(R.id.btnTagBrand);
		tagBtnGeo = (ImageButton) findViewById(R.id.btnTagGeo);
		tagBtnCustom = (ImageButton) findViewById(R.id.btnTagCustom);
	}

	private void initDisplayOptions() {
		// Caches the decoded photo in memory and on disk, honors EXIF orientation, downsamples by
		// an integer factor and shows a default product picture on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnFail(R.drawable.default_product_150)
				.build();
	}

	/**
	 * The tag buttons open picker pages whose results come back through onActivityResult under the
	 * matching request codes.
	 */
	public void setListener() {
		show_activity_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap opens the activity picker; once an activity is set, the same tap
				// clears the name and redraws the arrow.
				if (!added) {
					Intent it = new Intent();
					it.setClass(PageShowAdd.this, PageShowActivity.class);
					startActivityForResult(it, ADD_ACTIVITY_REQ_CODE);
				} else {
					added = false;
					activityName = "";// 把活动名称清空
					show_activity_name.setText("");
					App.imageLoader.displayImage(
							"drawable://2130837988",
							show_activity_arrow);
				}
			}
		});

		tagBtnBrand.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PageShowAdd.this, PageShowBrandTag.class);
				startActivityForResult(it, ADD_TAGBRAND_REQ_CODE);
			}

		});

		tagBtnGeo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PageShowAdd.this, PageShowStyle.class);
				startActivityForResult(it, ADD_TAGSTYLE_REQ_CODE);
			}

		});

		tagBtnCustom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PageShowAdd.this, PageShowActivity.class);
				startActivityForResult(it, ADD_ACTIVITY_REQ_CODE);
			}

		});

		show_img.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the photo goes to addTag, which consumes it so that the release
				// event arrives.
				return addTag(v, event);
			}
		});
	}

	private void setTitle() {
		// A showType of "2" selects the posing title; any other value, including a missing extra,
		// gets the default title.
		showType = getIntent().getStringExtra("showType");
		if ("2".equals(showType)) {
			titleSetText("秀摆搭");
		} else {
			titleSetText("秀美搭");
		}
		titleSetLeftBackButton();
		titleSetRightButton(R.string.title_btn_finish, onFinishAddingListener);
	}

	/**
	 * 显示整个页面的内容
	 */
	public void displayContent() {
		Intent intent = getIntent();
		imageUri = (String) intent.getStringExtra("key_show_img_uri");
		showType = getIntent().getStringExtra("showType");
		try {
			// 设置现实、摆拍
			if (!TextUtils.isEmpty(showType)) {
				if ("2".equals(showType)) {
					radBtn_posing.setVisibility(View.VISIBLE);
					radBtn_posing.setChecked(true);
					radBtn_reality.setVisibility(View.GONE);
				} else {
					radBtn_posing.setVisibility(View.GONE);
					radBtn_reality.setVisibility(View.VISIBLE);
					radBtn_reality.setChecked(true);
				}
			}
			// 设置图片
			show_img.getLayoutParams().height = App.screenHeight
					- UtilDimen.dp2px(125);
			// The tag button layer later copies the image height set just above.
			App.imageLoader.displayImage(imageUri, show_img, options);
			// Compression reads the file at the URI's path component, not the full URI.
			String filePath = Uri.parse(imageUri).getPath();
			// 压缩图片保存
			String newImgPath = UtilFile.getStorgeDir() + File.separator
					+ UUID.randomUUID() + ".jpg";
			boolean isSuc = UtilBitmap.compressSaveImage(filePath, newImgPath,
					App.screenWidth, App.screenHeight);
			// On failure the original path is uploaded and compressPath stays null; the result
			// then points at imageUri, and the cleanup after upload is skipped.
			if (isSuc) {
				filePath = newImgPath;
				compressPath = newImgPath;
			}
			UtilLog.w("ShowAdd", "filePath ==> " + filePath + ",newImgPath==> "
					+ newImgPath);
			file = new Document(filePath);
			UtilLog.w("ShowAdd", "file ==> " + file);
		} catch (SDCardNotFoundException e) {
			UtilLog.w("ShowAdd", "请插入SD卡", e);
			UtilDialog.showToast("请插入SD卡");
		}
	}

	/**
	 * 根据当前页面内容构建ShowDTO
	 */
	private ShowDTO getShowDTOByPage() {
		ShowDTO showDto = new ShowDTO();
		String price = "";
		// If no button is checked, price stays empty; the top band is written as "501~2147483647"
		// through Integer.MAX_VALUE.
		switch (show_price_radgp.getCheckedRadioButtonId()) {
		case R.id.show_price_100down:
			price = "1~100";
			break;
		case R.id.show_price_300:
			price = "101~300";
			break;
		case R.id.show_price_500:
			price = "301~500";
			break;
		case R.id.show_price_500up:
			price = "501" + "~" + Integer.MAX_VALUE;
			break;
		}
		Set<ParaDTO> showStyleList = new HashSet<ParaDTO>();
		// The view id of each checked box becomes a ParaDTO id; unchecked boxes are ignored.
		for (CheckBox cb : styleCheckBoxs) {
			if (cb.isChecked()) {
				ParaDTO paraDto = new ParaDTO();
				paraDto.setParaid((long) (cb.getId()));
				showStyleList.add(paraDto);
			}
		}
		showDto.setType(showType);
		showDto.setPrice(price);
		showDto.setActivityName(activityName);
		showDto.setBrandName(show_brand.getText().toString());
		showDto.setLocation(show_location.getText().toString());
		showDto.setShowStyleList(showStyleList);
		showDto.setCustomerId(LoginManager.getCurrentUserId());
		showDto.setExplain(show_explain.getText().toString());
		return showDto;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both the matching request code and the picker's own result code, so a
		// cancelled picker or any other result adds no tag.
		if (requestCode == ADD_ACTIVITY_REQ_CODE
				&& resultCode == ADD_ACTIVITY_RES_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				TagInfo info = new TagInfo();
				info.bid = extras.getLong("activityId");
				info.bname = extras.getString("activityName");
				info.type = TagInfo.Type.Activity;
				setTagContent(info);
			}
		} else if (requestCode == ADD_TAGBRAND_REQ_CODE
				&& resultCode == ADD_TAGBRAND_RES_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				TagInfo info = new TagInfo();
				info.bid = extras.getLong("brandId");
				info.bname = extras.getString("brandName");
				info.type = TagInfo.Type.Brand;
				setTagContent(info);
			}
		} else if (requestCode == ADD_TAGSTYLE_REQ_CODE
				&& resultCode == ADD_TAGSTYLE_RES_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String styles = "";
				Set<ParaDTO> showStyleList = (Set<ParaDTO>) extras
						.getSerializable("showStyleList");
				// Names are joined with commas and the trailing comma is trimmed, e.g. names A and
				// B give "A,B," and then "A,B".
				for (ParaDTO paraDTO : showStyleList) {
					styles += paraDTO.getParaname() + ",";
				}
				if (styles.endsWith(",")) {
					styles = styles.substring(0, styles.length() - 1);
				}
				TagInfo info = new TagInfo();
				info.bid = -2;
				info.bname = styles;
				info.type = TagInfo.Type.Style;
				setTagContent(info);
			}
		}
	}

	private void setTagContent(final TagInfo info) {
		// Bounds are read once here and captured by this tag's drag listener, so that tag never
		// sees later changes in layout size.
		int imgT = showImgLay.getTop();
		int imgR = showImgLay.getRight();
		int imgB = showImgLay.getBottom();

		Paint paint = new Paint();
		// The width comes from a default Paint and is converted with dp2px, so it estimates the
		// label width rather than measuring the rendered tag.
		float textWidth = paint.measureText(info.bname);
		int tagTextWidth = UtilDimen.dp2px(textWidth);

		// If the dot plus the label and fixed width would pass imgR, the right variant is used and
		// shifted left: with dotOffx 400, a label of 100 and imgR 500, 400+100+91=591>500, so
		// dotOffx becomes 400-191+34=243. Otherwise the left variant is used and x moves back by
		// the 17 px radius.
		String orientation;
		final TagView tagItem;

		/*
		 * 创建标签的方向，是向左还是向右
		 */
		if (dotOffx + tagTextWidth + TAGVIEWWIDTH > imgR) {
			orientation = "2";
			tagItem = new TagViewRight(this, null);
			dotOffx = dotOffx - (tagTextWidth + TAGVIEWWIDTH) + 34;
		} else {
			orientation = "1";
			tagItem = new TagViewLeft(this, null);
			dotOffx -= dotImgRadius;
		}
		// Both variants move y up by the dot radius.
		dotOffy -= dotImgRadius;

		final TagView tagView = tagItem;

		// pic_x/pic_y keep the tag's starting offset; the drag code adds them to the layout bounds
		// to get the position inside the image layout.
		info.pic_x = (float) (dotOffx);
		info.pic_y = (float) (dotOffy);

		tagView.setX(info.pic_x);
		tagView.setY(info.pic_y);
		tagView.setData(info);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		showImgLay.addView(tagView, params);

		final ShowTagDTO showTag = new ShowTagDTO();
		showTag.setOrientation(orientation);
		// Positions are stored as percentages: with dotOffx 243 and imgR 500, left is 48.6; with
		// dotOffy 283 and a layout height of 800, top is 35.375.
		showTag.setTagLeft((float) (dotOffx) / imgR * 100);
		showTag.setTagTop((float) (dotOffy) / (imgB - imgT) * 100);
		showTag.setTargetId(info.bid);
		String tagType = "1";
		// Type codes are 1 brand, 2 location, 3 custom point, 4 style and 5 activity. Any other
		// type stays 1.
		switch (info.type) {
		case Brand:
			tagType = "1";
			break;
		case Location:
			tagType = "2";
			break;
		case CustomPoint:
			tagType = "3";
			break;
		case Style:
			tagType = "4";
			break;
		case Activity:
			tagType = "5";
			break;
		}
		showTag.setTagType(tagType);
		showTag.setTagText(info.bname);
		showTag.setCustomerId(LoginManager.getCurrentUserId());
		showTagList.add(showTag);

		/** 用户选中标签后，标签显示层消失 */
		tagLayShowed = false;
		// Placing a tag also hides the dot and the button row, so the next tap on the photo starts
		// a new placement.
		showImgLay.removeView(tagDotImg);
		tagLay.setVisibility(View.GONE);

		tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click, meaning a release without a drag as decided in the touch listener
				// below, asks whether to delete this tag; confirming removes the view and its own
				// ShowTagDTO.
				new AlertDialog.Builder(PageShowAdd.this)
						.setTitle("您要删除当前标签吗？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showImgLay.removeView(tagView);
										// 从List列表中把当前的移除
										final ShowTagDTO current = showTag;
										if (showTagList.size() > 0) {
											for (ShowTagDTO showTag : showTagList) {
												TagInfo info = tagView.getData();

												String type = "1";// 1:品牌，2:地点，3:自定义点,4:热点,5:活动
												switch (info.type) {
												case Brand:
													type = "1";
													break;
												case Location:
													type = "2";
													break;
												case CustomPoint:
													type = "3";
													break;
												case Style:
													type = "4";
													break;
												case Activity:
													type = "5";
													break;
												}

												if (showTag == current) {
													// The break must follow the remove, because
													// continuing to iterate a HashSet after removing
													// from it throws ConcurrentModificationException.
													// Only the entry created for this tag is removed.
													showTagList.remove(showTag);
													break;
												}
											}
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		tagView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {// 跟随手指
				// The return value decides whether the view's own touch handling runs: false on
				// the press and on a tap release lets it fire the click listener, while true on
				// moves and on a drag release keeps the click from firing.
				boolean isDrag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					startx = (int) event.getRawX();
					starty = (int) event.getRawY();
					/** 此变量是为了记录起始的坐标位置，并为下面计算是否单击所用 */
					tagMoveStartx = startx;
					tagMoveStarty = starty;
					left = tagView.getLeft();
					top = tagView.getTop();
					// Size is read on the first press after layout, because the view has no size
					// when it is created.
					if (info.width == 0) {
						info.width = tagView.getWidth();
						info.height = tagView.getHeight();
					}
					UtilLog.i("ACTION_DOWN", "info.width=" + info.width
							+ ",info.height=" + info.height + ",left="
							+ tagView.getLeft() + ",top=" + tagView.getTop()
							+ ",right=" + tagView.getRight() + ",bottom="
							+ tagView.getBottom());
					isDrag = false;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					int new_x = (int) event.getRawX(); // get new x position.
					int new_y = (int) event.getRawY(); // get new y position.

					// Moves are incremental: the change since the last event is added to the
					// current bounds, and startx/starty are reset below.
					int l = tagView.getLeft();
					int r = tagView.getRight();
					int t = tagView.getTop();
					int b = tagView.getBottom();

					int dx = new_x - startx;
					int dy = new_y - starty;

					left = l + dx;
					top = t + dy;
					right = r + dx;
					bottom = b + dy;

					// The clamps keep left+pic_x within 0..imgR and top+pic_y within 0..layout
					// height while keeping the tag's size; e.g. with pic_x 243, width 150 and imgR
					// 500, a right of 300 gives 543>500, so right becomes 257 and left 107.
					if (left + info.pic_x < 0) {
						left = (int) -info.pic_x;
						right = left + info.width;
					}
					if (top + info.pic_y < 0) {
						top = (int) -info.pic_y;
						bottom = top + info.height;
					}
					if (right + info.pic_x > imgR) {
						right = (int) (imgR - info.pic_x);
						left = right - info.width;
					}
					if (bottom + info.pic_y > imgB - imgT) {
						bottom = (int) (imgB - imgT - info.pic_y);
						top = bottom - info.height;
					}
					// layout() moves the view now, but a later layout pass would undo it, so the
					// release stores the position as margins.
					tagView.layout(left, top, right, bottom);
					startx = (int) event.getRawX();
					starty = (int) event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Margins carry the dragged position into later layout passes, and the
					// percentages are recomputed from the final bounds in the same way as at
					// creation.
					params1.setMargins(left, top, 0, 0);
					tagView.setLayoutParams(params1);
					showTag.setTagLeft((float) (left + info.pic_x) / imgR * 100);
					showTag.setTagTop((float) ((top + info.pic_y) / (imgB - imgT) * 100.0));
					// The tap test reads startx and starty as updated by the last ACTION_MOVE, so
					// it compares the press point with the final finger position. Because of the
					// "and", only staying under 6 px on both axes counts as a tap.
					if (Math.abs(tagMoveStartx - startx) < 6
							&& Math.abs(tagMoveStarty - starty) < 6) {// 按下时的位置和松手后的位置相差的距离很小，默认为单击
						isDrag = false;
					}
					break;
				}
				}
				return isDrag;
			}
		});
	}

	/**
	 * 添加标签
	 */
	private boolean addTag(View v, MotionEvent event) {
		// Only the release acts, so each tap flips the dot layer once between shown and hidden.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float fx = event.getX();// 点击点的X坐标
			float fy = event.getY();// 点击点的Y坐标
			if (tagLayShowed) {
				tagLayShowed = false;
				if (tagDotImg != null) {
					showImgLay.removeView(tagDotImg);
				}
				tagLay.setVisibility(View.GONE);
			} else {
				tagLayShowed = true;
				// The button layer is sized to the photo's height.
				tagLay.getLayoutParams().height = show_img.getLayoutParams().height;
				tagLay.setVisibility(View.VISIBLE);
				ImageView dotImg = new ImageView(PageShowAdd.this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						30, 30);
				dotImg.setLayoutParams(layoutParams);
				dotImg.setX(fx);
				dotImg.setY(fy);
				// These coordinates, relative to the touched image, are where setTagContent starts
				// when a picker returns.
				dotOffx = fx;
				dotOffy = fy;
				dotImg.setImageResource(R.drawable.brand_tag_point_white_bg);
				showImgLay.addView(dotImg);
				tagDotImg = dotImg;
			}
		}
		return true;
	}

	/**
	 * 提示添加标记
	 */
	private void showMarkHit() {
		// Shows a hint strip 120 dp tall across the top of the screen; the cancel text or a back
		// press closes it.
		final Dialog dialog = new Dialog(this, R.style.TANCStyle);
		dialog.setContentView(R.layout.transparent_dialog);
		dialog.setCancelable(true);
		TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				UtilDimen.dp2px(120));
		dialog.getWindow().setGravity(Gravity.TOP);
		dialog.show();
	}

	/**
	 * 执行异步添加Show秀休操作
	 * 
	 * @see com.mm.dto.ShowDTO
	 */
	class SaveShowTask extends AsyncTask<ShowDTO, Integer, RestResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading view is shown on the UI thread before the request and hidden in
			// onPostExecute whatever the outcome.
			UtilLoading.showLoading(loading);
		}

		@Override
		protected RestResult doInBackground(ShowDTO... params) {
			RestResult result = null;
			try {
				// Any exception is logged and becomes a null result, which onPostExecute treats as
				// a failure.
				result = UtilRMI.getFashionAPI().addShow(params[0]);
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "发布秀秀失败" + e.getMessage(), e);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			UtilLoading.hideLoading(loading);
			// On failure only the loading view is hidden, and the page stays open with its input.
			if (result != null && result.isSuccess()) {
				ShowDTO showDto = (ShowDTO) result.getResult("showDto");
				// 更新show秀图片路径
				new UpdateShowPicPathTask().execute(showDto.getShowId());

				Intent it = new Intent();
				if(!TextUtils.isEmpty(compressPath)){
					showDto.setPicPath("file://" + compressPath);
				}else{
					showDto.setPicPath(imageUri);
				}
				if (showTagList.size() > 0) {
					showDto.setShowTagList(showTagList);
				}
				it.putExtra("data_showDto", showDto);
				setResult(ADD_ACTIVITY_RES_CODE, it);
				finish();
			}
		}
	}

	class UpdateShowPicPathTask extends AsyncTask<Long, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Long... params) {
			RestResult result = null;
			try {
				// Uploads the file chosen in displayContent under the show id that the save
				// returned.
				result = UtilRMI.getFashionAPI().updateShowPicturePath(
						params[0], file);
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "更新秀秀图片失败" + e.getMessage(), e);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// 删除上传用的图片文件
			if (file != null && !TextUtils.isEmpty(compressPath)) {
				// Runs whether or not the upload succeeded, and only when file was built from the
				// compressed copy rather than the original image.
				file.delete();
			}
			if (result != null && result.isSuccess()) {
				UtilLog.w("ShowAdd", "更新秀秀图片成功！");
			} else {
				UtilLog.w("ShowAdd", "更新秀秀图片失败！");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Runs a screen where the user sets a cover picture for a match and picks one value per tag
 * category, then saves the match to the local database. The picture lives in the file behind the
 * intent's imageUri: the camera writes straight to it, a gallery pick is copied onto it in a
 * background task, and the image loader's memory and disc caches for that URI are cleared before
 * it is shown again. Tag categories arrive later through a loader, and each one becomes a grid of
 * radio buttons preselected from the tags passed in the intent; checked buttons fill selectedTags.
 * Finishing runs SaveMatchTask, which completes the BeanMatch and inserts or updates it. Unless a
 * save succeeded or the page is only being recreated, onDestroy deletes the image file.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.loader.LoaderWardrobeTagCategoryWithValues;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.view.GridRadioGroup;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PageMatchClothAdd2 extends PageBase {

	/**
	 * Keys for the extras that handleInput reads from the launching intent.
	 */
	public static final String KEY_IS_EDIT_MODE = "key_is_edit_mode";
	public static final String KEY_MATCH_DATA = "key_match_data";
	public static final String KEY_IMAGE_URI = "key_image_uri";
	public static final String KEY_TAG_BITMAP = "key_tag_bitmap";
	public static final String KEY_TAG_DATA = "key_tag_data";
	/** 由于标签是后加载的，需要缓存起来 */
	private final String INNER_KEY_TAG_DATA = "inner_key_tag_data";

	/**
	 * isEditMode picks the title and whether the save updates or inserts; isKeepImage is set only
	 * after a successful save so onDestroy keeps the file; hasImageChanged is set when a new
	 * picture is taken or picked.
	 */
	private boolean isEditMode;
	private boolean isKeepImage;
	private boolean hasImageChanged;

	/**
	 * Supplied by the caller in both modes; SaveMatchTask mutates and stores it without a null
	 * check, so the intent must always carry one.
	 */
	private BeanMatch mBeanMatch;

	private ImageView img;
	private View changeCover;
	private LinearLayout tagLinear;
	private LinearLayout loading;
	/**
	 * Must be a file Uri, because copying, size decoding and deleting all use its getPath().
	 */
	private Uri imageUri;
	private Bitmap bitmap;
	private Bundle initData;

	/**
	 * Loader ids and activity request codes are separate namespaces, so sharing the value 1 with
	 * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE does not clash.
	 */
	private final int LOADER_TAGS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcloth_add2_page);
		// The order matters: displayContent needs the views from init and the imageUri and
		// initData set by handleInput.
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		img = (ImageView) findViewById(R.id.cover);
		changeCover = findViewById(R.id.changeCover);
		ScrollView root = (ScrollView) findViewById(R.id.root);
		root.setSmoothScrollingEnabled(true);
		tagLinear = (LinearLayout) findViewById(R.id.tags);
		this.loading = (LinearLayout) findViewById(R.id.loading_lay);
	}

	public void setListener() {
		changeCover.setOnClickListener(onChangeCoverListener);
	}

	private void setTitle() {
		titleSetText(R.string.title_add_match);
		titleSetLeftBackButton();
		titleSetRightButton(R.string.title_btn_finish, onFinishAddingListener);
	}

	public void handleInput(Bundle savedInstanceState) {
		// Fields are read from the intent, which a recreated activity gets again.
		isEditMode = getIntent().getBooleanExtra(KEY_IS_EDIT_MODE, false);
		mBeanMatch = (BeanMatch) getIntent().getSerializableExtra(
				KEY_MATCH_DATA);
		imageUri = getIntent().getParcelableExtra(KEY_IMAGE_URI);
		initData = new Bundle();
		initData.putSerializable(INNER_KEY_TAG_DATA, getIntent()
				.getSerializableExtra(KEY_TAG_DATA));
	}

	/**
	 * Runs after setTitle, so in edit mode this title replaces the add title.
	 */
	public void displayContent() {
		if (isEditMode) {
			titleSetText(R.string.title_edit_match);
		}

		// With no URI the cover keeps whatever the layout shows.
		if (imageUri != null)
			App.imageLoader.displayImage(imageUri.toString(), img);

		// The categories arrive asynchronously in loadTagManager.onLoadFinished, which builds the
		// tag rows.
		getSupportLoaderManager().initLoader(LOADER_TAGS, null, loadTagManager);
	}

	/**
	 * Maps category name to chosen value name; put replaces an earlier choice, so each category
	 * has at most one entry.
	 */
	private HashMap<String, String> selectedTags = new HashMap<String, String>();
	/** 完成并保存按钮被点击 */
	private OnClickListener onFinishAddingListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "完成搭配--", Toast.LENGTH_SHORT)
					.show();
			// The task takes no arguments and reads the activity's fields directly.
			new SaveMatchTask().execute();
		}
	};

	private OnClickListener onChangeCoverListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			UtilDialog.showSelectPhotoDialog(PageMatchClothAdd2.this, v,
					getAchieveFromPhotosListener(),
					getAchieveFromCameraListener(), "选择添加方式");
		}
	};

	private View.OnClickListener achieveFromCameraListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromCamera();
		}
	};
	private View.OnClickListener achieveFromPhotosListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromPhotos();
		}
	};

	private View.OnClickListener onFromPhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "从相册添加", Toast.LENGTH_SHORT)
					.show();
			achieveFromPhotos();
		}
	};

	private View.OnClickListener onFromCameraListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), "从相机添加", Toast.LENGTH_SHORT)
					.show();
			achieveFromCamera();
		}
	};

	/**
	 * These getters hand the two listeners to the photo-source dialog.
	 */
	public OnClickListener getAchieveFromPhotosListener() {
		return achieveFromPhotosListener;
	}

	public OnClickListener getAchieveFromCameraListener() {
		return achieveFromCameraListener;
	}

	private void achieveFromPhotos() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
	private final int ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE = 2;

	private void achieveFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its output to imageUri, so handleCaptureCallback ignores the returned
		// intent and reads the file itself.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture leaves the picture and hasImageChanged unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			handleCaptureCallback(data);
			break;

		case ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE:
			handlePhotoCallback(data);
			break;
		}
	}

	/** 从相册中获取后处理 */
	private void handlePhotoCallback(Intent data) {
		Uri selectedImage = data.getData();
		// Turns the gallery's content Uri into a file path; null means no file could be resolved.
		String picturePath = UtilFile.getPicturePath(getContentResolver(), selectedImage);
		if (picturePath == null) {
			UtilDialog.showToast("获取图片失败");
			return;
		}

		Uri imageSrc = Uri.fromFile(new File(picturePath));
		// Overwrites the file at imageUri with the chosen picture; hasImageChanged is set as soon
		// as the copy starts, whatever its outcome.
		new CopyImageTask().execute(imageSrc, imageUri);
		hasImageChanged = true;
	}

	/** 用相机获得后处理 */
	private void handleCaptureCallback(Intent data) {
		hasImageChanged = true;
		// The file path stays the same, so without clearing both caches the loader would show the
		// old bitmap cached under the same URI string.
		MemoryCacheUtil.removeFromCache(imageUri.toString(),
				App.imageLoader.getMemoryCache());
		DiscCacheUtil.removeFromCache(imageUri.toString(),
				App.imageLoader.getDiscCache());
		App.imageLoader.displayImage(imageUri.toString(), img);
	}

	/**
	 * Expects the source and target Uris in that order, both file Uris; returns the target on
	 * success or null on failure.
	 */
	class CopyImageTask extends AsyncTask<Uri, Integer, Uri> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilLoading.showLoading(loading);
		}

		@Override
		protected Uri doInBackground(Uri... params) {
			Uri src = params[0];
			Uri target = params[1];

			File srcFile = new File(src.getPath());
			File targetFile = new File(target.getPath());

			boolean isCopySuccess = UtilFile.copy(srcFile, targetFile);

			// A null result makes onPostExecute show a toast instead of redisplaying.
			if (!isCopySuccess)
				target = null;
			return target;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			UtilLoading.hideLoading(loading);

			if (result != null) {
				MemoryCacheUtil.removeFromCache(result.toString(),
						App.imageLoader.getMemoryCache());
				DiscCacheUtil.removeFromCache(result.toString(),
						App.imageLoader.getDiscCache());
				App.imageLoader.displayImage(result.toString(), img);
			} else {
				Toast.makeText(getApplicationContext(), "获取图片失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 保存搭配任务 */
	class SaveMatchTask extends AsyncTask<BeanMatch, Integer, BeanMatch> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilLoading.showLoading(loading);
		}

		@Override
		protected BeanMatch doInBackground(BeanMatch... params) {
			// In edit mode a localState of 1 becomes 2 and any other value becomes 0, e.g. 1 gives
			// 2 and 2 gives 0; a new match always starts at 0.
			if (isEditMode) {
				if (mBeanMatch.localState == 1)
					mBeanMatch.localState = 2;
				else
					mBeanMatch.localState = 0;
				// A replaced picture clears netPic only in edit mode.
				if (hasImageChanged)
					mBeanMatch.netPic = null;
			} else {
				mBeanMatch.addTime = new Date();
				mBeanMatch.localState = 0;
				// Falls back to the public user's id when nobody is logged in.
				mBeanMatch.userId = LoginManager.hasLogin() ? LoginManager.user()
						.getCustomerId() : LoginManager.publicUser()
						.getCustomerId();
			}
			// 移除图片缓存
			if (mBeanMatch.localPic != null) {
				MemoryCacheUtil.removeFromCache(mBeanMatch.localPic,
						App.imageLoader.getMemoryCache());
				DiscCacheUtil.removeFromCache(mBeanMatch.localPic,
						App.imageLoader.getDiscCache());
			}
			mBeanMatch.localPic = imageUri.toString();

			// 设置图片高宽
			BitmapFactory.Options opts = null;
			try {
				opts = new BitmapFactory.Options();
				// With inJustDecodeBounds only the dimensions are read and no pixels are
				// allocated; if the file cannot be decoded, outWidth and outHeight are -1 and are
				// stored as they are.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageUri.getPath(), opts);
				mBeanMatch.width = opts.outWidth;
				mBeanMatch.height = opts.outHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mBeanMatch.modifyTime = new Date();

			// Each entry has the form "category:value".
			mBeanMatch.tags = getSelectedTags();

			if (isEditMode)
				new DaoMatch(getApplicationContext()).update(mBeanMatch);
			else
				new DaoMatch(getApplicationContext()).insert(mBeanMatch);
			UtilLog.i(getClass().getSimpleName(), mBeanMatch);
			return mBeanMatch;
		}

		@Override
		protected void onPostExecute(BeanMatch result) {
			super.onPostExecute(result);
			UtilLoading.hideLoading(loading);
			// Marking the image as kept before finish stops onDestroy from deleting the saved
			// picture; RESULT_OK tells the caller to refresh.
			if (result != null) {
				isKeepImage = true;
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * The id is the value's index within its category and sets the grid cell: with 3 columns, id 4
	 * goes to row 4/3 = 1 and column 4%3 = 1. The check listener also uses it to index
	 * category.values.
	 */
	public RadioButton createRadioButton(GridRadioGroup radiogroup,
			int itemWidth, int id, String text) {
		RadioButton radio = (RadioButton) View.inflate(getApplicationContext(),
				R.layout.radio_item, null);
		radio.setId(id);
		radio.setText(text);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = UtilDimen.dp2px(36);
		params.width = itemWidth;
		params.bottomMargin = 0;
		params.columnSpec = GridLayout.spec(id % radiogroup.getColumnCount());
		params.rowSpec = GridLayout.spec(id / radiogroup.getColumnCount());
		radio.setLayoutParams(params);
		return radio;
	}

	private LoaderManager.LoaderCallbacks<ArrayList<BeanTagCategory>> loadTagManager = new LoaderManager.LoaderCallbacks<ArrayList<BeanTagCategory>>() {

		@Override
		public Loader<ArrayList<BeanTagCategory>> onCreateLoader(int id,
				Bundle args) {
			LoaderWardrobeTagCategoryWithValues loader = new LoaderWardrobeTagCategoryWithValues(
					getApplicationContext());
			loader.setUseReceiver(false);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<BeanTagCategory>> loader,
				ArrayList<BeanTagCategory> data) {
			// Tags passed in by the caller are read once and then cleared; they only mark the
			// values already chosen.
			ArrayList<PageWardrobeAdd.Tag> tags = (ArrayList<PageWardrobeAdd.Tag>) initData
					.getSerializable(INNER_KEY_TAG_DATA);
			UtilLog.i("init tags:", tags);
			initData.putSerializable(INNER_KEY_TAG_DATA, null);
			// One row per tag category, whether or not initial tags were passed.
			if (data != null && data.size() > 0) {
				for (final BeanTagCategory c : data) {
					View convertView = View.inflate(getApplicationContext(),
							R.layout.wardrobe_taglist_item, null);
					TextView tagName = (TextView) convertView
							.findViewById(R.id.tag_name);
					tagName.setText(c.name);

					// 填入标签数据
					GridRadioGroup radiogroup = (GridRadioGroup) convertView
							.findViewById(R.id.radiogroup);
					radiogroup.setMinimumWidth(0);
					// Ceiling of the category's value count / column count, e.g. 7 with 3 columns
					// gives 3 rows.
					int rowCount = 0;
					if (c.values.size() % radiogroup.getColumnCount() == 0)
						rowCount = c.values.size() / radiogroup.getColumnCount();
					else
						rowCount = c.values.size() / radiogroup.getColumnCount() + 1;
					radiogroup.setRowCount(rowCount);
					radiogroup.setUseDefaultMargins(false);
					radiogroup.setPadding(0, 0, 0, 0);
					TextView view = (TextView) convertView
							.findViewById(R.id.tag_name);
					final BeanTagCategory category = c;
					// Splits the screen width minus both content margins evenly among the columns
					// by integer division, e.g. (1080 - 2*30) / 3 = 340 px.
					int itemWidth = (App.screenWidth - getApplicationContext()
							.getResources().getDimensionPixelSize(
									R.dimen.content_margin)
							* 2)
							/ radiogroup.getColumnCount();

					for (int i = 0; i < c.values.size(); i++) {
						String text = category.values.get(i).name;
						RadioButton radio = createRadioButton(radiogroup,
								itemWidth, i, text);
						radiogroup.addView(radio);
					}
					radiogroup
							.setOnCheckedChangeListener(new GridRadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										GridRadioGroup group, int checkedId) {
									// checkedId equals the value's index, as set in
									// createRadioButton, so it indexes category.values directly.
									selectedTags.put(category.name,
											category.values.get(checkedId).name);
								}
							});
					// Preselects the caller's value for this category, or index 0 when none
					// matches.
					radiogroup.check(getTagPosition(category, tags));
					// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							-1, -2);
					convertView.setLayoutParams(lp);
					tagLinear.addView(convertView);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ArrayList<BeanTagCategory>> loader) {
		}
	};

	/**
	 * Finds the first tag whose trimmed name equals the category name, then returns the index of
	 * the value whose trimmed text matches. It returns 0 when tags is null, no tag names the
	 * category, or the value is absent, so the first value is the default.
	 */
	private int getTagPosition(BeanTagCategory c,
			ArrayList<PageWardrobeAdd.Tag> tags) {
		if (tags == null)
			return 0;
		for (PageWardrobeAdd.Tag t : tags) {
			if (t.name.trim().equals(c.name.trim())) {
				for (int i = 0; i < c.values.size(); i++) {
					Log.i("tag:", t.name + "-"
							+ t.value.trim() + ":" + c.name + "-" + c.values.get(i).name.trim());
					if (t.value.trim().equals(c.values.get(i).name.trim())) {
						Log.i("selected", t.name.trim() + ":" + i);
						return i;
					}
				}
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Iterates a HashMap, so the list order is not defined; entries with a null key are skipped.
	 */
	public ArrayList<String> getSelectedTags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (Map.Entry<String, String> entry : selectedTags.entrySet()) {
			if (entry.getKey() != null)
				tags.add(new StringBuffer().append(entry.getKey()).append(":")
						.append(entry.getValue()).toString());
		}
		return tags;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unless a save succeeded, or the page is only being recreated, the file at imageUri is
		// deleted so an abandoned picture is not left behind.
		if (!isKeepImage && !isChangingConfigurations()) {
			try {
				File file = new File(imageUri.getPath());
				if (file.exists())
					file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Destroying the loader stops further onLoadFinished calls, and clearing the ImageView
		// releases its bitmap.
		getSupportLoaderManager().destroyLoader(LOADER_TAGS);
		if (img != null) {
			img.setImageBitmap(null);
			img = null;
		}
		System.gc();
	}
}

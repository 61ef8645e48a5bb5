/*
 * A form for adding a garment, or for editing one passed in the Intent. handleInput turns the
 * Intent extras into an initData bundle of initial selections: the default category ids, or the
 * edited garment's categories, description and tags. displayContent builds a radio grid of major
 * categories. Checking one restarts the sub-category loader, whose result rebuilds the second
 * grid. A separate loader builds one radio grid per tag category. The checked positions and tags
 * are kept in fields, and the title's confirm button runs AddClothesTask, which inserts or updates
 * the record through DaoClothes and then dismisses the loading dialog, which finishes the page.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.data.local.DaoCategory;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.ui.loader.LoaderWardrobeSubCategory;
import com.mm.social.app.ui.loader.LoaderWardrobeTagCategoryWithValues;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilNotNull;
import com.mm.social.app.view.GridRadioGroup;
import com.mm.social.app.view.GridRadioGroup.OnCheckedChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 添加衣物页
 */
public class PageWardrobeAdd extends PageBase {
	/**
	 * These ids tell the two loaders apart on the support LoaderManager.
	 */
	public static final int LOADER_ID_SUBTYPE = 0;
	public static final int LOADER_ID_TAGS = 1;

	/**
	 * These are Intent extra keys for callers. KEY_EDIT_RESULT names the extra that carries the
	 * updated garment back in edit mode.
	 */
	public static final String KEY_CLOTH_IMAGE = "key_cloth_image";
	public static final String KEY_CLOTH_DIR_PATH = "key_cloth_dir_path";
	public static final String KEY_EDIT_CHOTHES = "key_edit_chothes";
	public static final String KEY_EDIT_RESULT = "key_edit_result";
	public static final String KEY_DEFAULT_TYPE1_ID = "key_default_type1_id";
	public static final String KEY_DEFAULT_TYPE2_ID = "key_default_type2_id";
	
	/**
	 * These keys are used only inside the initData bundle.
	 */
	private final String INNER_KEY_DESC = "inner_key_desc";
	private final String INNER_KEY_TYPE1_ID = "inner_key_type1_id";
	private final String INNER_KEY_TYPE2_ID = "inner_key_type2_id";
	private final String INNER_KEY_TAGS = "inner_key_tags";

	private ImageView img;
	private EditText desc;
	private Uri imageUri;
	private String clothDirPath;
	private View subTypeGroup;
	private GridRadioGroup type1Group;
	private GridRadioGroup type2Group;
	private LinearLayout tagLinear;
	private DisplayImageOptions options;
	/**
	 * Maps each tag category name to its chosen value name. Because put replaces the old value,
	 * each category has at most one entry.
	 */
	private HashMap<String, String> selectedTags = new HashMap<String, String>();
	/**
	 * A value of 0 means no default was given.
	 */
	private long default_type1,default_type2;
	private BeanClothes clothes;
	private boolean isEditMode;
	/**
	 * Holds the initial selections. The category ids are reset to 0 once applied, so later reloads
	 * fall back to the first entry.
	 */
	private Bundle initData;
	/**
	 * A name/value pair whose toString form "name:value" matches the strings in BeanClothes.tags
	 * that stringList2Tags parses.
	 */
	public static class Tag implements Serializable{
		private static final long serialVersionUID = 1758892715203317818L;
		public String name;
		public String value;
		@Override
		public String toString() {
			return name + ":" + value;
		}
		
	}
	private ArrayList<BeanCategory> listMarjor;
	private ArrayList<BeanCategory> listSub;
	/**
	 * These positions are also the radio button ids, because createRadioButton uses the position
	 * as the id.
	 */
	private int selectedType1Position;
	private int selectedType2Position;
	
	private BeanCategory type1;
	private BeanCategory type2;
	private ArrayList<Tag> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wardrobe_add_page);
		init();
		// init binds the views first, and displayContent relies on the initData that handleInput
		// builds.
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		initDisplayOptions();
		findView();
		setListener();
		setTitle();
	}

	private void initDisplayOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	private void setTitle() {
		titleSetText("添加衣物");
		titleSetLeftBackButton();
		
		// Once sub-types have loaded, the confirm button shows a loading dialog and starts
		// AddClothesTask. When the dialog is
		// dismissed, the page finishes; in edit mode it first returns the updated clothes with
		// RESULT_OK.
		titleSetRightButton(R.string.title_btn_add_clothes_ensure,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// listSub stays null until a non-empty sub-category result arrives, so
						// until then a tap saves nothing.
						if (listSub == null) {
							return;
						}

						// The dialog is shown before the task starts; onPostExecute dismisses it,
						// which runs this dismiss listener.
						showLoadingDialog("正在添加中",
								new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										if (isEditMode) {
											Intent data = new Intent();
											data.putExtra(KEY_EDIT_RESULT,
													clothes);
											setResult(Activity.RESULT_OK, data);
											finish();
										} else {
											finish();
										}
									}
								});
						new AddClothesTask().execute();
					}
				});
	}

	public void findView() {
		img = (ImageView) findViewById(R.id.cloth_img);
		desc = (EditText) findViewById(R.id.desc);
		type1Group = (GridRadioGroup) findViewById(R.id.type1group);
		type2Group = (GridRadioGroup) findViewById(R.id.type2group);
		subTypeGroup = findViewById(R.id.wardrobe_subtype_group);
		tagLinear = (LinearLayout) findViewById(R.id.tags);
	}

	public void setListener() {

	}
	
	

	/**
	 * Reads the Intent on every creation, including a recreation with a saved state, since the
	 * Intent is kept across recreation.
	 */
	public void handleInput(Bundle savedInstanceState) {
		this.imageUri = (Uri) getIntent().getParcelableExtra(KEY_CLOTH_IMAGE);
		this.clothDirPath = getIntent().getStringExtra(KEY_CLOTH_DIR_PATH);
		// If there is no SD card the exception is only printed, and clothDirPath stays null.
		if(clothDirPath == null){
			try {
				clothDirPath = UtilFile.getClothImageDir().getPath();
			} catch (SDCardNotFoundException e) {
				e.printStackTrace();
			}
		}
		this.clothes = (BeanClothes)getIntent().getSerializableExtra(KEY_EDIT_CHOTHES);
		this.default_type1 = getIntent().getLongExtra(KEY_DEFAULT_TYPE1_ID,0);
		this.default_type2 = getIntent().getLongExtra(KEY_DEFAULT_TYPE2_ID,0);
		// Edit mode depends only on whether a garment was passed in.
		this.isEditMode = clothes != null;
		if(default_type1 !=0 ||default_type2 !=0){
			initData=new Bundle();
			initData.putLong(INNER_KEY_TYPE1_ID, default_type1);
			initData.putLong(INNER_KEY_TYPE2_ID, default_type2);
		}
		// In edit mode this replaces any bundle built from the defaults, so the garment's own ids
		// take precedence.
		if(clothes !=null){
			//初始化
			initData = new Bundle();
			initData.putLong(INNER_KEY_TYPE1_ID, clothes.type1Id);
			initData.putLong(INNER_KEY_TYPE2_ID, clothes.type2Id);
			initData.putString(INNER_KEY_DESC, clothes.desc);
			if(clothes.tags != null)
				initData.putSerializable(INNER_KEY_TAGS, stringList2Tags(clothes.tags));
		}
		
	}

	public void displayContent() {
		App.imageLoader.displayImage(imageUri.toString(), img, options);

		// Category
		DaoCategory daoCategory = new DaoCategory(this);
		listMarjor = daoCategory.listMarjor();// 获取所有大类
		UtilLog.i("PageWardrobeAdd", "BeanCategoryList==>" + JSON.toJSONString(listMarjor));
		if (!UtilNotNull.isEmpty(listMarjor)) {
			// Splits the width inside the margins evenly across the columns; for example, (1080 -
			// 2*30) / 3 = 340 px per button.
			int width = (App.screenWidth - getApplicationContext().getResources().getDimensionPixelSize(R.dimen.content_margin) * 2)
					/ type1Group.getColumnCount();
			for (int i = 0; i < listMarjor.size(); i++) {
				type1Group.addView(createRadioButton(type1Group, width, i, listMarjor.get(i).getCategoryName()));
			}
			
			// The listener is attached before the first check below, and it restarts the
			// sub-category loader for the checked major category.
			type1Group.setOnCheckedChangeListener(changeListener1);
			
			//判断是否有默认选择
			if(initData !=null){
				// When initData comes only from defaults there is no description key, getString
				// returns null, and the field shows empty.
				desc.setText(initData.getString(INNER_KEY_DESC));
				if(initData.getLong(INNER_KEY_TYPE1_ID)!= 0){
					long t1Id = initData.getLong(INNER_KEY_TYPE1_ID);
					// getPosition falls back to position 0 when the id is not in the list.
					type1Group.check(getPosition(listMarjor, t1Id));
					//一经设置就清空处理
					initData.putLong(INNER_KEY_TYPE1_ID, 0);
				}else{
					type1Group.check(0);
				}
			}else{
				type1Group.check(0);
			}
		}
		// initLoader reuses an existing tags loader instead of creating a new one.
		getSupportLoaderManager().initLoader(LOADER_ID_TAGS, null,tagsLoaderCallback);

	}
	
	

	/**
	 * 创建RadioButton
	 */
	public RadioButton createRadioButton(GridRadioGroup radiogroup, int width,
			int position, String text) {
		RadioButton radio = (RadioButton) View.inflate(
				getApplicationContext(), R.layout.radio_item, null);
		// Because the id equals the position, checkedId in the listeners indexes straight into the
		// backing list.
		radio.setId(position);
		radio.setText(text);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = UtilDimen.dp2px(36);
		params.width = width;
		params.bottomMargin = 0;
		// 指定该组件在GridLayout中所在的行、列
		int column = position % radiogroup.getColumnCount();
		params.columnSpec = GridLayout.spec(column);
		int row = position / radiogroup.getColumnCount();
		params.rowSpec = GridLayout.spec(row);
		radio.setLayoutParams(params);
		UtilLog.i("PageWardrobeAdd", "column:" + column + " row:" + row
				+ " columncount:" + radiogroup.getColumnCount());
		return radio;
	}


	private OnCheckedChangeListener changeListener1 = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(GridRadioGroup group, int checkedId) {
			selectedType1Position = checkedId;
			// restartLoader drops the previous sub-category loader, and onCreateLoader builds a
			// new one from the position stored just above.
			getSupportLoaderManager().restartLoader(LOADER_ID_SUBTYPE, null, subTypeLoaderCallback);
		}
	};

	private LoaderManager.LoaderCallbacks<ArrayList<BeanCategory>> subTypeLoaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<BeanCategory>>() {

		@Override
		public void onLoaderReset(Loader<ArrayList<BeanCategory>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<BeanCategory>> loader,
				ArrayList<BeanCategory> data) {
			// An empty result leaves the previous grid and listSub unchanged.
			if (data.size() > 0) {
				listSub = data;
				type2Group.removeAllViews();
				type2Group.clearCheck();
				int width = (App.screenWidth - getApplicationContext()
						.getResources().getDimensionPixelSize(
								R.dimen.content_margin) * 2)
						/ type2Group.getColumnCount();
				for (int i = 0; i < data.size(); i++) {
					type2Group.addView(createRadioButton(type2Group, width,
							i, data.get(i).getCategoryName()));
				}
				type2Group
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(GridRadioGroup group,
									int checkedId) {
								selectedType2Position = checkedId;
							}
						});
				//默认选中处理,初始化
				if(initData !=null){
					
					Log.i("---init---","initData!=null");
					
					// This tests for > 0, while the major-category branch tests for != 0.
					if(initData.getLong(INNER_KEY_TYPE2_ID)>0){
						
						Log.i("---init---",">0");
						//一经设置就清空处理
						long t2Id = initData.getLong(INNER_KEY_TYPE2_ID);
						type2Group.check(getPosition(data, t2Id));
						// Cleared after the first use, so a later change of major category checks
						// the first sub-category instead.
						initData.putLong(INNER_KEY_TYPE2_ID, 0);
					}else{
						type2Group.check(0);
						Log.i("---init---","<=0");
					}
				}else{
					type2Group.check(0);
				}
				
			}
		}

		@Override
		public Loader<ArrayList<BeanCategory>> onCreateLoader(int id,
				Bundle args) {
			// Reads selectedType1Position at creation time, so changeListener1 sets it before
			// restarting.
			Long categoryId = listMarjor.get(selectedType1Position)
					.getCategoryId();
			LoaderWardrobeSubCategory loader = new LoaderWardrobeSubCategory(
					getApplication(), categoryId);
			return loader;
		}
	};
	/**
	 * A linear search by category id that returns 0 when there is no match or the list is empty.
	 */
	public int getPosition(ArrayList<BeanCategory> list,long id){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getCategoryId() == id){
				return i;
			}
		}
		return 0;
	}

	private LoaderManager.LoaderCallbacks<ArrayList<BeanTagCategory>> tagsLoaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<BeanTagCategory>>() {

		@Override
		public Loader<ArrayList<BeanTagCategory>> onCreateLoader(int id,
				Bundle args) {
			LoaderWardrobeTagCategoryWithValues loader = new LoaderWardrobeTagCategoryWithValues(
					getApplication());
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<ArrayList<BeanTagCategory>> loader,
				ArrayList<BeanTagCategory> data) {
			UtilLog.i("tagsLoaderCallback", "data:" + data.size());
			if (data != null) {
				// Each tag category gets its own inflated row with its own radio grid, appended to
				// tagLinear in load order.
				for (final BeanTagCategory c : data) {
					View convertView = View.inflate(getApplicationContext(),
							R.layout.wardrobe_taglist_item, null);
					((TextView) convertView.findViewById(R.id.tag_name))
							.setText(c.name);
					final GridRadioGroup radiogroup = (GridRadioGroup) convertView
							.findViewById(R.id.radiogroup);
					radiogroup.setMinimumWidth(0);
					radiogroup.setUseDefaultMargins(false);
					radiogroup.setPadding(0, 0, 0, 0);
					TextView view = (TextView) convertView
							.findViewById(R.id.tag_name);
					
					int width = (App.screenWidth - getApplicationContext()
							.getResources().getDimensionPixelSize(
									R.dimen.content_margin) * 2)
							/ radiogroup.getColumnCount();
					for (int i = 0; i < c.values.size(); i++) {
						String text = c.values.get(i).name;
						RadioButton radio = createRadioButton(radiogroup,
								width, i, text);
						radiogroup.addView(radio);
					}
					radiogroup
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										GridRadioGroup group, int checkedId) {
									// checkedId is an index into c.values; selecting again
									// replaces this category's previous value.
									selectedTags.put(c.name,
											c.values.get(checkedId).name);
								}
							});
					// The listener is attached before check, so the initial choice is handled like
					// a user tap.
					if(initData!=null){
						// Outside edit mode there is no tags key, this is null, and getTagPosition
						// returns 0.
						ArrayList<Tag> tags = (ArrayList<Tag>) initData.getSerializable(INNER_KEY_TAGS);
						radiogroup.check(getTagPosition(c, tags));
					}else{
						radiogroup.check(0);
					}
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
	 * Compares trimmed names and values. The first tag whose name matches decides the result, and
	 * an unknown value gives 0. For example, a tag Color:Red against values [Blue, Red] gives 1.
	 */
	private int getTagPosition(BeanTagCategory c,ArrayList<Tag> tags){
		if(tags != null){
			for (Tag t : tags) {
				if(t.name.trim().equals(c.name.trim())){
					for (int i = 0; i < c.values.size(); i++) {
						Log.i("tag:", t.name + "-" + t.value.trim() + ":"+c.name + "-" +c.values.get(i).name.trim());
						if(t.value.trim().equals(c.values.get(i).name.trim())){
							Log.i("selected", t.name.trim()+":"+i);
							return i;
						}
					}
					return 0;
				}
			}
		}
		return 0;
	}
	/**
	 * Joins the tags with commas and removes the trailing one, so [a:b, c:d] gives "a:b,c:d" and
	 * an empty list gives "".
	 */
	private String tagList2String(ArrayList<Tag> tags){
		StringBuffer sb = new StringBuffer();
		for (Tag t : tags) {
			sb.append(t.toString()).append(",");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	public void saveClothes() {

	}
	

	public class AddClothesTask extends
			AsyncTask<BeanClothes, Integer, Object> {

		@Override
		protected Object doInBackground(BeanClothes... params) {
			// Looks up the chosen categories by the stored positions, which are the checked radio
			// ids.
			BeanCategory type1 = listMarjor.get(selectedType1Position);
			BeanCategory type2 = listSub.get(selectedType2Position);
			ArrayList<String> tags = getSelectedTags();

			Date modifyTime = new Date();
			// A new garment is built from scratch and inserted; an existing one keeps its add
			// time, picture and folder and is updated.
			if(clothes == null){
				clothes = new BeanClothes();
				clothes.addTime=modifyTime;
				clothes.modifyTime=modifyTime;
				clothes.tags=tags;
				clothes.type1Id=type1.getCategoryId();
				clothes.type1Name=type1.getCategoryName();
				clothes.type2Id=type2.getCategoryId();
				clothes.type2Name=type2.getCategoryName();
				clothes.loaclClothesDir=clothDirPath;
				clothes.localPic=imageUri.toString();
				// 获取图片大小
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes only the image bounds, so the dimensions are read without loading
					// the pixels.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imageUri.getPath(), opts);
					clothes.width = opts.outWidth;
					clothes.height = opts.outHeight;
				} catch (Exception e) {
					e.printStackTrace();
				}
				clothes.desc=desc.getText().toString();
				// New records are stored with localState 0.
				clothes.localState = 0;
				// Falls back to the public user's id when no one is logged in.
				clothes.userId = LoginManager.hasLogin()?LoginManager.user().getCustomerId():LoginManager.publicUser().getCustomerId();
				new DaoClothes(getApplication()).insert(clothes);
			}else{
				clothes.modifyTime=modifyTime;
				clothes.tags=tags;
				clothes.type1Id=type1.getCategoryId();
				clothes.type1Name=type1.getCategoryName();
				clothes.type2Id=type2.getCategoryId();
				clothes.type2Name=type2.getCategoryName();
				// As for a match: a synced (1) or edited (2) garment becomes an edit, one not yet
				// uploaded stays new (0).
				clothes.localState = (clothes.localState == 1 || clothes.localState == 2) ? 2 : 0;
				clothes.desc=desc.getText().toString();
				new DaoClothes(getApplication()).updateClothesData(clothes);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dismissing the dialog triggers the listener set in setTitle, which finishes the
			// page.
			dimissLoadingDialog();
			// Broadcasts a data-changed signal that names loader.LoaderClothes.
			LoaderBase.sendLoaderDataChangedBroadcast(getApplication(),
					"loader.LoaderClothes");
		}

	}

	/**
	 * Builds "name:value" strings from selectedTags. Their order follows HashMap iteration, not
	 * the on-screen order.
	 */
	public ArrayList<String> getSelectedTags(){
		ArrayList<String> tags = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> it = selectedTags.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			if(entry.getKey() != null){
				tags.add(new StringBuffer().append(entry.getKey()).append(":").append(entry.getValue()).toString());
			}
		}
		return tags;
	}
	/**
	 * Keeps only strings that split into exactly two parts. "a:b:c" is dropped, and so is "a:",
	 * because split removes the trailing empty part.
	 */
	public ArrayList<Tag> stringList2Tags(ArrayList<String> list){
		ArrayList<Tag> tags = new ArrayList<Tag>();
		for(String s : list){
			String[] tagStrs = s.split(":");
			if(tagStrs != null && tagStrs.length == 2){
				Tag tag = new Tag();
				tag.name = tagStrs[0];
				tag.value = tagStrs[1];
				tags.add(tag);
			}
		}
		return tags;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys both loaders so no callbacks reach this page after it is torn down.
		getSupportLoaderManager().destroyLoader(LOADER_ID_SUBTYPE);
		getSupportLoaderManager().destroyLoader(LOADER_ID_TAGS);
		clothDirPath=null;
		imageUri = null;
		if(tags!=null){
			tags.clear();
			tags=null;
		}
		initData=null;
		img.setImageBitmap(null);
		img=null;
		desc=null;
		subTypeGroup=null;
		options=null;

		System.gc();
	}
}

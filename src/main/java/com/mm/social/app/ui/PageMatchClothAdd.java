/*
 * Builds an outfit ("match") from wardrobe items picked one slot at a time, then draws the
 * arranged layout into a JPEG and hands it to the next publishing page. Choosing one of three
 * templates sets which placeholder slots appear and clears earlier picks. Each placeholder opens a
 * chooser page, and the item it returns is shown and stored in a slot map keyed "A" to "E".
 * Pressing next runs a background task that encodes that map into id strings, renders the snapshot
 * and starts PageMatchClothAdd2. In edit mode an existing match is first loaded from the local
 * clothes table to refill its slots.
 */
package com.mm.social.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.sys.App;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Screen state lives in the view fields, the slot map clothesParams and currentTemplate; the two
 * AsyncTasks read and write these through the outer instance.
 */
public class PageMatchClothAdd extends PageBase {
	/**
	 * init must run before displayContent, because displayContent clicks template views that init
	 * finds and wires.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchcloth_add_page);
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	/**
	 * Compared against the number of filled slots, so accessory, bag and shoes count toward the
	 * minimum as well.
	 */
	private final int MIN_MATCH_COUNT = 2;
	/**
	 * One request code per slot, so onActivityResult knows which slot the chosen item fills;
	 * REQUESTCODE_NEXT marks the return from the publishing page.
	 */
	private final int REQUESTCODE_ACHIEVE_COAT = 1, REQUESTCODE_ACHIEVE_PANTS = 2,
			REQUESTCODE_ACHIEVE_SHOES = 3, REQUESTCODE_ACHIEVE_SKIRT = 4,
			REQUESTCODE_ACHIEVE_DRESS = 5, REQUESTCODE_ACHIEVE_BAG = 6,
			REQUESTCODE_ACHIEVE_ACC = 7, REQUESTCODE_NEXT = 8;
	/**
	 * Read in handleInput and written again into the bundle passed to the next page.
	 */
	public static final String KEY_IS_EDIT_MODE = "key_is_edit_mode";
	public static final String KEY_MATCH_DATA = "key_match_data";
	/**
	 * Kept so onDestroy can cancel them if they are still running.
	 */
	private LoaderClothesTask task;
	private AddMatchTask1 addTask;
	
	/**
	 * Prefixes written before a clothes id in each encoded cid: "N" when the item has a nonzero
	 * netId, "L" when it only has a localId.
	 */
	public static final String PREFIX_NET_ID = "N";
	public static final String PREFIX_LOCAL_ID = "L";
	/**
	 * Separates the slot key from the id in cids, and the name from the value in tag strings.
	 */
	public static final String SPARATOR_K_V = ":";
	
	/**
	 * Shared by every displayImage call on this page.
	 */
	DisplayImageOptions options;

	LinearLayout templatePreview;
	ImageView template1, template2, template3;
	LinearLayout loading;
	BeanMatch mBeanMatch;
	/**
	 * Holds 1, 2 or 3 after a template is selected, and is saved as the match's templateType.
	 */
	int addCount, currentTemplate;

	// group = 实际layout, default = 默认标签
	View groupDress, groupAcc, groupBag, groupCoat, groupPants, groupShoes,
			groupSkirt, currentSelectTemplate, defaultGroupDress,
			defaultGroupAcc, defaultGroupBag, defaultGroupCoat,
			defaultGroupPants, defaultGroupShoes, defaultGroupSkirt;

	ImageView imgDress, imgCoat, imgPants, imgSkirt, imgAcc, imgBag, imgShoes;
	ViewGroup templateContent;
	private boolean isEditMode;

	/**
	 * setListener depends on findView having filled the view fields; setTitle sets the add title,
	 * which displayContent replaces in edit mode.
	 */
	public void init() {
		initDisplayOptions();
		findView();
		setListener();
		setTitle();
	}

	private void initDisplayOptions() {
		// Images are cached on disk but not in memory, follow EXIF orientation and are downsampled
		// by powers of two.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(false)
				.considerExifParams(true)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	public void findView() {
		templateContent = (ViewGroup) findViewById(R.id.template_content);
		groupDress = findViewById(R.id.matchcloth_dress);
		groupAcc = findViewById(R.id.matchcloth_acc);
		groupBag = findViewById(R.id.matchcloth_bag);
		groupCoat = findViewById(R.id.matchcloth_coat);
		groupPants = findViewById(R.id.matchcloth_pants);
		groupShoes = findViewById(R.id.matchcloth_shoes);
		groupSkirt = findViewById(R.id.matchcloth_skirt);
		defaultGroupDress = findViewById(R.id.matchcloth_nodress);
		defaultGroupAcc = findViewById(R.id.matchcloth_noacc);
		defaultGroupBag = findViewById(R.id.matchcloth_nobag);
		defaultGroupCoat = findViewById(R.id.matchcloth_nocoat);
		defaultGroupPants = findViewById(R.id.matchcloth_nopants);
		defaultGroupShoes = findViewById(R.id.matchcloth_noshoes);
		defaultGroupSkirt = findViewById(R.id.matchcloth_noskirt);

		imgDress = (ImageView) findViewById(R.id.matchcloth_img_dress);
		imgCoat = (ImageView) findViewById(R.id.matchcloth_img_coat);
		imgPants = (ImageView) findViewById(R.id.matchcloth_img_pants);
		imgSkirt = (ImageView) findViewById(R.id.matchcloth_img_skirt);
		imgAcc = (ImageView) findViewById(R.id.matchcloth_img_acc);
		imgBag = (ImageView) findViewById(R.id.matchcloth_img_bag);
		imgShoes = (ImageView) findViewById(R.id.matchcloth_img_shoes);

		setMaxWidth200(imgDress);
		setMaxWidth200(imgCoat);
		setMaxWidth200(imgPants);
		setMaxWidth200(imgSkirt);
		setMaxWidth200(imgAcc);
		setMaxWidth200(imgBag);
		setMaxWidth200(imgShoes);
		
		templatePreview = (LinearLayout) findViewById(R.id.template_preview);
		template1 = (ImageView) findViewById(R.id.template1);
		template2 = (ImageView) findViewById(R.id.template2);
		template3 = (ImageView) findViewById(R.id.template3);
		loading = (LinearLayout) findViewById(R.id.loading_lay);
	}

	/**
	 * Caps both dimensions at 200dp converted to pixels; a view the layout lacks is skipped.
	 */
	void setMaxWidth200(ImageView iv){
		if(iv != null){
			iv.setMaxWidth(UtilDimen.dp2px(200));
			iv.setMaxHeight(UtilDimen.dp2px(200));
		}
	}
	
	/**
	 * Placeholder and filled views share one listener per slot, so tapping a filled item reopens
	 * the chooser and the new pick replaces it.
	 */
	public void setListener() {
		defaultGroupDress.setOnClickListener(addDressListener);
		defaultGroupAcc.setOnClickListener(addAccListener);
		defaultGroupBag.setOnClickListener(addBagListener);
		defaultGroupCoat.setOnClickListener(addCoatListener);
		defaultGroupPants.setOnClickListener(addPantsListener);
		defaultGroupShoes.setOnClickListener(addShoesListener);
		defaultGroupSkirt.setOnClickListener(addSkirtListener);

		groupDress.setOnClickListener(addDressListener);
		groupAcc.setOnClickListener(addAccListener);
		groupBag.setOnClickListener(addBagListener);
		groupCoat.setOnClickListener(addCoatListener);
		groupPants.setOnClickListener(addPantsListener);
		groupShoes.setOnClickListener(addShoesListener);
		groupSkirt.setOnClickListener(addSkirtListener);

		template1.setOnClickListener(onSelectedTemplateListener);
		template2.setOnClickListener(onSelectedTemplateListener);
		template3.setOnClickListener(onSelectedTemplateListener);
	}

	private void setTitle() {
		titleSetLeftBackButton();
		titleSetText(R.string.title_add_match);
		// The next button is the only path to the publishing flow.
		titleSetRightButton(R.string.title_btn_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAndGotoNext();
			}
		});
	}
	
	private void handleAndGotoNext() {
		// With fewer than two filled slots a toast asks for at least two clothes and no task
		// starts.
		if(clothesParams.size() >= MIN_MATCH_COUNT){
			addTask = (AddMatchTask1) new AddMatchTask1().execute();
		}else{
			Toast.makeText(getApplicationContext(), "至少添加两件衣服", Toast.LENGTH_SHORT).show();
		}
	}

	public void handleInput(Bundle savedInstanceState) {
		// Extras are read from the intent, which a page restored from saved state gets again.
		isEditMode = getIntent().getBooleanExtra(KEY_IS_EDIT_MODE, false);
		mBeanMatch = (BeanMatch) getIntent().getSerializableExtra(KEY_MATCH_DATA);
	}

	/**
	 * New matches start on template 1; edit mode instead lets showEditContent pick the stored
	 * template once the clothes load.
	 */
	public void displayContent() {
		if(isEditMode){
			// 显示标题
			titleSetText(R.string.title_edit_match);
			// 加载原先的衣服
			task = (LoaderClothesTask) new LoaderClothesTask(getApplicationContext()){
				@Override
				protected void onPostExecute(java.util.HashMap<String,BeanClothes> result) {
					super.onPostExecute(result);
					// The task returns an empty map rather than null, so this branch runs even
					// when no cid could be decoded.
					if(result != null){
						showEditContent(result);
					}
				};
			}.execute(mBeanMatch);
		}else{
			// 默认显示第一个template
			onSelectedTemplateListener.onClick(template1);
		}
	}

	/**
	 * Each template click clears clothesParams and shows only that template's placeholders, so it
	 * must happen before the show calls refill the slots.
	 */
	private void showEditContent(HashMap<String,BeanClothes> result) {
		// Slot "A" holds the coat in templates 1 and 2 and the dress in template 3; slot "B" holds
		// pants in template 1 and a skirt in template 2.
		switch (mBeanMatch.templateType) {
		case 1:
			onSelectedTemplateListener.onClick(template1);
			showCoat(result.get("A"));
			showPants(result.get("B"));
			break;
		case 2:
			onSelectedTemplateListener.onClick(template2);
			showCoat(result.get("A"));
			showSkirt(result.get("B"));
			break;
		case 3:
			onSelectedTemplateListener.onClick(template3);
			showDress(result.get("A"));
			break;
		// For any other templateType no template is selected and no reset occurs; only the C, D
		// and E slots below get filled.
		default:
			break;
		}
		// Each show method ignores null, so a slot missing from the stored cids keeps its
		// placeholder.
		showAcc(result.get("C"));
		showBag(result.get("D"));
		showShoes(result.get("E"));
	}

	// 点击空标签，添加衣服
	private View.OnClickListener addDressListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_SKIRT, getString(R.string.clothes_category_skirt),
					REQUESTCODE_ACHIEVE_DRESS);
		}
	};

	private View.OnClickListener addCoatListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_COAT, getString(R.string.clothes_category_coat),
					REQUESTCODE_ACHIEVE_COAT);
		}
	};

	private View.OnClickListener addPantsListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_PANTS, getString(R.string.clothes_category_pants),
					REQUESTCODE_ACHIEVE_PANTS);
		}
	};

	private View.OnClickListener addSkirtListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_SKIRT, getString(R.string.clothes_category_skirt),
					REQUESTCODE_ACHIEVE_SKIRT);
		}
	};

	private View.OnClickListener addAccListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_ACC, getString(R.string.clothes_category_acc),
					REQUESTCODE_ACHIEVE_ACC);
		}
	};

	private View.OnClickListener addBagListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_BAG,
					getString(R.string.clothes_category_bag),
					REQUESTCODE_ACHIEVE_BAG);
		}
	};

	private View.OnClickListener addShoesListener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoAchieveClothes(SysConstant.CATEGORY_ID_SHOES,
					getString(R.string.clothes_category_shoes),
					REQUESTCODE_ACHIEVE_SHOES);
		}
	};

	/**
	 * Opens the wardrobe page in choose mode filtered to one category; the picked item comes back
	 * under "key_result_clothes".
	 */
	void gotoAchieveClothes(long typeId, String typeName, int requestcode) {
		Intent intent = new Intent(getApplicationContext(),
				PageWardrobeTypeContent.class);
		intent.putExtra("key_is_choose_mode", true);
		intent.putExtra("key_type_1_id", typeId);
		intent.putExtra("key_type_1_name", typeName);
		// The request code is how onActivityResult routes the returned item to the right show
		// method.
		startActivityForResult(intent, requestcode);
	}

	/**
	 * Restores every template icon to its unselected image so that only the chosen one shows its
	 * highlighted version.
	 */
	void resetBtns() {
		template1.setImageResource(R.drawable.icon_matchlayout_01);
		template2.setImageResource(R.drawable.icon_matchlayout_02);
		template3.setImageResource(R.drawable.icon_matchlayout_03);
	}

	/**
	 * selectBtn1 to selectBtn3 reset all icons first, so exactly one icon is highlighted
	 * afterward.
	 */
	void selectBtn1() {
		resetBtns();
		template1.setImageResource(R.drawable.icon_matchlayout_01a);
	}

	void selectBtn2() {
		resetBtns();
		template2.setImageResource(R.drawable.icon_matchlayout_02a);
	}

	void selectBtn3() {
		resetBtns();
		template3.setImageResource(R.drawable.icon_matchlayout_03a);
	}

	// 选择搭配方式
	private View.OnClickListener onSelectedTemplateListener = new View.OnClickListener() {

		// Clicking the already selected template returns early, so the picks already made survive
		// instead of being cleared by a reset.
		public void onClick(View v) {
			if (currentSelectTemplate == v) {
				return;
			}
			switch (v.getId()) {
			case R.id.template1:
				selectBtn1();
				resetTemplate1();
				currentTemplate = 1;
				break;
			case R.id.template2:
				selectBtn2();
				resetTemplate2();
				currentTemplate = 2;
				break;
			case R.id.template3:
				selectBtn3();
				resetTemplate3();
				currentTemplate = 3;
				break;
			}
			// Remembered for the early return above; onDestroy clears it along with the views.
			currentSelectTemplate = v;
		}
	};

	/**
	 * hideRealClothes and hideDefaultClothes together blank every slot before a reset turns the
	 * template's placeholders back on.
	 */
	void hideRealClothes() {
		groupDress.setVisibility(View.GONE);
		groupAcc.setVisibility(View.GONE);
		groupBag.setVisibility(View.GONE);
		groupCoat.setVisibility(View.GONE);
		groupPants.setVisibility(View.GONE);
		groupShoes.setVisibility(View.GONE);
		groupSkirt.setVisibility(View.GONE);
	}

	void hideDefaultClothes() {
		defaultGroupDress.setVisibility(View.GONE);
		defaultGroupAcc.setVisibility(View.GONE);
		defaultGroupBag.setVisibility(View.GONE);
		defaultGroupCoat.setVisibility(View.GONE);
		defaultGroupPants.setVisibility(View.GONE);
		defaultGroupShoes.setVisibility(View.GONE);
		defaultGroupSkirt.setVisibility(View.GONE);
	}

	/**
	 * Slot key to chosen item; only show methods add entries and only template resets clear it,
	 * and its size is the clothes count checked before publishing.
	 */
	HashMap<String, BeanClothes> clothesParams = new HashMap<String, BeanClothes>();
	HashMap<String, Integer> clothesBind = new HashMap<String, Integer>();

	/**
	 * Template 1 offers coat, pants, accessory, bag and shoes placeholders; template 2 differs
	 * only in showing a skirt instead of pants.
	 */
	void resetTemplate1() {
		hideRealClothes();
		hideDefaultClothes();
		clothesParams.clear();
		defaultGroupCoat.setVisibility(View.VISIBLE);
		defaultGroupPants.setVisibility(View.VISIBLE);
		defaultGroupAcc.setVisibility(View.VISIBLE);
		defaultGroupBag.setVisibility(View.VISIBLE);
		defaultGroupShoes.setVisibility(View.VISIBLE);
	}

	void resetTemplate2() {
		hideRealClothes();
		hideDefaultClothes();
		clothesParams.clear();
		defaultGroupCoat.setVisibility(View.VISIBLE);
		defaultGroupSkirt.setVisibility(View.VISIBLE);
		defaultGroupAcc.setVisibility(View.VISIBLE);
		defaultGroupBag.setVisibility(View.VISIBLE);
		defaultGroupShoes.setVisibility(View.VISIBLE);
	}

	/**
	 * Template 3 replaces coat and lower garment with a single dress slot, so it has four
	 * placeholders instead of five.
	 */
	void resetTemplate3() {
		hideRealClothes();
		hideDefaultClothes();
		clothesParams.clear();
		defaultGroupDress.setVisibility(View.VISIBLE);
		defaultGroupAcc.setVisibility(View.VISIBLE);
		defaultGroupBag.setVisibility(View.VISIBLE);
		defaultGroupShoes.setVisibility(View.VISIBLE);
	}

	/**
	 * Results are checked for the publishing step first; any other successful result is treated as
	 * an item picked for a slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful publish ends this page too.
		if (requestCode == REQUESTCODE_NEXT && resultCode == RESULT_OK) {
			// 发布成功
			if(isEditMode){
				// In edit mode the caller is told through the result code.
				setResult(RESULT_OK);
			}else{
				// For a new match the "loader.LoaderMatch" loader is told through a broadcast that
				// its data changed.
				LoaderBase.sendLoaderDataChangedBroadcast(getApplicationContext(), "loader.LoaderMatch");
			}
			finish();
		} else if (resultCode == RESULT_OK) {
			// The chosen item is read before the switch, which then maps the request code to its
			// slot.
			BeanClothes clothes = (BeanClothes) data
					.getSerializableExtra("key_result_clothes");
			switch (requestCode) {
			case REQUESTCODE_ACHIEVE_COAT:
				showCoat(clothes);
				break;
			case REQUESTCODE_ACHIEVE_PANTS:
				showPants(clothes);
				break;
			case REQUESTCODE_ACHIEVE_SHOES:
				showShoes(clothes);
				break;
			case REQUESTCODE_ACHIEVE_SKIRT:
				showSkirt(clothes);
				break;
			case REQUESTCODE_ACHIEVE_DRESS:
				showDress(clothes);
				break;
			case REQUESTCODE_ACHIEVE_BAG:
				showBag(clothes);
				break;
			case REQUESTCODE_ACHIEVE_ACC:
				showAcc(clothes);
				break;
			}
		}
	}

	/**
	 * Each show method swaps a slot's placeholder for its filled view, loads the item's image and
	 * records the item in clothesParams; a null item changes nothing.
	 */
	@SuppressWarnings("deprecation")
	public void showAcc(BeanClothes clothes) {
		if(clothes != null){
			groupAcc.setVisibility(View.VISIBLE);
			defaultGroupAcc.setVisibility(View.GONE);
			ImageView imgAcc = (ImageView) groupAcc
					.findViewById(R.id.matchcloth_img_acc);
			App.imageLoader.displayImage(getBestUri(clothes), imgAcc, options);
			// Accessory slot key is "C".
			clothesParams.put("C", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showBag(BeanClothes clothes) {
		if(clothes != null){
			groupBag.setVisibility(View.VISIBLE);
			defaultGroupBag.setVisibility(View.GONE);
			ImageView imgBag = (ImageView) groupBag
					.findViewById(R.id.matchcloth_img_bag);
			App.imageLoader.displayImage(getBestUri(clothes), imgBag, options);
			clothesParams.put("D", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showDress(BeanClothes clothes) {
		if(clothes != null){
			groupDress.setVisibility(View.VISIBLE);
			defaultGroupDress.setVisibility(View.GONE);
			ImageView imgDress = (ImageView) groupDress
					.findViewById(R.id.matchcloth_img_dress);
			App.imageLoader.displayImage(getBestUri(clothes), imgDress, options);
			// Dress shares key "A" with the coat; template 3 shows only the dress, so the two
			// never fill the slot at the same time.
			clothesParams.put("A", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showSkirt(BeanClothes clothes) {
		if(clothes != null){
			groupSkirt.setVisibility(View.VISIBLE);
			defaultGroupSkirt.setVisibility(View.GONE);
			ImageView imgSkirt = (ImageView) groupSkirt
					.findViewById(R.id.matchcloth_img_skirt);
			App.imageLoader.displayImage(getBestUri(clothes), imgSkirt, options);
			// Skirt shares key "B" with pants, the lower-garment slot of templates 1 and 2.
			clothesParams.put("B", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showShoes(BeanClothes clothes) {
		if(clothes != null){
			groupShoes.setVisibility(View.VISIBLE);
			defaultGroupShoes.setVisibility(View.GONE);
			ImageView imgShoes = (ImageView) groupShoes
					.findViewById(R.id.matchcloth_img_shoes);
			App.imageLoader.displayImage(getBestUri(clothes), imgShoes, options);
			clothesParams.put("E", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showPants(BeanClothes clothes) {
		if(clothes != null){
			groupPants.setVisibility(View.VISIBLE);
			defaultGroupPants.setVisibility(View.GONE);
			ImageView imgPants = (ImageView) groupPants
					.findViewById(R.id.matchcloth_img_pants);
			App.imageLoader.displayImage(getBestUri(clothes), imgPants, options);
			// Pants use key "B", the same slot as the skirt.
			clothesParams.put("B", clothes);
		}
	}

	@SuppressWarnings("deprecation")
	public void showCoat(BeanClothes clothes) {
		if(clothes != null){
			groupCoat.setVisibility(View.VISIBLE);
			defaultGroupCoat.setVisibility(View.GONE);
			ImageView imgCoat = (ImageView) groupCoat
					.findViewById(R.id.matchcloth_img_coat);
			App.imageLoader.displayImage(getBestUri(clothes), imgCoat, options);
			// Coat uses key "A", the same slot as the dress.
			clothesParams.put("A", clothes);
		}
	}

	/**
	 * A netPic that is null or only whitespace falls back to localPic; otherwise it becomes a full
	 * URL, e.g. netPic "  " gives localPic, while a non-blank netPic gives
	 * UtilUrl.getFullImageUrl(netPic).
	 */
	String getBestUri(BeanClothes clothes) {
		return clothes.netPic == null || clothes.netPic.trim().length() <= 0 ? clothes.localPic
				: UtilUrl.getFullImageUrl(clothes.netPic);
	}

	/**
	 * Tasks are cancelled so a cancelled AsyncTask gets onCancelled instead of onPostExecute and
	 * does not touch the views nulled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupDress = null;
		groupAcc = null;
		groupBag = null;
		groupCoat = null;
		groupPants = null;
		groupShoes = null;
		groupSkirt = null;
		defaultGroupDress = null;
		defaultGroupAcc = null;
		defaultGroupBag = null;
		defaultGroupCoat = null;
		defaultGroupPants = null;
		defaultGroupShoes = null;
		defaultGroupSkirt = null;

		// Clears the bitmaps held by slot and template images before their fields are dropped.
		releaseImage(imgDress);
		releaseImage(imgCoat);
		releaseImage(imgPants);
		releaseImage(imgSkirt);
		releaseImage(imgAcc);
		releaseImage(imgBag);
		releaseImage(imgShoes);

		releaseImage(template1);
		releaseImage(template2);
		releaseImage(template3);

		templatePreview = null;
		currentSelectTemplate = null;
		template1 = null;
		template2 = null;
		template3 = null;
		imgDress = null;
		imgCoat = null;
		imgPants = null;
		imgSkirt = null;
		imgAcc = null;
		imgBag = null;
		imgShoes = null;
		
		// Only unfinished tasks are cancelled; the field is cleared either way.
		if (task != null) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
			task = null;
		}
		if(addTask != null){
			if (addTask.getStatus() != AsyncTask.Status.FINISHED) {
				addTask.cancel(true);
			}
			addTask = null;
		}
		
		if(templateContent != null){
			templateContent.setDrawingCacheEnabled(false);
			templateContent = null;
		}
		System.gc();
	}

	void releaseImage(ImageView img) {
		if (img != null)
			img.setImageBitmap(null);
	}

	/**
	 * Static, so it holds only the passed context; it turns a match's cids back into a
	 * slot-key-to-item map.
	 */
	public static class LoaderClothesTask extends AsyncTask<BeanMatch, Integer, HashMap<String,BeanClothes>>{

		private Context mContext;

		public LoaderClothesTask(Context context) {
			mContext = context;
		}

		@Override
		protected HashMap<String,BeanClothes> doInBackground(BeanMatch... params) {
			// Only the first match passed to execute is read.
			BeanMatch m = params[0];
			HashMap<String,BeanClothes> clothes = new HashMap<String,BeanClothes>();
			for(String s : m.cids){
				Log.i("cids", s);
				// A cid "A:L12" splits into "A" and "L12".
				String[] kv = s.split(SPARATOR_K_V);
				// Entries that do not split into exactly two parts are skipped, so one malformed
				// cid drops only its slot.
				if(kv.length == 2){
					// The prefixed id string, such as "L12", goes to the DAO unchanged; a null
					// result leaves the slot unfilled in showEditContent.
					BeanClothes c = new DaoClothes(mContext).queryByIdString(kv[1]);
					clothes.put(kv[0], c);
				}
			}
			return clothes;
		}

	}

	/**
	 * Inner class, so it reads the outer page's slot map, template, edit flag and layout while
	 * building the bundle for the next page.
	 */
	class AddMatchTask1 extends AsyncTask<Object, Integer, Bundle>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work and hidden in onPostExecute.
			UtilLoading.showLoading(loading);
		}

		@Override
		protected Bundle doInBackground(Object... params) {
			BeanMatch match;
			if(isEditMode){
				// 编辑模式
				match = mBeanMatch;
				// In edit mode a localState of 1 or 2 becomes 2 and any other value becomes 0; a
				// new match always starts at 0.
				if(match.localState != 1 && match.localState != 2){
					match.localState = 0;
				}else{
					match.localState = 2;
				}
			}else{
				match = new BeanMatch();
				match.localState = 0;
			}
			// Count and cids both come from the current slot map, so they always agree.
			match.clothesCount = clothesParams.size();
			ArrayList<String> cids = new ArrayList<String>();
			for(Map.Entry<String,BeanClothes> entry : clothesParams.entrySet()){
				StringBuilder sb = new StringBuilder();
				// For the coat in slot "A" with netId 0 and localId 12 this gives "A:L12"; with
				// netId 34 it gives "A:N34".
				sb.append(entry.getKey()).append(SPARATOR_K_V)
					.append((entry.getValue().netId == 0L) ? PREFIX_LOCAL_ID : PREFIX_NET_ID)
					.append((entry.getValue().netId == 0L) ? entry.getValue().localId : entry.getValue().netId);
				cids.add(sb.toString());
			}
			match.cids = cids;
			// Lets showEditContent restore the same template when the match is edited later.
			match.templateType = currentTemplate;
			// createBitmap rejects a zero width or height, so the template layout must already
			// have a size when the task runs.
			int width = templateContent.getWidth();
			int height = templateContent.getHeight();
			// The whole template area, with its currently visible slots, is drawn into this bitmap
			// as the match image.
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			templateContent.draw(canvas);
			Uri uri = null;
			try {
				// A random UUID name gives each snapshot its own file in the match directory.
				File file = new File(UtilFile.getMatchDir(), UUID.randomUUID().toString());
				FileOutputStream fout = new FileOutputStream(file);
				UtilLog.i(getClass().getSimpleName(), "begin to compress bitmap.");
				// Quality 100 is the highest JPEG setting; the bitmap is recycled only after the
				// write succeeds.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.close();
				bm.recycle();
				UtilLog.i(getClass().getSimpleName(), "finish compress bitmap.");
				uri = Uri.fromFile(file);
			} catch (Exception e) {
				// If any step of the write fails, uri stays null and the bundle still goes to the
				// next page with a null image uri.
				UtilLog.w(getClass().getSimpleName(), "-----", e);
			}
			UtilLog.i("draw bitmap", bm);
			// The bundle carries the match, the edit flag and the image uri as extras for
			// PageMatchClothAdd2.
			Bundle bundle = new Bundle();
			bundle.putSerializable(KEY_MATCH_DATA, match);
			bundle.putBoolean(KEY_IS_EDIT_MODE, isEditMode);
			bundle.putParcelable("key_image_uri", uri);
			// Only edit mode passes the existing tags, each rebuilt from a "name:value" string.
			if(isEditMode){
				// 编辑模式
				ArrayList<PageWardrobeAdd.Tag> tagsData = new ArrayList<PageWardrobeAdd.Tag>();
				if(match.tags != null){
					for(String s : match.tags){
						String[] kv = s.split(SPARATOR_K_V);
						// "color:red" gives name "color" and value "red"; a string with no
						// separator, or with two or more separators, is skipped.
						if(kv.length == 2){
							PageWardrobeAdd.Tag t = new PageWardrobeAdd.Tag();
							t.name = kv[0];
							t.value = kv[1];
							tagsData.add(t);
						}
					}
				}
				bundle.putSerializable("key_tag_data", tagsData);
			}
			UtilLog.i("PageMatchClothAdd", "AddMatchTask1 end.isEditMode=" + isEditMode);
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			UtilLoading.hideLoading(loading);
			// doInBackground always returns a bundle, so this branch runs whenever the task
			// finishes without being cancelled.
			if(result != null){
				Intent intent = new Intent(getApplicationContext(), PageMatchClothAdd2.class);
				intent.putExtras(result);
				if(isEditMode){
					intent.putExtra(PageMatchClothAdd.KEY_IS_EDIT_MODE, isEditMode);
				}
				// Started for REQUESTCODE_NEXT, so a successful publish comes back to
				// onActivityResult and closes this page.
				PageMatchClothAdd.this.startActivityForResult(intent, REQUESTCODE_NEXT);
			}
		}
	}
}

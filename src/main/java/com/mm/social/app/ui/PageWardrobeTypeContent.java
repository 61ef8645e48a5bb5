/*
 * Shows the clothes of one top-level category in a grid, with a radio bar of its sub-categories
 * that filters the grid, and lets the user add clothes from the gallery or the camera. onCreate
 * reads the intent extras into type_1 and type_2, builds the title, views and sub-category
 * buttons, then starts loader LOAD_CLOTHES. Each sub-category change restarts that loader, and
 * onCreateLoader reads the current type fields. Adding clothes is a chain of activity results:
 * picker or camera, then PageImageEdit, then PageWardrobeAdd, with image and clothDir holding the
 * temporary files across the steps.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoCategory;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.adapter.AdapterBase;
import com.mm.social.app.ui.adapter.AdapterTypeContent;
import com.mm.social.app.ui.fragment.FPageWardrobeEmpty;
import com.mm.social.app.ui.loader.LoaderClothes;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilNotNull;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 衣柜分类内容.<br/>
 * 显示一个分类下的衣服.<br/>
 */
public class PageWardrobeTypeContent extends PageBase implements LoaderManager.LoaderCallbacks<ArrayList<BeanClothes>> {
    /**
     * Tag used by the loader callbacks' log lines.
     */
    public final static String TAG = PageWardrobeTypeContent.class.getSimpleName();

    /** 顶级分类id. */
    public static final String KEY_TYPE_1_ID = "key_type_1_id";

    /** 顶级分类名称. */
    public static final String KEY_TYPE_1_NAME = "key_type_1_name";

    /** 子分类id. */
    public static final String KEY_TYPE_2_ID = "key_type_2_id";

    /** 是否是选取模式.如果是,则点击衣服条目后结束并返回衣服Bean. 如果否,则打开到衣服编辑页面 */
    public static final String KEY_IS_CHOOSE_MODE = "key_is_choose_mode";

    /**选取模式下,选取结果的key*/
    public static final String KEY_RESULT_CLOTHES = "key_result_clothes";
    /**
     * Message codes read by handlerCallBack; the message's obj carries the fragment to hide or
     * show.
     */
    private final int MSG_HIDE_FRAGMENT = 0x01;
    private final int MSG_SHOW_FRAGMENT = 0x02;
    /**
     * Loader id shared by initLoader, restartLoader and destroyLoader, so all three act on the
     * same loader.
     */
    private final int LOAD_CLOTHES = 1;
    private GridView clothesList;
    private RadioGroup typeList;
    /**
     * Values as passed in the intent; only handleInput writes them.
     */
    private long initial_type_1 = 0; // 当前Type1
    private long initial_type_2 = 0; // 当前Type2
    private String initial_type_1_name;
    /**
     * Working type ids read by onCreateLoader and passed on to PageWardrobeAdd; type_2 of 0 means
     * every sub-category, as set when the "all" button is checked.
     */
    private long type_1 = 0; // 当前Type1
    private String type_1_name;
    private long type_2 = 0; // 当前Type2
    private boolean isChooseMode = false;

    private FPageWardrobeEmpty pageEmpty;
    private Handler mHandler;

    /**
     * With these flags the grid's image loading pauses during a fling but keeps loading during a
     * slow scroll.
     */
    boolean pauseOnScroll = false; // or true
    boolean pauseOnFling = true; // or false
    PauseOnScrollListener listener = new PauseOnScrollListener(App.imageLoader, pauseOnScroll, pauseOnFling);
    /**
     * Sub-categories in button order: the radio button with id i shows subTypes.get(i - 1).
     */
    private ArrayList<BeanCategory> subTypes;

//图片或相机选择相关--------start---------------------------
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Request codes that onActivityResult uses to tell the picker, camera and editor results
     * apart.
     */
    public static final int ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    public static final int EDIT_IMAGE_PAGE_REQUEST_CODE = 102;
    /**
     * URI of the temporary image file that the camera writes to and the editor targets; clothDir
     * is the folder it lives in. Both are set to null once a flow is cancelled or fails.
     */
    private Uri image;
    private File clothDir;

//图片或相机选择相关--------end---------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the temporary paths so that onActivityResult still has them if the activity was
        // recreated while the camera or picker was open.
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("key_saved_image");
            clothDir = (File) savedInstanceState.getSerializable("key_saved_cloth_dir");
        }
        setContentView(R.layout.wardrobe_typecontent_page);
        // handleInput must run before init, because initTitle and initSubTypeBar read type_1_name,
        // type_1 and type_2.
        handleInput();
        init();
        // Runs after init, because onLoadFinished touches clothesList and pageEmpty, which
        // findView creates.
        getSupportLoaderManager().initLoader(LOAD_CLOTHES, null, this);
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_saved_image", image);
        outState.putSerializable("key_saved_cloth_dir", clothDir);
    }

	/**
	 * Without an extra, the defaults are false for choose mode, 0 for both ids and null for the
	 * name.
	 */
	private void handleInput() {
		Intent inputArgs = getIntent();
		if (inputArgs != null) {
		    isChooseMode = inputArgs.getBooleanExtra(KEY_IS_CHOOSE_MODE, false);
			initial_type_1 = inputArgs.getLongExtra(KEY_TYPE_1_ID, 0);
			initial_type_2 = inputArgs.getLongExtra(KEY_TYPE_2_ID, 0);
			initial_type_1_name = inputArgs.getStringExtra(KEY_TYPE_1_NAME);
			type_1 = initial_type_1;
			type_2 = initial_type_2;
			type_1_name = initial_type_1_name;
		}
	}


    /**
     * 初始化组件.
     */
    private void init() {
		// The handler is created first, because loader results post their fragment show and hide
		// messages to it.
		mHandler = new Handler(handlerCallBack );
        initTitle();
        findView();
        // setListener runs before initSubTypeBar, so the check calls there reach
        // onTypeChangeListener whenever they change the selection.
        setListener();
        initSubTypeBar();
    }

    /**
     * 初始化标题.
     */
    private void initTitle() {
        // The title is null when the caller gave no KEY_TYPE_1_NAME.
        titleSetText(type_1_name);
        titleSetRightButton(R.string.title_btn_add_clothes, onAddClothesListener);
        titleSetLeftBackButton();
    }

    private View.OnClickListener onAddClothesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAddClothesDialog(v);
        }
    };

    /**
     * 点击添加衣服触发事件
     * @param v
     */
    public void showAddClothesDialog(View v)
    {
        // The dialog's two options call achieveFromPhotos and achieveFromCamera through the
        // listeners returned by the getters.
        UtilDialog.showSelectPhotoDialog(this, v, getAchieveFromPhotosListener(), getAchieveFromCameraListener(), "选择添加方式");
        
    }
    /**
     * 初始化子分类.
     */
    private void initSubTypeBar() {
		// Sub-categories of the current type_1, as returned by DaoCategory.
		subTypes = new DaoCategory(getApplication()).queryUsefulSubCategory(type_1);
        typeList.check(R.id.all);
        // Ids start at 1, so id i maps to subTypes.get(i - 1); with three sub-categories the
        // buttons get ids 1, 2 and 3.
        for (int i = 1; i <= subTypes.size(); i++) {
            RadioButton button = (RadioButton) View.inflate(getApplication(),R.layout.wardrobe_typecontent_typeitem, null);
            BeanCategory beanCategory = subTypes.get(i - 1);
            button.setText(beanCategory.getCategoryName());
            button.setId(i);
            // -2 and -1 are the platform values for wrap_content width and match_parent height.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(-2, -1);
            typeList.addView(button,lp);
            // Pre-selects the button whose category id equals the type_2 passed in.
            if (beanCategory.getCategoryId().compareTo(type_2) == 0) {
                typeList.check(i);
            }
        }
    }

    /**
     * 获取组件对象.
     */
    private void findView() {

        clothesList = (GridView) findViewById(R.id.grid_list);
        
        typeList = (RadioGroup) findViewById(R.id.typelist);
        

        // The empty-state fragment is added over the grid and stays hidden until a load returns no
        // clothes.
        pageEmpty = new FPageWardrobeEmpty();
        addFragment(pageEmpty,R.id.over_content);
        hideFragment(pageEmpty);
    }

    /**
     * 设置listener.
     */
    private void setListener() {
    	clothesList.setOnItemClickListener(onClothesItemClick);
    	typeList.setOnCheckedChangeListener(onTypeChangeListener);
    	clothesList.setOnScrollListener(listener);
    }

    private RadioGroup.OnCheckedChangeListener onTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
             // Example: checking the second sub-category button (id 2) sets type_2 to
             // subTypes.get(1)'s id; a checked id above subTypes.size() leaves type_2 unchanged.
             if(checkedId == R.id.all){
            	 type_2 =0;
             }else if(checkedId<=subTypes.size()){
            	 type_2 = subTypes.get(checkedId-1).getCategoryId();
             }
            // Restarting makes onCreateLoader build a new LoaderClothes with the updated type_2.
            getSupportLoaderManager().restartLoader(LOAD_CLOTHES, null, PageWardrobeTypeContent.this);

        }
    };

    private AdapterView.OnItemClickListener onClothesItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In choose mode the tapped clothes bean goes back to the caller as a Serializable and
            // the page closes. The position indexes the filtered list the adapter holds.
            if (isChooseMode) {
                Intent data = new Intent();
                data.putExtra(KEY_RESULT_CLOTHES, (Serializable)((AdapterBase<BeanClothes>)clothesList.getAdapter()).getmData().get(position));
                setResult(RESULT_OK, data);
                finish();
            }
            else {
                // In edit mode the whole adapter list and the tapped position are passed on, so
                // the editor opens at that item.
                AdapterTypeContent adapter = (AdapterTypeContent) clothesList.getAdapter();
                Intent editCloth = new Intent(getApplication(), PageWardrobeClothEdit.class);
                editCloth.putExtra("key_clothes_list", adapter.getmData());
                editCloth.putExtra("key_current_index", position);
                startActivity(editCloth);

            }
        }
    };
    
    /**
     * Runs the fragment show and hide requests that onLoadFinished posts. It returns true for
     * every message, including unknown codes.
     */
    private  Handler.Callback handlerCallBack = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_FRAGMENT:
				hideFragment((Fragment) msg.obj);
				break;
			case MSG_SHOW_FRAGMENT:
				showFragment((Fragment) msg.obj);
				break;
			default:
				break;
			}
			return true;
		}
    	
    };

//图片或相机选择相关--------start---------------------------
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Camera result: image already points at the file the camera was asked to write.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {//拍照返回
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Image path:" + image.getPath(), Toast.LENGTH_LONG).show();
                
                // The same URI is both source and target, so the editor works on the captured file
                // in place.
                Intent toEditImage = new Intent(getApplication(), PageImageEdit.class);
                toEditImage.putExtra("key_target_image", image);
                toEditImage.putExtra("key_src_image", image);
                startActivityForResult(toEditImage, EDIT_IMAGE_PAGE_REQUEST_CODE);
            }
            else if (resultCode == RESULT_CANCELED) {
                // On cancel the image file is deleted before its folder, since a directory delete
                // only succeeds once it is empty; any exception is printed and the fields may stay
                // set.
                try {
                    new File(image.getPath()).delete();
                    clothDir.delete();
                    image = null;
                    clothDir = null;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            else {// fail image capture
                // Other result codes only drop the references; the files stay on disk.
                image = null;
                clothDir = null;
            }
        }
        else if(requestCode==ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                    // Turns the picked content URI into a file path; when no path comes back, the
                    // temporary files are removed and the flow ends.
                    Uri selectedImage = data.getData();
                    String picturePath = UtilFile.getPicturePath(getContentResolver(), selectedImage);
                    if (picturePath == null) {
                        new File(image.getPath()).delete();
                        clothDir.delete();
                        image = null;
                        clothDir = null;
                        return;
                    }
                    // The picked file is the editor's source and the temporary image is its
                    // target, so the edited copy is written into clothDir.
                    Uri imageSrc = Uri.fromFile(new File(picturePath));
                
                Intent toEditImage = new Intent(getApplication(), PageImageEdit.class);
                toEditImage.putExtra("key_target_image", image);
                toEditImage.putExtra("key_src_image", imageSrc);
                startActivityForResult(toEditImage, EDIT_IMAGE_PAGE_REQUEST_CODE);
            }
            else if(resultCode == RESULT_CANCELED){
                new File(image.getPath()).delete();
                clothDir.delete();
                image = null;
                clothDir = null;
            }
            else{
                image = null;
                clothDir = null;
            }
        }
        else if(requestCode==EDIT_IMAGE_PAGE_REQUEST_CODE){
            // On success the add page gets the folder path, the edited image and the current type
            // ids as default categories.
            if (resultCode == RESULT_OK) {
                //跳转到衣服添加页面
                Intent toAdd = new Intent(getApplication(), PageWardrobeAdd.class);
                toAdd.putExtra("key_cloth_dir_path", clothDir.getPath());
                toAdd.putExtra("key_cloth_image", image);
                toAdd.putExtra("key_default_type1_id", type_1);
                toAdd.putExtra("key_default_type2_id", type_2);
                startActivity(toAdd);
            }
            else{
                
                // Any result other than OK from the editor deletes the temporary image and its
                // folder.
                new File(image.getPath()).delete();
                clothDir.delete();
                image = null;
                clothDir = null;
            }
        }
        
    }
    
    /**
     * Creates the temporary folder and image before opening the gallery picker; if UtilFile throws
     * SDCardNotFoundException, the picker never opens and the stack trace is printed.
     */
    private void achieveFromPhotos()
    {
        try {

            clothDir = UtilFile.createClothTempDir();
            image = UtilFile.createImageTempFile(clothDir);
            Intent i = new Intent( Intent.ACTION_PICK,         
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(i, ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE);  
        }
        catch (SDCardNotFoundException e) {

            e.printStackTrace();
            
        }
        
        
    }
    /** 从图片获取添加衣服的回调 */
    private View.OnClickListener achieveFromPhotosListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            achieveFromPhotos();
        }
    };
    
    public View.OnClickListener getAchieveFromPhotosListener() {
        return achieveFromPhotosListener;
    }

    public View.OnClickListener getAchieveFromCameraListener() {
        return achieveFromCameraListener;
    }

    /**
     * Camera variant of achieveFromPhotos. EXTRA_OUTPUT asks the camera app to write the full
     * image to the image URI, which onActivityResult then reads.
     */
    private void achieveFromCamera()
    {
        try { 
            clothDir = UtilFile.createClothTempDir();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //capture the image from the camera
            image = UtilFile.createImageTempFile(clothDir);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, image);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
        catch (SDCardNotFoundException e) {
            UtilLog.w("PageConsole", "获取图片失败.sdcard不可用.", e);
        }
    }
    /** 从相机获取添加衣服的回调*/
    private View.OnClickListener achieveFromCameraListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            achieveFromCamera();
        }
    };


//图片或相机选择相关--------end---------------------------

    @Override
	public Loader<ArrayList<BeanClothes>> onCreateLoader(int id, Bundle args) {
		UtilLog.i(TAG, "loader--onCreateLoader");
		LoaderClothes loaderClothes = new LoaderClothes(getApplication(),type_1,type_2); 
		loaderClothes.setUseReceiver(true);
		return loaderClothes;
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<BeanClothes>> loader, ArrayList<BeanClothes> data) {
		UtilLog.i(TAG, "loader--onLoadFinished--Thread:"+Thread.currentThread().getName());
		// Fragment changes go through mHandler as posted messages, so they run after this loader
		// callback returns rather than inside it.
		if(UtilNotNull.isEmpty(data))
		{
			clothesList.setVisibility(View.INVISIBLE);
			Message.obtain(mHandler, MSG_SHOW_FRAGMENT,pageEmpty).sendToTarget();
		}
		else
		{
			Message.obtain(mHandler, MSG_HIDE_FRAGMENT,pageEmpty).sendToTarget();
			clothesList.setVisibility(View.VISIBLE);
			
			// Drops clothes whose localState is 3; for example, five loaded items with two in
			// state 3 leave three in the grid.
			ArrayList<BeanClothes> filtdata = new ArrayList<BeanClothes>();
			for(BeanClothes b:data)
			{
				if (b.localState!=3) {
					filtdata.add(b);
					Log.i("TAG", "loaclClothesDir"+b.loaclClothesDir);
				}
			}
			
			
			// A new adapter is built for each load instead of updating the old one.
			AdapterTypeContent adapter = new AdapterTypeContent(getApplication());
			
			adapter.setmData(filtdata);
			clothesList.setAdapter(adapter);
		}
		
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<BeanClothes>> loader) {
		UtilLog.i(TAG, "loader--onLoaderReset");
	}
	
	/**
	 * String数组转换为ArrayList<String>
	 * @param split
	 * @return
	 */
	public ArrayList<String> getArrayList(String[] split) {
		ArrayList<String> list =new ArrayList<String>();
		for(String str :split)
		{
			list.add(str);
		}
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the loader before the views it updates are set to null.
		getSupportLoaderManager().destroyLoader(LOAD_CLOTHES);
        clothesList = null;
        typeList = null;
        pageEmpty = null;
        mHandler = null;
        listener = null;
        if(subTypes!=null)
        {
            subTypes.clear();
            subTypes = null;
        }
        System.gc();
	}


}

/*
 * Main tabbed screen: a bottom RadioGroup switches among tab fragments that share one content
 * frame and are created on first use, hiding the others before showing the chosen one. It also
 * runs a photo flow, where a camera capture or gallery pick first gets a temporary cloth directory
 * and image file. The flow then chains through an image editor and a wardrobe-add page by request
 * code in onActivityResult, deleting the temporaries on cancel. Outside debug builds it checks for
 * an APK update and starts an update service, and it registers the current user id as a push
 * alias, retrying through a Handler after a timeout.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mm.android.update.APKUpdater;
import com.mm.android.update.request.Request;
import com.mm.social.app.R;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.ServiceUpdate;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.fragment.FPageBrand;
import com.mm.social.app.ui.fragment.FPageFind;
import com.mm.social.app.ui.fragment.FPageFindConsole;
import com.mm.social.app.ui.fragment.FPagePerson;
import com.mm.social.app.ui.fragment.FPageShow;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilNotNull;

import java.io.File;
import java.util.List;
import java.util.Set;

public class PageConsole extends PageBase {

	/**
	 * Request codes for the photo flow; onActivityResult routes each result by these values.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	public static final int ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE = 101;

	public static final int EDIT_IMAGE_PAGE_REQUEST_CODE = 102;

	/**
	 * When a result arrives with this code, onActivityResult clicks the show tab.
	 */
	public static final int NO_LOGIN_ACTIVITY_REQUEST_CODE = 10;

	/**
	 * Loader ids that are destroyed in onDestroy.
	 */
	public static final int LOADER_MATCH = 1;

	public static final int LOADER_PLAZA = 2;

	private FPagePerson person;

	private FPageBrand brand;

	private FPageFindConsole findConsole;

	private FPageFind find;

	private FPageShow show;

	private RadioGroup bottomBar;

	private Animation bottomBarDisplay;

	private Animation bottomBarHide;

	/**
	 * Uri of the temporary image file; it is set before the camera or picker starts and read again
	 * when results come back.
	 */
	private Uri image;

	/**
	 * Temporary directory that holds the image file; it is deleted together with the file on
	 * cancel.
	 */
	private File clothDir;

	/**
	 * Log tag used by the push alias callback and by the handler.
	 */
	String TAG = "TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.console_page);
		// 将当前页加入堆栈
		add2Stack(this);

		// 加载底部导航条
		initBottomBar();

		// 定义顶条条
		titleSetLeftBackButton();
		titleSetText("魅力秀秀");
		titleSetRightButton(R.string.title_register_button,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(PageConsole.this, "点了....",
								Toast.LENGTH_SHORT).show();
					}
				});

		// The update check and the update service run only when App.IS_DEBUG is false.
		if (!App.IS_DEBUG) {
			// 设置更新提示
			Request request = new Request(
					"GET",
					"http://updates.example/updates/app/update_version.txt"); // 服务器上的版本信息文件。

			APKUpdater.instance(getApplicationContext()).configRequest(request)
					.init(this).check();

			Intent intent = new Intent(getApplicationContext(),
					ServiceUpdate.class); // 启动更新服务
			getApplicationContext().startService(intent);
		}

		// The alias is the current user id turned into text by string concatenation; the outcome
		// is reported to mAliasCallback, which may schedule a retry.
		JPushInterface.setAlias(getApplicationContext(), LoginManager.getCurrentUserId() + "", mAliasCallback);
	}

	/**
	 * Hides every tab fragment field and any toast shown through UtilDialog; callers then add or
	 * show exactly one fragment.
	 */
	public void hideFragments() {
		hideFragment(brand);
		hideFragment(find);
		hideFragment(person);
		hideFragment(show);
		hideFragment(findConsole);
		UtilDialog.hideToast();
	}

	/**
	 * Opens the person page directly without checking a radio button, so the bottom bar's checked
	 * tab is left as it was.
	 */
	public void hidePersonFragments() {
		hideFragments();

		if (!UtilNotNull.isNotNull(person)) {
			person = new FPagePerson();
			addFragment(person, R.id.content_frame);
		} else {
			showFragment(person);
		}
		person.setTitle(PageConsole.this);
	}

	/**
	 * Each tab follows the same steps: hide all, add a new fragment on first use or show the kept
	 * one, then let it set the title. restorePages runs first so fragments the system restored are
	 * reused instead of being added a second time.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			restorePages();
			switch (checkedId) {
			case R.id.tab_show:
				hideFragments();
				if (!UtilNotNull.isNotNull(show)) {
					show = new FPageShow();
					addFragment(show, R.id.content_frame);
				} else {
					showFragment(show);
				}
				show.setTitle(PageConsole.this);
				break;
			case R.id.tab_brand:
				hideFragments();
				if (!UtilNotNull.isNotNull(brand)) {
					brand = new FPageBrand();
					addFragment(brand, R.id.content_frame);
				} else {
					showFragment(brand);
				}
				brand.setTitle(PageConsole.this);
				break;
			case R.id.tab_find:
				hideFragments();
				if (!UtilNotNull.isNotNull(findConsole)) {
					findConsole = new FPageFindConsole();
					addFragment(findConsole, R.id.content_frame);
				} else {
					// Only the find tab refreshes its content before it is shown again.
					findConsole.displayContent();
					showFragment(findConsole);
				}
				findConsole.setTitle(PageConsole.this);
				break;
			case R.id.tab_person:
				hideFragments();
				if (!UtilNotNull.isNotNull(person)) {
					person = new FPagePerson();
					addFragment(person, R.id.content_frame);
				} else {
					showFragment(person);
				}
				person.setTitle(PageConsole.this);
				break;
			}
		}
	};

	/**
	 * After recreation the fields are null while the FragmentManager still holds the old
	 * fragments, so each null field takes the first matching instance. A null list means there is
	 * nothing to restore, and fragments of other types are skipped without being hidden.
	 */
	private void restorePages() {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list == null) {
			return;
		}
		for (Fragment f : list) {
			if (show == null && f instanceof FPageShow) {
				show = (FPageShow) f;
			} else if (brand == null && f instanceof FPageBrand) {
				brand = (FPageBrand) f;
			} else if (findConsole == null && f instanceof FPageFindConsole) {
				findConsole = (FPageFindConsole) f;
			} else if (person == null && f instanceof FPagePerson) {
				person = (FPagePerson) f;
			} else {
				continue;
			}
			// Restored pages come back shown; the listener then shows the chosen one.
			getSupportFragmentManager().beginTransaction().hide(f).commit();
		}
	}

	public void initBottomBar() {
		bottomBar = (RadioGroup) findViewById(R.id.bottom_bar);
		bottomBar.setOnCheckedChangeListener(checkedChangeListener);
		// After recreation the restored tab button is checked again and fires the listener.
		if (getSupportFragmentManager().getFragments() == null) {
			// On a fresh start the fragment list is null, so checking the show tab here fires the
			// listener and builds the first page.
			bottomBar.check(R.id.tab_show);
		}
		bottomBarDisplay = AnimationUtils.loadAnimation(this,
				R.anim.bottombar_display);
		bottomBarHide = AnimationUtils
				.loadAnimation(this, R.anim.bottombar_hide);
	}

	/**
	 * Animates only when visibility actually changes, so repeated calls do not restart the
	 * animation; INVISIBLE keeps the bar's layout space.
	 */
	public void showBottomBar() {
		if (bottomBar.getVisibility() == View.INVISIBLE) {
			bottomBar.startAnimation(bottomBarDisplay);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideBottomBar() {
		if (bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.startAnimation(bottomBarHide);
			bottomBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The View parameter matches the signature of a layout onClick handler.
	 */
	public void test1(View view) {
		showBottomBar();
	}

	public void test2(View view) {
		hideBottomBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The captured file is passed to the editor as both its source and its target
				// image.
				Toast.makeText(PageConsole.this,
						"Image path:"+image.getPath(), Toast.LENGTH_LONG).show();
				Intent toEdit = new Intent(getApplication(), PageImageEdit.class);
				toEdit.putExtra("key_target_image", image);
				toEdit.putExtra("key_src_image", image);
				startActivityForResult(toEdit, EDIT_IMAGE_PAGE_REQUEST_CODE);
			} else {
				// Only an explicit cancel deletes the temporary file and directory; other result
				// codes just drop the references.
				if (resultCode == RESULT_CANCELED) {
					try {
						new File(image.getPath()).delete();
						clothDir.delete();
						image = null;
						clothDir = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					image = null;
					clothDir = null;
				}
			}
		} else if (requestCode == ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// Resolves the picked content Uri to a file path by reading the DATA column of the
				// first row. The gallery file becomes the source, while the temporary file from
				// achieveFromPhotos stays the target.
				Uri imageUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(imageUri,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Uri srcImage = Uri.fromFile(new File(picturePath));
				Intent toEdit = new Intent(getApplication(), PageImageEdit.class);
				toEdit.putExtra("key_target_image", image);
				toEdit.putExtra("key_src_image", srcImage);
				startActivityForResult(toEdit, EDIT_IMAGE_PAGE_REQUEST_CODE);
			} else {
				if (resultCode == RESULT_CANCELED) {
					new File(image.getPath()).delete();
					clothDir.delete();
					image = null;
					clothDir = null;
				} else {
					image = null;
					clothDir = null;
				}
			}
		} else if (requestCode == EDIT_IMAGE_PAGE_REQUEST_CODE) {
			// On success the directory path and image Uri go to the wardrobe page and the fields
			// are kept; any other result deletes both temporaries.
			if (resultCode == RESULT_OK) {
				Intent to = new Intent(getApplication(), PageWardrobeAdd.class);
				to.putExtra("key_cloth_dir_path",
						clothDir.getPath());
				to.putExtra("key_cloth_image", image);
				startActivity(to);
			} else {
				new File(image.getPath()).delete();
				clothDir.delete();
				image = null;
				clothDir = null;
			}
		} else if (requestCode == NO_LOGIN_ACTIVITY_REQUEST_CODE) {
			// performClick checks the show tab button, which fires the checked-change listener and
			// switches to the show page.
			findViewById(R.id.tab_show).performClick();
		}
	}

	private View.OnClickListener achieveFromPhotosListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromPhotos();
		}

	};

	/**
	 * The temporary directory and file are created before the picker opens so the editor later has
	 * a target. If storage is unavailable, the exception is printed and no picker starts.
	 */
	private void achieveFromPhotos() {
		try {
			clothDir = UtilFile.createClothTempDir();
			image = UtilFile.createImageTempFile(clothDir);
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent,
					PageConsole.ACHIEVE_IMAGE_ACTIVITY_REQUEST_CODE);
		} catch (SDCardNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exposes the listener so other code can attach it to its own buttons.
	 */
	public View.OnClickListener getAchieveFromPhotosListener() {
		return achieveFromPhotosListener;
	}

	private View.OnClickListener achieveFromCameraListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			achieveFromCamera();
		}

	};

	public View.OnClickListener getAchieveFromCameraListener() {
		return achieveFromCameraListener;
	}

	/**
	 * EXTRA_OUTPUT makes the camera write into the temporary file, so the camera result is handled
	 * through the stored image Uri. Storage failure is logged and no capture starts.
	 */
	private void achieveFromCamera() {
		try {
			clothDir = UtilFile.createClothTempDir();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			image = UtilFile.createImageTempFile(clothDir);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, image);
			startActivityForResult(intent,
					PageConsole.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} catch (SDCardNotFoundException e) {
			UtilLog.w("PageConsole", "获取图片失败.sdcard不可用.", e);
		}
	}

	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 gives
			// 1500, which is at most 2000, so the stack is finished and the app exits, while a
			// press at 12500 gives 2500 and prompts again. Back is consumed either way, and other
			// keys go to super.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finishActivityInStack();
				finish();
				App.exit();
			}
		} else {
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}

	@Override
	protected void onDestroy() {
		// Removes a pending alias retry so the handler does not act after the activity is
		// destroyed.
		mHandler.removeMessages(MSG_SET_ALIAS);
		super.onDestroy();
		getSupportLoaderManager().destroyLoader(LOADER_MATCH);
		getSupportLoaderManager().destroyLoader(LOADER_PLAZA);
		brand = null;
		find = null;
		person = null;
		bottomBar = null;
		bottomBarDisplay = null;
		bottomBarHide = null;
		System.gc();
	}

	/** 设置别名回调接口，超时时60秒后重试 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 is logged as success. Code 6002, which the log text treats as a timeout,
			// re-sends the same alias after 60 000 ms through mHandler. Every other code is logged
			// as an error with no retry.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Message what for the alias retry; msg.obj carries the alias string.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Retries with null tags and the same callback, so repeated timeouts keep
				// scheduling a new attempt every 60 seconds.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

}

/*
 * Lets the logged-in user edit profile fields and replace the face or background picture. findView
 * copies values from the user held by LoginManager into the widgets, and the gender and complexion
 * listeners write straight back to that same object. The finish button copies the text fields onto
 * it and sends it with UpdateCustomerTask. A picture change goes through the photo-source dialog,
 * then gallery or camera, then crop, local save and UploadFileTask. currSeled is set by the button
 * that opened the dialog, and it decides which view shows the picture and which upload type is
 * sent.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.mm.constants.Constants;
import com.mm.converter.ConverterContext;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.rmi.core.Document;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilBitmap;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonSetInfo extends PageBase {

	// 选择图片的图标
	private ImageView change_bg_btn, change_face_btn;
	// 修改用户头像，修改用户背景图
	private ImageView user_face, user_bg;
	private EditText user_email;

	// 当前选择的图片
	private ImageView currSeled;

	/**
	 * The logged-in user's object. The listeners and the finish button change it in place, and
	 * UpdateCustomerTask replaces it with the server's copy on success.
	 */
	private BeanUser user;

	private RadioButton sex_male, sex_female;

	/**
	 * One file name in the storage directory is used for the camera output, the cropped result and
	 * the upload source, for both face and background.
	 */
	private final static String FACE_IMG_NAME = "user_face.jpg";

	/**
	 * Request codes that onActivityResult tells apart: gallery pick, camera capture and crop
	 * result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private EditText user_nick_name, user_weight, user_height,user_signature;
	private Spinner complexion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting_info);
		init();
		handleInput(savedInstanceState);
		displayContent();
	}

	public void init() {
		this.findView();
		this.setListener();
		this.setTitle();
	}

	public void findView() {
		// Read first because the widget filling below and every listener use this object.
		user = LoginManager.user();
		String nickName = user.getNickName();
		String signature= user.getSignature();
		String bgPath = user.getBgPath();
		String facePath = user.getFacePath();
		user_bg = (ImageView) this.findViewById(R.id.user_bg);
		user_face = (ImageView) this.findViewById(R.id.user_face);
		change_bg_btn = (ImageView) this.findViewById(R.id.changeUserBgBtn);
		change_face_btn = (ImageView) this.findViewById(R.id.changeUserFaceBtn);
		complexion = (Spinner) this.findViewById(R.id.user_complexion);
		user_signature = (EditText) this.findViewById(R.id.user_signature);
		user_nick_name = (EditText) this.findViewById(R.id.user_nick_name);
		user_weight = (EditText) this.findViewById(R.id.user_weight);
		user_height = (EditText) this.findViewById(R.id.user_height);
		user_email = (EditText) this.findViewById(R.id.user_email);
		sex_male = (RadioButton) this.findViewById(R.id.sex_male);
		sex_female = (RadioButton) this.findViewById(R.id.sex_female);

		// Remote images load only for non-null paths; otherwise the layout's own images stay.
		if (bgPath != null) {
			// The stored path is expanded to a full URL and a fixed query suffix is appended;
			// UploadFileTask rebuilds the same URL when an upload fails.
			String url = UtilUrl.getFullImageUrl(bgPath) + "?imageView2/0/w/360/h/210";
			App.imageLoader.displayImage(url, user_bg);
		}

		if (facePath != null) {
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(facePath, 60), user_face);
		}
		if(nickName!=null){
			user_nick_name.setText(nickName);
		}
		if(signature != null){
			user_signature.setText(signature);
		}
		// A zero or missing value leaves the field empty. The value is shown truncated, so a
		// height of 175.6 appears as 175.
		if (user.getHeight() != null && user.getHeight() > 0) {
			user_height.setText("" + user.getHeight().intValue());
		}
		if (user.getWeight() != null && user.getWeight() > 0) {
			user_weight.setText("" + user.getWeight().intValue());
		}
		// Any gender value other than the male flag checks the female button; a null gender checks
		// neither.
		if (user.getGender() != null) {
			if (Constants.Flag_Male.equals(user.getGender())) {
				sex_male.setChecked(true);
			} else {
				sex_female.setChecked(true);
			}
		}
		// A stored email is shown only if it matches the pattern the finish button checks, so a
		// value like a@b (no dot after the @) leaves the field blank.
		if(user.getEmail() != null){
			String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern pattern = Pattern.compile(strPattern);
			Matcher m = pattern.matcher(user.getEmail());
			if(m.matches()){
				user_email.setText(user.getEmail());
			}
			
		}
	}

	public void setListener() {
		// The adapter and the selection listener read the same array resource, so the selected
		// position is also the index into cpxs.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(PersonSetInfo.this, R.array.complexion,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		complexion.setAdapter(adapter);
		complexion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				String[] cpxs = PersonSetInfo.this.getResources().getStringArray(R.array.complexion);
				PersonSetInfo.this.user.setComplexion((String) cpxs[index]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Runs after the adapter is set, because getPosition looks up the stored string among the
		// adapter's entries.
		if (user.getComplexion() != null) {
			complexion.setSelection(adapter.getPosition(user.getComplexion()));
		}
		change_bg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// currSeled must be set before the dialog opens, because onActivityResult and
				// UploadFileTask use it to pick the target view and the upload type (2 for this
				// background view).
				currSeled = user_bg;
				UtilDialog.showSelectPhotoDialog(PersonSetInfo.this, v, getAchieveFromPhotosListener(),
						getAchieveFromCameraListener(), "选择背景图片来源");
			}
		});

		change_face_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For this face view UploadFileTask sends upload type 1.
				currSeled = user_face;
				UtilDialog.showSelectPhotoDialog(PersonSetInfo.this, v, getAchieveFromPhotosListener(),
						getAchieveFromCameraListener(), "选择头像图片来源");
			}
		});

		sex_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gender is written to the user at once but reaches the server only when the
				// finish button sends the profile.
				user.setGender(Constants.Flag_Female);
			}
		});

		sex_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user.setGender(Constants.Flag_Male);
			}
		});

	}

	private void setTitle() {
		this.titleSetText(R.string.update_person_info);
		this.titleSetLeftBackButton();
		this.titleSetRightButton(R.string.title_finish_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field fails the pattern, so the profile cannot be saved with a blank
				// address; the toast and return stop it before anything changes or is sent.
				String email = user_email.getText().toString();
				if (email != null) {
					String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
					Pattern pattern = Pattern.compile(strPattern);
					Matcher m = pattern.matcher(email);
					if (!m.matches()) {
						Toast.makeText(getApplicationContext(), "邮箱地址错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					user.setEmail(email);
				}
				// Nickname and signature are copied as typed, even when empty.
				user.setNickName(user_nick_name.getText().toString());
				// 身高、体重未填写时保留原值
				String height = user_height.getText().toString();
				if (height.length() > 0) {
					user.setHeight(Float.parseFloat(height));
				}
				String weight = user_weight.getText().toString();
				if (weight.length() > 0) {
					user.setWeight(Float.parseFloat(weight));
				}
				Log.i("TAG", "" + user_signature.getText().toString());
				user.setSignature(user_signature.getText().toString());
				// A new task is made on each press, and the reference is kept so onDestroy can
				// cancel it.
				updateCustTask = new UpdateCustomerTask();
				updateCustTask.execute();
			}
		});
	}

	public void handleInput(Bundle savedInstanceState) {

	}

	public void displayContent() {

	}

	/**
	 * 从相册中获取照片
	 */
	public void achieveFromPhotos() {
		// Accepts any image type; the chosen item's URI comes back in the result data and is
		// passed to startPhotoZoom.
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * 从摄像头中获取照片
	 */
	private void achieveFromCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		try {
			// The camera writes its photo to FACE_IMG_NAME, which the CAMERA_REQUEST_CODE branch
			// reads back. If no storage is found the extra is left out, but the camera still
			// starts.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UtilFile.getStorgeDir(), FACE_IMG_NAME)));
		} catch (SDCardNotFoundException e) {
			UtilLog.w("FPagePerson", "未找到存储卡", e);
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, capture or crop does nothing and the current picture stays.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// Gallery and camera results both go to the crop step, which returns with
				// RESULT_REQUEST_CODE.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				try {
					File tempFile = new File(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} catch (SDCardNotFoundException e) {
					UtilLog.w("FPagePerson", "未找到存储卡", e);
				}
				break;
			case RESULT_REQUEST_CODE:
				// The cropped bitmap arrives in the "data" extra because startPhotoZoom asks for
				// return-data. Without it nothing is saved, shown or uploaded.
				boolean saved = false;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						UtilBitmap.saveBitmap2file((Bitmap) extras.getParcelable("data"), FACE_IMG_NAME);
						saved = true;
					}
				}
				if (!saved) {
					break;
				}
				try {
					File file = new File(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);
					String path = Uri.fromFile(file).toString();

					// The same file path is reused for every pick, so both caches are cleared
					// first; otherwise the loader would show the earlier picture cached under this
					// path.
					MemoryCacheUtil.removeFromCache(path, App.imageLoader.getMemoryCache());
					DiscCacheUtil.removeFromCache(path, App.imageLoader.getDiscCache());

					App.imageLoader.displayImage(path, currSeled);

				} catch (SDCardNotFoundException e) {
					UtilLog.w("FPagePerson", "更换图片失败");
					e.printStackTrace();
				}
				// The upload starts even if the storage lookup above failed; in that case the
				// task's own exception handling logs the error and it reports failure.
				uploadFileTask = new UploadFileTask();
				uploadFileTask.execute();
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square crop scaled to 300 by 300 and returned as a
		// bitmap in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Uploads the saved crop file in the background, then on the UI thread either records the new
	 * server path or puts the previous picture back.
	 */
	public class UploadFileTask extends AsyncTask<File, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(File... params) {
			RestResult result = null;
			try {
				// Reads the fixed local file rather than any execute arguments; the task is
				// started with none.
				Document tempFile = new Document(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);
				BeanUser user = LoginManager.user();
				if (user != null) {
					// 1：头像，2：背景图
					int type = 1;
					if (currSeled.getId() == R.id.user_bg) {
						type = 2;
					}
					// Any exception, including missing storage, leaves result null, and
					// onPostExecute treats that as a failure.
					result = UtilRMI.getFashionAPI().updateCustPicture(tempFile, user.getCustomerId(), type);
				} else {
					UtilLog.w("PersonSetInfo", "上传图像时未获取到本地用户信息");
				}
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "上传图像时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				// On success the server returns the stored path under picPath. It is set on this
				// page's user and persisted through LoginManager.
				String picPath = result.getResult("picPath").toString();
				if (currSeled.getId() == R.id.user_bg) {
					PersonSetInfo.this.user.setBgPath(picPath);
				} else {
					PersonSetInfo.this.user.setFacePath(picPath);
				}
				LoginManager.saveUser(PersonSetInfo.this.user);
			} else {
				// The picture was not saved, so the stored one (or the default) is shown again.
				if (currSeled.getId() == R.id.user_bg) {
					String bgPath = PersonSetInfo.this.user.getBgPath();
					if (bgPath != null) {
						App.imageLoader.displayImage(UtilUrl.getFullImageUrl(bgPath) + "?imageView2/0/w/360/h/210", currSeled);
					} else {
						// With no stored path, a fixed app drawable resource is shown instead.
						App.imageLoader.displayImage("drawable://2130837706", currSeled);
					}
				} else {
					String facePath = PersonSetInfo.this.user.getFacePath();
					if (facePath != null) {
						App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(facePath, 60), currSeled);
					} else {
						App.imageLoader.displayImage("drawable://2130837703", currSeled);
					}
				}
				UtilDialog.showToast("上传图片失败!");
			}
		}

	}

	/**
	 * Sends the whole edited user, converted to CustomerDTO, and on success takes the customer the
	 * server returns as the new local user.
	 */
	public class UpdateCustomerTask extends AsyncTask<CustomerDTO, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(CustomerDTO... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().updateCustomer(
						ConverterContext.convert(PersonSetInfo.this.user, CustomerDTO.class));
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "修改个人资料时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				// The server copy replaces the local one before it is handed to LoginManager, and
				// then the page closes. On failure the page stays open with the edits still in the
				// fields.
				PersonSetInfo.this.user = ConverterContext.convert(
						(CustomerDTO) result.getResult("customer"), BeanUser.class);
				LoginManager.setUserFromTB(PersonSetInfo.this.user);
				UtilDialog.showToast("修改成功!");
				PersonSetInfo.this.finish();
			} else {
				UtilDialog.showToast("修改失败!");
			}
		}

	}

	/**
	 * Handed to the photo-source dialog. Each listener only starts the matching intent.
	 */
	public View.OnClickListener getAchieveFromPhotosListener() {
		return achieveFromPhotosListener;
	}

	public View.OnClickListener getAchieveFromCameraListener() {
		return achieveFromCameraListener;
	}

	private View.OnClickListener achieveFromPhotosListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			achieveFromPhotos();
		}
	};

	private View.OnClickListener achieveFromCameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			achieveFromCamera();
		}
	};

	/**
	 * Kept so onDestroy can cancel a task that is still running.
	 */
	private UploadFileTask uploadFileTask;
	private UpdateCustomerTask updateCustTask;

	/**
	 * Drops the bitmap from a view; null views are skipped.
	 */
	void releaseImage(ImageView img) {
		if (img != null) {
			img.setImageBitmap(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseImage(change_bg_btn);
		releaseImage(change_face_btn);
		releaseImage(user_bg);
		releaseImage(user_face);
		releaseImage(currSeled);
		// The widget and user references are cleared after the images are released.
		user_signature= null;
		complexion = null;
		user_nick_name = null;
		user_height = null;
		user_weight = null;
		user_email = null;
		sex_male = null;
		sex_female = null;
		user = null;
		// Unfinished tasks are cancelled with interruption, so AsyncTask skips their onPostExecute
		// and they no longer touch this page.
		if (uploadFileTask != null) {
			if (uploadFileTask.getStatus() != AsyncTask.Status.FINISHED) {
				uploadFileTask.cancel(true);
			}
			uploadFileTask = null;

		}
		if (updateCustTask != null) {
			if (updateCustTask.getStatus() != AsyncTask.Status.FINISHED) {
				updateCustTask.cancel(true);
			}
			updateCustTask = null;

		}
		System.gc();
	}

}

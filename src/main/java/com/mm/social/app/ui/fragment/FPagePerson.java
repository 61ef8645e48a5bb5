/*
 * Shows the signed-in user's profile screen: nickname, signature, background and face images, and
 * counts of shows, fans, liked shows, followed people and collections. findView fills the header
 * from the locally stored user, then each onResume starts RefreshTask, which fetches the customer
 * record from the server and overwrites the counts and header. Taps go through onClick either to
 * other screens or to a photo-source dialog. A picked picture then goes through gallery or camera,
 * then crop, then onActivityResult, which saves it to one local file, shows it and starts
 * UploadFileTask. currSeled records which image view, background or face, that whole chain
 * targets.
 */
package com.mm.social.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.api.APIExtraInfo;
import com.mm.api.AttentionTargetType;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.rmi.core.Document;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.data.LoadMoreData;
import com.mm.social.app.exception.SDCardNotFoundException;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.CommonSet;
import com.mm.social.app.ui.MySocial;
import com.mm.social.app.ui.MySocial2;
import com.mm.social.app.ui.Opinion;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageConsole;
import com.mm.social.app.ui.PageMyCollect;
import com.mm.social.app.ui.PageMyLikeShow;
import com.mm.social.app.ui.PageMyShow;
import com.mm.social.app.ui.PageMyWardrobe;
import com.mm.social.app.util.UtilBitmap;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 我的界面fragment
 */
public class FPagePerson extends FPageBase implements View.OnClickListener {

	
	
	private View cloth, show, setting;// 衣柜,秀场,设置
	private ImageView person_bg, person_face;
	/**
	 * Set in onClick just before the photo dialog opens, then read after cropping and by
	 * UploadFileTask to choose the upload type and which user path to update; it must be set
	 * before any picture result arrives.
	 */
	private ImageView currSeled;
	private TextView person_nickname;
	private TextView person_signature;
	private RelativeLayout opinion_lay;
	/**
	 * Taken from LoginManager in findView and setTitle; UploadFileTask.onPostExecute writes the
	 * new picture path into it and saves it back through LoginManager.
	 */
	private BeanUser user;
	private RelativeLayout app_meiyou_layout, app_azbz_layout, app_camera_layout, app_love_layout, likeShow_layout;
	private LinearLayout share_layout;
	/**社交模块*/
	private LinearLayout myAttention_Layout, myFans_Layout;
	
	/**我的收藏*/
	private RelativeLayout myCollects_Layout;
	/**我关注的品牌*/
	private RelativeLayout person_myattention_brand_layout;
	/**我的好友*/
	private RelativeLayout person_myfriend_count_layout;
	
	/**秀场数*/
	private TextView showCount;
	/**粉丝数*/
	private TextView fansCount;
	/**我赞过的秀数*/
	private TextView likeShowCount;
	/**我关注的人数*/
	private TextView attentionCount;
	/**收藏数*/
	private TextView collectCount;
	
	
	
	/**
	 * Both tasks are kept in fields so onDestroy can cancel whichever is still running.
	 */
	private UploadFileTask uploadFileTask;
	private RefreshTask refreshTask;
	
	/**
	 * Replaced on each successful refresh by the extra info carried in the server's customer
	 * record.
	 */
	private APIExtraInfo apiExtraInfo = new APIExtraInfo();

	/**
	 * Request code for CommonSet; when that screen returns COMMMSET_RESCODE, onActivityResult
	 * treats it as a logout and asks the parent PageConsole to hide the person fragments.
	 */
	public static final int COMMMSET_REQCODE = 100;
	public static final int COMMMSET_RESCODE = 101;
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.person_fpage;
	}

	@Override
	protected void displayContent() {
		super.displayContent();
	}

	@Override
	protected void handleInput(Bundle arguments) {
		super.handleInput(arguments);
	}

	@Override
	protected void findView(View root) {
		
		// LoginManager.user() must return a user here, since its getters are called on the next
		// lines without a null check.
		user = LoginManager.user();
		String nickName = user.getNickName();
		String signature = user.getSignature();
		String bgPath = user.getBgPath();
		String facePath = user.getFacePath();

		this.cloth = root.findViewById(R.id.person_mycloset_count_layout);
		this.show = root.findViewById(R.id.person_show_layout);
		this.setting = root.findViewById(R.id.person_commonset_layout);
		this.person_bg = (ImageView) root.findViewById(R.id.person_bg);
		this.person_face = (ImageView) root.findViewById(R.id.person_face);
		this.person_nickname = (TextView) root.findViewById(R.id.person_nickname);
		this.person_signature = (TextView) root.findViewById(R.id.person_signature);
		this.opinion_lay = (RelativeLayout) root.findViewById(R.id.setting_opinion);
		this.likeShow_layout = (RelativeLayout) root.findViewById(R.id.person_like_show_layout);
		this.share_layout = (LinearLayout) root.findViewById(R.id.person_share_layout);
		this.app_meiyou_layout = (RelativeLayout) root.findViewById(R.id.app_meiyou_layout);
		this.app_azbz_layout = (RelativeLayout) root.findViewById(R.id.app_azbz_layout);
		this.app_camera_layout = (RelativeLayout) root.findViewById(R.id.app_camera_layout);
		this.app_love_layout = (RelativeLayout) root.findViewById(R.id.app_love_layout);
		
		this.myAttention_Layout = (LinearLayout) root.findViewById(R.id.person_attention_layout);
		this.myFans_Layout = (LinearLayout) root.findViewById(R.id.person_fans_layout);
		
		this.myCollects_Layout = (RelativeLayout) root.findViewById(R.id.person_collect_show_layout);
		this.person_myattention_brand_layout = (RelativeLayout) root.findViewById(R.id.person_myattention_brand_layout);
		this.person_myfriend_count_layout = (RelativeLayout) root.findViewById(R.id.person_myfriend_count_layout);
		this.showCount = (TextView) root.findViewById(R.id.person_showCount_tv);
		this.fansCount = (TextView) root.findViewById(R.id.person_fansCount_tv);
		this.likeShowCount = (TextView) root.findViewById(R.id.person_likeShowCount_tv);
		this.attentionCount = (TextView) root.findViewById(R.id.person_attentionCount_tv);
		this.collectCount = (TextView) root.findViewById(R.id.person_collectCount_tv);
		
		if (!TextUtils.isEmpty(bgPath)) {
			String bgRealPath = UtilUrl.getFullImageUrl(bgPath);
			// The query suffix asks the image host for a resized variant 360 wide and 210 high;
			// RefreshTask and UploadFileTask build the same string, so the image loader, which
			// caches by URL, reuses one entry.
			bgRealPath += "?imageView2/0/w/360/h/210";
			App.imageLoader.displayImage(bgRealPath, this.person_bg);
		}

		if (!TextUtils.isEmpty(facePath)) {
			// The face uses a helper that takes a width, here 60, instead of the fixed background
			// suffix.
			String faceRealPath = UtilUrl.getFullImageUrlWithWidth2(facePath, 60);
			App.imageLoader.displayImage(faceRealPath, this.person_face);
		}

		// An empty nickname or signature leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(nickName)) {
			this.person_nickname.setText(nickName);
		}

		if (!TextUtils.isEmpty(signature)) {
			this.person_signature.setText(signature);
		}
	}

	@Override
	public void setTitle(PageBase base) {
		super.setTitle(base);
		base.titleReset();
		base.titleSetText(R.string.bottomtab5);
		user = LoginManager.user();
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; the branches that only show a toast never use it.
		Intent intent = new Intent();
		
		switch ( v.getId() ){
		
			case R.id.person_bg:
			{
				// The target view is recorded first because the dialog's listeners and every later
				// result step read currSeled, not the tapped view.
				this.currSeled = this.person_bg;
				//点击屏幕照片选择位置
				UtilDialog.showSelectPhotoDialog(getActivity(), v, getAchieveFromPhotosListener(), getAchieveFromCameraListener(),"选择背景图片来源");
				break;
			}
			
			case R.id.person_face:
			{
				this.currSeled = this.person_face;
				//点击屏幕照片选择位置
				UtilDialog.showSelectPhotoDialog(getActivity(), v, getAchieveFromPhotosListener(), getAchieveFromCameraListener(),"选择头像图片来源");
				break;
			}
				
			case R.id.person_attention_layout:
				intent.setClass(getActivity(), MySocial2.class);
				intent.putExtra(MySocial.KEY_TITLE, "我关注的人");
				intent.putExtra(MySocial.KEY_FROM, MySocial.KEY_VALUE_MY_ATTENTIONS);
				// false makes the loader fetch the people the user follows, true fetches fans; the
				// object travels as a Serializable extra, so it must keep no references to views.
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(false));//加载我关注的人数据
				startActivity(intent);
				break;
			case R.id.person_fans_layout:
				intent.setClass(getActivity(), MySocial.class);
				intent.putExtra(MySocial.KEY_TITLE, "我的粉丝");
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(true));//加载粉丝数据
				startActivity(intent);
				break;
			case R.id.person_share_layout:
				Toast.makeText(getActivity(),"功能待实现！", Toast.LENGTH_SHORT).show();
				break;
				
				
			case R.id.person_mycloset_count_layout://衣柜
				intent.setClass(getActivity(), PageMyWardrobe.class);
				startActivity(intent);
				break;
			case R.id.person_myfriend_count_layout://我的好友
				// The friend and brand screens receive the same false loader as the
				// followed-people screen and differ only in their title and source key.
				intent.setClass(getActivity(), FPageMyFriend.class);
				intent.putExtra(MySocial.KEY_TITLE, "我的好友");
				intent.putExtra(MySocial.KEY_FROM, FPageMyFriend.KEY_VALUE_MY_ATTENTIONS);
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(false));//加载我的好友人数据
				startActivity(intent);
				break;
			case R.id.person_myattention_brand_layout://我关注的品牌
				intent.setClass(getActivity(), FPageMyAttentionBrand2.class);
				intent.putExtra(MySocial.KEY_TITLE, "我的关注");
				intent.putExtra(MySocial.KEY_FROM, FPageMyAttentionBrand2.KEY_VALUE_MY_ATTENTIONS);
				intent.putExtra(MySocial.KEY_LOADMOREOBJ, new LoadSocialData(false));//加载我关注的品牌人数据
				startActivity(intent);
				break;
			case R.id.person_collect_show_layout://我的收藏(搭配秀收藏)
				intent.setClass(getActivity(), PageMyCollect.class);
				startActivity(intent);
				break;
				
				
			case R.id.person_show_layout://我的秀场
				intent.setClass(getActivity(), PageMyShow.class);
				startActivity(intent);
				break;
				
			case R.id.person_like_show_layout://我赞过的秀
				intent.setClass(getActivity(), PageMyLikeShow.class);
				startActivity(intent);
				break;
				
				
			case R.id.person_commonset_layout:
				intent.setClass(getActivity(), CommonSet.class);
				// Started for a result so that a logout inside CommonSet can be detected in
				// onActivityResult.
				startActivityForResult(intent, COMMMSET_REQCODE);
				break;
				
				
			case R.id.setting_opinion:
				//意见反馈
				intent.setClass(getActivity(), Opinion.class);
				startActivity(intent);
				break;
				
				
			// Also reached by the four app_* layouts, which get this listener in setListener but
			// have no case of their own.
			default:
				Toast.makeText(getActivity(),"功能待实现！", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	protected void setListener() {
		// Every view registered here must match a case in onClick, or the tap falls to the default
		// toast.
		cloth.setOnClickListener(this);
		show.setOnClickListener(this);
		setting.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		opinion_lay.setOnClickListener(this);
		likeShow_layout.setOnClickListener(this);
		myAttention_Layout.setOnClickListener(this);
		myFans_Layout.setOnClickListener(this);
		person_bg.setOnClickListener(this);
		person_face.setOnClickListener(this);
		app_meiyou_layout.setOnClickListener(this);
		app_azbz_layout.setOnClickListener(this);
		app_camera_layout.setOnClickListener(this);
		app_love_layout.setOnClickListener(this);
		myCollects_Layout.setOnClickListener(this);
		person_myattention_brand_layout.setOnClickListener(this);
		person_myfriend_count_layout.setOnClickListener(this);
		
	}


	/**
	 * One local file holds both the camera output and the cropped bitmap, for the background and
	 * the face alike, so each new pick overwrites the last.
	 */
	private static final String FACE_IMG_NAME = "user_face.jpg";
	/**
	 * Codes 0, 1 and 2 tell gallery, camera and crop results apart and stay distinct from
	 * COMMMSET_REQCODE (100).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Handed to the photo-source dialog through the getters below; each one only starts the
	 * matching picker.
	 */
	private View.OnClickListener achieveFromPhotosListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			achieveFromPhotos();// 相册获取
		}
	};

	private View.OnClickListener achieveFromCameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			achieveFromCamera();// 照相获取
		}
	};

	/** 从相册获取 */
	public void achieveFromPhotos() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

	}

	/** 从相机获取 */
	private void achieveFromCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储图片文件
		try {
			// Asks the camera to write its full image to FACE_IMG_NAME in the storage directory;
			// without storage a warning is logged and the camera still starts, with no output file
			// set.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(UtilFile.getStorgeDir(), FACE_IMG_NAME)));
		} catch (SDCardNotFoundException e) {
			UtilLog.w("FPagePerson", "未找到存储卡", e);
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The CommonSet result is checked first; every other request code goes to the picture
		// switch below.
		if(requestCode == COMMMSET_REQCODE && resultCode == COMMMSET_RESCODE){
			 ((PageConsole)pageBaseParent).hidePersonFragments();//退出登录处理
		}else if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content Uri in data, which goes straight to the crop
				// screen.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				File tempFile;
				try {
					// Reads back the same file the camera was told to write in achieveFromCamera.
					tempFile = new File(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} catch (SDCardNotFoundException e) {
					UtilLog.w("FPagePerson", "未找到存储卡", e);
				}
				
				break;
			case RESULT_REQUEST_CODE:
				// Because the crop asked for return-data, the cropped bitmap comes back in the
				// "data" extra and is saved over FACE_IMG_NAME.
				boolean saved = false;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// 保存图像并更换到新的Url
						try {
							UtilBitmap.saveBitmap2file(photo, FACE_IMG_NAME);
							saved = true;
						} catch (Exception e) {
							UtilDialog.showToast("保存图片失败,请插入SD卡");
							UtilLog.w("FPagePerson", "保存图片失败"
									+ e.getMessage());
						}
					}
				}
				// Display and upload only follow a successful save; a missing bitmap or a save
				// error stops here after the toast.
				if (!saved) {
					break;
				}
				// 更换图片
				try {
					File file = new File(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);		
					String httpString = Uri.fromFile(file).toString();
					// The file URI is the same string for every pick, so both cache entries are
					// removed to make the loader read the new file and not show the previous
					// picture.
					MemoryCacheUtil.removeFromCache(httpString, App.imageLoader.getMemoryCache());
					DiscCacheUtil.removeFromCache(httpString, App.imageLoader.getDiscCache());
					App.imageLoader.displayImage(httpString, currSeled);
				} catch (SDCardNotFoundException e) {
					UtilLog.w("FPagePerson", "更换图片失败");
					e.printStackTrace();
				}					
				// 上传图片
				uploadFileTask = new UploadFileTask();
				uploadFileTask.execute();

				break;
			default:
				break;

			}
		}
	}

	/** 裁剪头像 */
	public void startPhotoZoom(Uri uri) {
		// The crop is fixed at a 1:1 aspect and 300 by 300 output, and return-data makes the
		// bitmap come back inside the result intent with request code RESULT_REQUEST_CODE.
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

	public View.OnClickListener getAchieveFromPhotosListener() {
		return achieveFromPhotosListener;
	}

	public View.OnClickListener getAchieveFromCameraListener() {
		return achieveFromCameraListener;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// View references are dropped here, and the unfinished tasks below are cancelled;
		// AsyncTask then skips their onPostExecute, which would otherwise use these cleared
		// fields.
		this.show = null;
		this.setting = null;
		this.person_bg = null;
		this.person_face = null;
		this.currSeled = null;
		this.person_nickname = null;
		this.person_signature = null;
		this.opinion_lay = null;
		this.user = null;
		this.app_meiyou_layout = null;
		this.app_azbz_layout = null;
		this.app_camera_layout = null;
		this.app_love_layout = null;
		
		
		if (this.uploadFileTask != null) {
			if (this.uploadFileTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.uploadFileTask.cancel(true);
			}

			this.uploadFileTask = null;
		}
		
		if (this.refreshTask != null) {
			if (this.refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.refreshTask.cancel(true);
			}

			this.refreshTask = null;
		}
		
		this.rootView = null;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new refresh runs on every resume, so counts and the header reflect changes made in the
		// screens opened from here.
		refreshTask = new RefreshTask();
		refreshTask.execute();
	}
	
	/**
	 * Fetches the current customer off the main thread and, on success, updates the five counts
	 * and the header views in onPostExecute.
	 */
	class RefreshTask extends AsyncTask<Object, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Object... paramas) {

			// Any exception leaves the result null, and onPostExecute ignores a null result.
			RestResult res = null;

			try {
				UtilLog.i("PersonSetInfo","CurrentUserId ==> "+LoginManager.getCurrentUserId());
				
				res = UtilRMI.getFashionAPI().getCustomerById(LoginManager.getCurrentUserId());
			} catch (Exception e) {
				
				UtilLog.w("PersonSetInfo", "统计用户各项目数量时发生网络错误", e);

			}

			return res;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);

			if (result != null && result.isSuccess()) {
				// The customer record is read under the "customer" key; counts and header change
				// only when its extra info is present.
				CustomerDTO custDto = (CustomerDTO) result.getResult("customer"); // 客户
				apiExtraInfo = custDto.getApiExtraInfo();//获取api额外信息
				if(apiExtraInfo!=null){
					showCount.setText(""+apiExtraInfo.getShowCount());//秀场数
					// The fans label shows getAttentCount and the followed-people label shows
					// getIdolCount.
					fansCount.setText(""+apiExtraInfo.getAttentCount());//粉丝数
					likeShowCount.setText(""+apiExtraInfo.getShowLikeCount());//我赞过的秀数
					attentionCount.setText(""+apiExtraInfo.getIdolCount());//我关注的人数
					collectCount.setText(""+apiExtraInfo.getCollectCount());//收藏数
					//从网络上获取最新个人数据信息
					if (!TextUtils.isEmpty(custDto.getNickName())) {
						person_nickname.setText(custDto.getNickName());
					}

					if (!TextUtils.isEmpty(custDto.getSignature())) {
						person_signature.setText(custDto.getSignature());
					}
					
					String bgPath = custDto.getBgPath();
					// Only null is checked here, so unlike in findView an empty path still builds
					// a URL; the suffix matches findView's.
					if (bgPath != null) {
						String bgRealPath = UtilUrl.getFullImageUrl(bgPath);
						bgRealPath += "?imageView2/0/w/360/h/210";
						App.imageLoader.displayImage(bgRealPath, person_bg);
					}
					
					String facePath = custDto.getFacePath();
					if (facePath != null) {
						String faceRealPath = UtilUrl.getFullImageUrlWithWidth2(facePath, 60);
						App.imageLoader.displayImage(faceRealPath, person_face);
					}	
	
				}
			}
		}
	}
	
	
	/**
	 * Uploads the saved picture off the main thread, then stores the server's path on the user or,
	 * on failure, shows the previous image again.
	 */
	public class UploadFileTask extends AsyncTask<File, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(File... params) {
			RestResult res = null;

			try {
				// Uploads the file saved in onActivityResult, not the execute() arguments, which
				// are never passed.
				Document document = new Document(UtilFile.getStorgeDir() + File.separator + FACE_IMG_NAME);
				BeanUser user = LoginManager.user();
				if (user != null) {
					
					// The upload type is 1 for the face and 2 for the background, chosen from the
					// id of the image view in currSeled.
					int type = 1; //头像
					if (currSeled.getId() == R.id.person_bg){
						type = 2;
					}
					
					
					res = UtilRMI.getFashionAPI().updateCustPicture(document, user.getCustomerId(), type);
				} else {
					UtilLog.w("PersonSetInfo", "上传图像时未获取到本地用户信息");
				}
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "上传图像时发生网络错误", e);
			}

			return res;
		}

		@Override
		protected void onPostExecute(RestResult res) {
			super.onPostExecute(res);

			if (res != null && res.isSuccess()) {
				// The server returns the stored picture path under "picPath"; saving the user
				// makes later findView calls show it.
				String picPath = res.getResult("picPath").toString(); 
				if (currSeled.getId() == R.id.person_bg){
					user.setBgPath(picPath);
				}else {
					user.setFacePath(picPath);
				}
				
				LoginManager.saveUser(user);
			} else {
				// The picture was not saved, so the stored one (or the default) is shown again.
				if (currSeled.getId() == R.id.person_bg) {
					// The restored URLs are built the same way as in findView, so a cached copy
					// can be reused.
					String bgPath = user.getBgPath();
					App.imageLoader.displayImage(bgPath != null ? UtilUrl.getFullImageUrl(bgPath)
							+ "?imageView2/0/w/360/h/210" : "drawable://2130837706", currSeled);
				} else {
					String facePath = user.getFacePath();
					App.imageLoader.displayImage(facePath != null ? UtilUrl.getFullImageUrlWithWidth2(facePath, 60)
							: "drawable://2130837703", currSeled);
				}
				Toast.makeText(getActivity().getApplicationContext(),
						"获取图片失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	
	/**
	 * Passed to social list screens as an Intent extra; loadSocialDatas picks one of two server
	 * queries by the flag and passes time through unchanged, returning null when the call throws.
	 */
	static class LoadSocialData implements LoadMoreData, Serializable {
		private static final long serialVersionUID = 1L;
		private boolean loadFanData = false; //默认是 false 我关注的人数据
		
		public LoadSocialData(boolean loadFanData){
			this.loadFanData = loadFanData;
		}

		@Override
		public RestResult loadSocialDatas(Long time) {

			RestResult res = null;

			try {
				
				if(loadFanData==false){
					// With the flag false it lists the current user's own attentions; with true it
					// lists attentions whose target is the current user as a CUSTOMER type.
					res = UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(LoginManager.getCurrentUserId(), time);
				}else{
					res = UtilRMI.getFashionAPI().listAllAttentionsOfAttentionTarget(LoginManager.getCurrentUserId(), AttentionTargetType.CUSTOMER, time);
				}
				
				

			} catch (Exception e) {
				UtilLog.w("FPagePerson", "加载数据失败", e);
				e.printStackTrace();
			}

			return res;
		}
	}

}

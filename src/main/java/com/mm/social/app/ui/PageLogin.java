/*
 * Login screen that signs a user in either with a user code and password or through QQ Zone or
 * Sina Weibo authorization via ShareSDK. The password path goes from onClick to LoginTask, which
 * calls the remote login, stores the returned customer through LoginManager and opens PageConsole.
 * The third-party path goes from onClick to authorize, then to either a stored platform user id or
 * a profile fetch reported to onComplete, and then to RegisterTask, which registers or reuses the
 * account. Status toasts are posted through UIHandler to handleMessage. The shared
 * thirdFirstLoginFlag decides where a successful third-party login leads.
 */
package com.mm.social.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mm.constants.Constants;
import com.mm.converter.ConverterContext;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.json.JSONContext;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLoading;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.HashMap;

/**
 * The activity acts as its own click listener, platform callback listener and UIHandler callback,
 * so it passes itself to the views, the platforms and UIHandler.
 */
public class PageLogin extends PageBase implements Handler.Callback, View.OnClickListener,
		PlatformActionListener {

	private LinearLayout login_qq;
	private LinearLayout login_sina;
	private LinearLayout loading;
	private Button login_btn;
	private final String TAG = "PageLogin";
	private EditText et_usercode;
	private EditText et_password;
	private RegisterTask regTask;

	RelativeLayout login_weibo_layout;
	RelativeLayout login_Tencent_layout;
	/**
	 * True after a fresh platform authorization, so RegisterTask opens PersonInfoAdd; authorize
	 * clears it when a stored user id is reused, which sends the user to PageConsole.
	 */
	private boolean thirdFirstLoginFlag = false;

	/**
	 * Message codes sent through UIHandler; handleMessage maps each one to a single toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private LinearLayout login_hint_lay;
	/**
	 * Kept so that a click while a login is still pending or running starts no second request.
	 */
	private LoginTask loginTask;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mm.social.app.ui.PageBase#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_act);
		// The SDK is initialized before onClick can create any QZone or SinaWeibo platform object.
		ShareSDK.initSDK(this);
		add2Stack(this);
		init();
	}

	/**
	 * findView must run before setListener, because setListener dereferences the views it fills
	 * in.
	 */
	public void init() {
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		login_qq = (LinearLayout) findViewById(R.id.login_qq);
		login_sina = (LinearLayout) findViewById(R.id.login_sina);
		loading = ((LinearLayout) findViewById(R.id.loading_lay));
		login_btn = (Button) findViewById(R.id.more_setting_login_btn_login);
		et_usercode = (EditText) findViewById(R.id.more_setting_login_edt_username);
		et_password = (EditText) findViewById(R.id.more_setting_login_edt_password);
		login_weibo_layout = (RelativeLayout) findViewById(R.id.login_sinaweibo_layout);
		login_Tencent_layout = (RelativeLayout) findViewById(R.id.login_Tencent_layout);
		login_hint_lay = (LinearLayout) findViewById(R.id.login_hint_lay);
	}

	public void setListener() {
		login_qq.setOnClickListener(this);
		login_sina.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_weibo_layout.setOnClickListener(this);
		login_Tencent_layout.setOnClickListener(this);
	}

	/**
	 * Opens the registration screen from the title bar's right button.
	 */
	private View.OnClickListener regListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(PageLogin.this, RegisterAct.class);
			startActivity(it);
		}
	};

	private void setTitle() {
		titleReset();
		titleSetText(R.string.app_name_login);
		titleSetRightButton(R.string.title_register_button, regListener);
	}

	@Override
	public void onClick(View v) {
		// Shown on every click; handleMessage, onError, onCancel and LoginTask's result handling
		// hide it again.
		login_hint_lay.setVisibility(View.VISIBLE);
		String usercode = null;
		String password = null;
		switch (v.getId()) {
		case R.id.more_setting_login_btn_login:
			usercode = et_usercode.getText().toString();
			password = et_password.getText().toString();
			if (usercode == null || "".equals(usercode)) {
				Toast.makeText(this, "请输入用户名！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (password == null || "".equals(password)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Hides the soft keyboard before the loading view appears over the form.
			InputMethodManager imm = (InputMethodManager) et_password
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// An AsyncTask instance runs only once, so a new task is built each time, but only
			// when the previous one has finished.
			if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
				break;
			}
			loginTask = new LoginTask();
			loginTask.execute();

			break;
		// Both QQ controls and both Sina Weibo controls lead to the same authorization.
		case R.id.login_qq:// QQ
			thirdFirstLoginFlag = true;
			authorize(new QZone(this));
			break;
		case R.id.login_sina:// 新浪
			thirdFirstLoginFlag = true;
			authorize(new SinaWeibo(this));
			break;
		case R.id.login_sinaweibo_layout:// 新浪
			thirdFirstLoginFlag = true;
			authorize(new SinaWeibo(this));
			break;

		case R.id.login_Tencent_layout:// QQ
			thirdFirstLoginFlag = true;
			authorize(new QZone(this));
			break;

		default:
			break;
		}

	}

	/**
	 * With valid stored authorization and a non-empty user id, the profile fetch is skipped and
	 * only the id, sent as the email, is registered. Otherwise showUser(null) fetches the profile
	 * with SSO enabled and reports back to onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			UtilLog.i("FPageLogin", "userId==>" + userId);
			if (!TextUtils.isEmpty(userId)) {
				thirdFirstLoginFlag = false;
				UIHandler.sendEmptyMessage(MSG_LOGIN, this);
				CustomerDTO custDto = new CustomerDTO();
				custDto.setEmail(userId);
				regTask = new RegisterTask();
				regTask.execute(custDto);
			}
		} else {
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}

	}

	/**
	 * Only the user-info action is handled; the platform user id is sent in the email field. Each
	 * platform uses different map keys, a different source type ("3" for QZone, "2" for Sina) and
	 * a different male marker, and any other gender value maps to female. A platform with another
	 * name gets only the email set.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			CustomerDTO custDto = new CustomerDTO();
			String userId = platform.getDb().getUserId();
			custDto.setEmail(userId);
			if ("QZone".equals(platform.getName())) {
				custDto.setNickName(res.get("nickname").toString());
				custDto.setFacePath(res.get("figureurl_qq_1").toString());
				custDto.setSourceType("3");
				if ("男".equals(res.get("gender").toString())) {
					custDto.setGender(Constants.Flag_Male);
				} else {
					custDto.setGender(Constants.Flag_Female);
				}

			} else if ("SinaWeibo".equals(platform.getName())) {
				custDto.setNickName(res.get("name").toString());
				custDto.setFacePath(res.get("profile_image_url").toString());
				custDto.setSourceType("2");
				if ("m".equals(res.get("gender").toString())) {
					custDto.setGender(Constants.Flag_Male);
				} else {
					custDto.setGender(Constants.Flag_Female);
				}

			}
			regTask = new RegisterTask();
			regTask.execute(custDto);
		}
	}

	/**
	 * Hides the hint for every action, but posts the error toast only for the user-info request.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		login_hint_lay.setVisibility(View.GONE);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		UtilLog.i("FPageLogin", "取消授权");
		login_hint_lay.setVisibility(View.GONE);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}

	}

	/**
	 * Registers or logs in a third-party user; any exception in reg is logged and turned into a
	 * null result, which onPostExecute reports as an auth error.
	 */
	class RegisterTask extends AsyncTask<CustomerDTO, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(CustomerDTO... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().reg(params[0]);
			} catch (Exception e) {
				UtilLog.w(TAG, "注册登录时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			if (null == result) {
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, PageLogin.this);
			} else {
				super.onPostExecute(result);
				// An "already exists" error is handled like success, so the customer in the result
				// is still read. For example, a second sign-in with the same QZone id reaches the
				// existing account.
				if (result != null && result.isSuccess()
						|| Constants.User_Name_Already_Exists
								.equals(result.getErrorMessage())) {
					CustomerDTO custDto = (CustomerDTO) result
							.getResult("customer");
					UtilLog.i("FPageLogin",
							"用户信息==>"
									+ JSONContext.newInstance().serialize(
											custDto));
					BeanUser user = ConverterContext.convert(custDto,
							BeanUser.class);
					LoginManager.login(user);
					Intent intent = new Intent();
					// After a fresh platform authorization the user goes on to fill in personal
					// info; after reuse of a stored id the user goes straight to the console.
					if (thirdFirstLoginFlag) {
						intent.setClass(PageLogin.this, PersonInfoAdd.class);
					} else {
						intent.setClass(PageLogin.this, PageConsole.class);
					}
					startActivity(intent);
					// Finishing removes the login screen, so going back does not return to it.
					finish();
				} else {
					UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, PageLogin.this);
				}
			}
		}
	}

	/**
	 * Every message hides the hint layout before its toast, and returning false leaves the message
	 * unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		login_hint_lay.setVisibility(View.GONE);
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, "正在跳转登录...", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			Toast.makeText(this, "正在登录中...", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权登录成功,正在跳转…", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

	/**
	 * Password login: onPreExecute shows the loading view on the UI thread, and doInBackground
	 * sends the entered code and password to the remote login, returning null on any exception.
	 */
	class LoginTask extends AsyncTask<Object, Integer, RestResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilLoading.showLoading(loading);
		}

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				CustomerDTO custDto = new CustomerDTO();
				custDto.setUserCode(et_usercode.getText().toString());
				custDto.setPassword(et_password.getText().toString());
				result = UtilRMI.getFashionAPI().login(custDto);
			} catch (Exception e) {
				UtilLog.w(TAG, "登录时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// A null result means the call failed and shows the common error. A result without a
			// customer means a wrong user code or password. A customer means the login is stored
			// and the console opens.
			if (result != null) {
				CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
				if (custDto != null) {
					BeanUser user = ConverterContext.convert(custDto,
							BeanUser.class);
					LoginManager.login(user);
					Intent it = new Intent();
					it.setClass(PageLogin.this, PageConsole.class);
					startActivity(it);
					UtilLoading.hideLoading(loading);
					login_hint_lay.setVisibility(View.GONE);
					finish();
				} else {
					UtilLoading.hideLoading(loading);
					Toast.makeText(PageLogin.this, "用户名或密码错误！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				UtilLoading.hideLoading(loading);
				login_hint_lay.setVisibility(View.GONE);
				Toast.makeText(PageLogin.this, R.string.common_error_msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Lets the logged-in user change their password. findView reads the current user from
 * LoginManager, remembers the user code and shows the nickname, or the code when the nickname is
 * empty. Two eye buttons toggle each password field between visible and hidden text. Submit checks
 * both fields are non-empty, then runs ChangePwdTask, which reads the fields again, sends old and
 * new password with the user code to the remote API and on success closes the page.
 */
package com.mm.social.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

/**
 * 修改密码页面
 */
public class ChangePwd extends PageBase {

	private TextView txvCurrAccount;
	private EditText etxOldPwd;
	private EditText etxNewPwd;
	private Button btnSubmit;
	private ChangePwdTask changePwdTask;
	/**
	 * Stays null when no user is logged in, and is then sent as-is in the request.
	 */
	private String userCode;
	/** 显示原密码 */
	private ImageView mBtnShowOldPwd;
	/** 显示新密码 */
	private ImageView mBtnShowNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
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
		btnSubmit = (Button) findViewById(R.id.changePwd_btn);
		txvCurrAccount = (TextView) findViewById(R.id.txvCurrAccount);
		etxOldPwd = (EditText) findViewById(R.id.changePwd_oldPwd);
		etxNewPwd = (EditText) findViewById(R.id.changePwd_newPwd);
		mBtnShowOldPwd = (ImageView) this
				.findViewById(R.id.changePwd_show_oldPwd);
		mBtnShowNewPwd = (ImageView) this
				.findViewById(R.id.changePwd_show_newPwd);
		// 初始化显示用户名
		BeanUser u = LoginManager.user();
		// With no logged-in user the account label keeps its layout text.
		if (u != null) {
			userCode = u.getUserCode();
			if(!TextUtils.isEmpty(u.getNickName())){
				txvCurrAccount.setText(u.getNickName());
			}else{
				txvCurrAccount.setText(userCode);
			}
		}

	}

	public void setListener() {
		// 显示/隐藏原密码
		mBtnShowOldPwd.setOnClickListener(new View.OnClickListener() {
			// Each toggle listener keeps its own flag starting false, so the first tap reveals the
			// text.
			private boolean isShow = false;

			@Override
			public void onClick(View v) {
				// 显示密码
				if (!isShow) {
					mBtnShowOldPwd.setImageResource(R.drawable.icon_hide_password);
					// The visible-password variation shows plain characters; switching back to the
					// password variation masks them again.
					etxOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow = true;
				} else {// 隐藏密码
					mBtnShowOldPwd.setImageResource(R.drawable.icon_show_password);
					etxOldPwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				}
			}
		});
		mBtnShowNewPwd.setOnClickListener(new View.OnClickListener() {
			private boolean isShow = false;

			@Override
			public void onClick(View v) {
				// 显示密码
				if (!isShow) {
					mBtnShowNewPwd.setImageResource(R.drawable.icon_hide_password);
					etxNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShow = true;
				} else {// 隐藏密码
					mBtnShowNewPwd.setImageResource(R.drawable.icon_show_password);
					etxNewPwd.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPwd = etxOldPwd.getText().toString();
				String newPwd = etxNewPwd.getText().toString();
				// 验证原密码非空
				if (oldPwd == null || "".equals(oldPwd)) {
					Toast.makeText(getApplicationContext(), "原密码不能为空!",
							Toast.LENGTH_LONG).show();
				} else if (newPwd == null || "".equals(newPwd)) {
					// 校验新密码非空
					Toast.makeText(getApplicationContext(), "新密码不能为空!",
							Toast.LENGTH_LONG).show();
				} else {
					// 异步修改密码
					if (changePwdTask != null && changePwdTask.getStatus() != AsyncTask.Status.FINISHED) {
						return;
					}
					changePwdTask = new ChangePwdTask();
					// Input is read from the fields inside the task, so the empty argument array
					// carries nothing.
					changePwdTask.execute(new CustomerDTO[] {});
				}
			}
		});
	}

	private void setTitle() {
		titleSetText(R.string.update_password);
		titleSetLeftBackButton();
	}

	public void handleInput(Bundle savedInstanceState) {

	}

	public void displayContent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userCode = null;
		btnSubmit = null;
		txvCurrAccount = null;
		etxOldPwd = null;
		etxNewPwd = null;
		mBtnShowOldPwd = null;
		mBtnShowNewPwd = null;
		// A task still running is cancelled with interrupt, so onPostExecute will not run for it.
		if (changePwdTask != null) {
			if (changePwdTask.getStatus() != AsyncTask.Status.FINISHED) {
				changePwdTask.cancel(true);
			}
			changePwdTask = null;
		}
		System.gc();
	}

	/** 修改密码异步任务 */
	private class ChangePwdTask extends
			AsyncTask<CustomerDTO, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(CustomerDTO... arg) {
			// Any exception during the call is logged and leaves the result null.
			RestResult result = null;
			try {
				String oldPwd = etxOldPwd.getText().toString();
				String newPwd = etxNewPwd.getText().toString();
				CustomerDTO user = new CustomerDTO();
				user.setUserCode(userCode);
				user.setPassword(oldPwd);
				user.setNewPassword(newPwd);
				result = UtilRMI.getFashionAPI().editCustPwd(user);
			} catch (Exception e) {
				UtilLog.w("ChangePwd", "修改密码时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// A null result from a caught exception and a server-side failure both reach the same
			// failure toast.
			if (result != null && result.isSuccess()) {
				UtilDialog.showToast("密码修改成功!");
				finish();
			} else {
				UtilDialog.showToast("原密码错误，密码修改失败!");
			}
		}

	}

}

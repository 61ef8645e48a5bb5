/*
 * Registration screen that checks the email and password, then sends a new customer record in the
 * background. On success it logs the returned user in and opens PageConsole. The radio group
 * updates the gender field and RegisterTask reads it, and a new RegisterTask starts only if the
 * previous one is missing or finished.
 */
package com.mm.social.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mm.constants.Constants;
import com.mm.converter.ConverterContext;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.bean.BeanUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAct extends PageBase {

	private EditText et_email, et_nickName, et_password;
	private Button reg_btn;
	private RadioGroup group;
	/**
	 * Stays female unless the radio group reports another button, so an untouched group registers
	 * the female flag.
	 */
	private String gender = Constants.Flag_Female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_act);
		add2Stack(this);
		initView();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Gender comes from the checked button's visible text: only the text 男 gives the
				// male flag, and anything else gives female.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				String sex = rb.getText().toString();
				if ("男".equals(sex)) {
					gender = Constants.Flag_Male;
				} else {
					gender = Constants.Flag_Female;
				}
			}
		});
		reg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
				Pattern pattern = Pattern.compile(strPattern);

				String email = et_email.getText().toString();
				String password = et_password.getText().toString();
				// Checks run in order: an empty email, then a bad email, then an empty password
				// each stop with a toast before any network work. The nickname is not checked.
				if (email == null || "".equals(email)) {
					Toast.makeText(getApplicationContext(), "请输入邮箱地址！", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Matcher m = pattern.matcher(email);
					if (!m.matches()) {
						Toast.makeText(getApplicationContext(), "邮箱地址错误！", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (password == null || "".equals(password)) {
					Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
					return;
				}

				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) et_password.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);

				imm.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// A tap while a registration is still pending or running is ignored, so only one
				// request is in flight.
				if (regTask != null && regTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				regTask = new RegisterTask();
				regTask.execute();
			}
		});
	}

	private void initView() {
		et_email = (EditText) this.findViewById(R.id.reg_user_email);
		et_nickName = (EditText) this.findViewById(R.id.reg_user_nickName);
		et_password = (EditText) this.findViewById(R.id.reg_user_password);
		group = (RadioGroup) this.findViewById(R.id.reg_gender_radioGroup);
		reg_btn = (Button) this.findViewById(R.id.reg_btn_submit);

		this.titleSetText(R.string.app_name_reg);
		this.titleSetLeftBackButton();
	}

	/**
	 * Builds the request from the fields on the worker thread, then reports the outcome on the UI
	 * thread.
	 */
	private class RegisterTask extends AsyncTask<Object, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				CustomerDTO custDto = new CustomerDTO();
				String email = et_email.getText().toString();
				custDto.setEmail(email);
				custDto.setGender(gender);
				// The source type is the same fixed value for every registration from this screen.
				custDto.setSourceType("1");
				custDto.setNickName(et_nickName.getText().toString());
				custDto.setPassword(et_password.getText().toString());
				result = UtilRMI.getFashionAPI().reg(custDto);
			} catch (Exception e) {
				// Network or server errors are logged and leave result null, which shows the
				// common error message.
				UtilLog.w("RegisterAct", "注册时发生网络错误", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// There are three outcomes. Success logs in and replaces this screen with PageConsole.
			// The already-exists error shows the entered email. A non-null result with any other
			// error shows nothing.
			if (result != null) {
				if (result.isSuccess()) {
					CustomerDTO custDto = (CustomerDTO) result.getResult("customer");
					BeanUser user = ConverterContext.convert(custDto, BeanUser.class);
					LoginManager.login(user);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), PageConsole.class);
					startActivity(intent);
					finish();
				} else if (Constants.User_Name_Already_Exists.equals(result.getErrorMessage())) {
					String userCode = et_email.getText().toString();
					Toast.makeText(getApplicationContext(), userCode + "已被注册！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.common_error_msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private RegisterTask regTask;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_email = null;
		et_nickName = null;
		et_password = null;
		reg_btn = null;
		// A pending registration is cancelled so its onPostExecute, which logs in and starts an
		// activity, does not run after the screen is gone.
		if (regTask != null) {
			if (regTask.getStatus() != AsyncTask.Status.FINISHED) {
				regTask.cancel(true);
			}
			regTask = null;
		}
		System.gc();
	}

}

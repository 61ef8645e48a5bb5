/*
 * Feedback form: the title bar's finish button sends the typed text in a background task, stamped
 * with the current time and the signed-in customer's id. The sending flag blocks a second
 * submission until the task's result arrives. Success closes the screen; failure keeps the text so
 * the user can retry.
 */
package com.mm.social.app.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.dto.OpinionDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.util.Date;

/**
 * 意见留言
 * 
 * 
 */
public class Opinion extends PageBase {

	private EditText opinion;

	/**
	 * True from the tap until the task's result arrives; taps in between do nothing.
	 */
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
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
		opinion = (EditText) this.findViewById(R.id.input_opinion);
	}

	public void setListener() {
	}

	private void setTitle() {
		titleSetText("意见留言");
		titleSetLeftBackButton();
		titleSetRightButton(R.string.title_finish_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String opinionVal = opinion.getText().toString();
				// Empty text only shows a hint; text made only of whitespace counts as content and
				// is sent.
				if (opinionVal == null || "".equals(opinionVal)) {
					Toast.makeText(getApplicationContext(), "请先填写意见",
							Toast.LENGTH_SHORT).show();
				} else if (!sending) {
					sending = true;
					new saveOpinionTask().execute(opinionVal);
				}
			}
		});
	}

	public void handleInput(Bundle savedInstanceState) {
	}

	public void displayContent() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		opinion = null;
		System.gc();
	}

	private class saveOpinionTask extends AsyncTask<Object, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(Object... params) {
			RestResult result = null;
			try {
				OpinionDTO oiDto = new OpinionDTO();
				oiDto.setSubmitDate(new Date());
				// The content is the text taken from the field when the button was
				// tapped.
				oiDto.setContent((String) params[0]);
				// Needs a signed-in user; a failure here is caught like a network error and
				// reported as a failed send.
				oiDto.setCustomerId(LoginManager.user().getCustomerId());
				result = UtilRMI.getFashionAPI().saveOpinion(oiDto);
			} catch (Exception e) {
				UtilLog.i("Opinion", "提交留言失败");
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			// Cleared first on every outcome, so a failed send can be retried.
			sending = false;
			// Success needs both a result and its success flag; the null result from a caught
			// exception falls through to the failure toast.
			if (result != null && result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "发送成功,感谢您的宝贵意见！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "发送失败,发生网络故障！",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

}

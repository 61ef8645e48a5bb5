/*
 * Portrait scan page that takes the decoded text from its launching Intent and shows it in a scan
 * dialog. Confirming starts a background scanQuery for that text and the current user; declining
 * or cancelling the dialog closes the page. When the query returns, a failure shows a toast, and a
 * success opens the detail page of the first product. The page finishes after the query in both
 * cases, so each launch handles one scan.
 */
package com.mm.social.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.List;

import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilRMI;

/**
 * 竖屏扫码页面。解码得到的文字（handleDecode）先在扫码对话框中显示，确认后交给 scanQuery 查询。
 * 解码摄像头画面需要设备，这里解码结果来自 Intent 的 SCAN_RESULT。
 */
public class CaptureActivityPortrait extends Activity {

	/**
	 * Intent extra key for the decoded text.
	 */
	public static final String SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture_portrait);
		String text = getIntent().getStringExtra(SCAN_RESULT);
		// With no extra, no dialog is shown and the page stays on its layout.
		if (text != null) {
			handleDecode(text);
		}
	}

	/**
	 * 解码成功
	 */
	public void handleDecode(final String text) {
		android.app.Dialog dialog = UtilDialog.createScanDialog(text, this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task, so the network query runs off the main thread.
				new ScanQueryTask().execute(text);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	private class ScanQueryTask extends AsyncTask<String, Integer, RestResult> {

		@Override
		protected RestResult doInBackground(String... params) {
			// Runs on the background thread; a null result is treated as a failure in
			// onPostExecute.
			return UtilRMI.getFashionAPI().scanQuery(params[0], LoginManager.getCurrentUserId());
		}

		@Override
		protected void onPostExecute(RestResult result) {
			// A null result shows a generic failure text, and an unsuccessful one shows the
			// server's error message.
			if (result == null || !result.isSuccess()) {
				Toast.makeText(CaptureActivityPortrait.this,
						result == null ? "查询失败" : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			} else {
				// 找到的商品：像商品列表一样打开第一件的详情
				Intent intent = new Intent(CaptureActivityPortrait.this, PageBrandProductDetail.class);
				// Takes the "products" entry of the result as a list and passes its first element
				// to the detail page.
				intent.putExtra(PageBrandProductDetail.KEY_PRODUCT_DATA, ((List<ProductDTO>) result.getResult("products")).get(0));
				startActivity(intent);
			}
			// Reached on both branches, so the page closes whether or not a product was found.
			finish();
		}
	}
}

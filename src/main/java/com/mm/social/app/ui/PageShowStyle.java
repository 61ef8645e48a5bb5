/*
 * Lets the user choose one or more show styles, loaded from the server, and returns them as a set.
 * LoadStyleTask fetches the styles and inflates one checkbox per style, three to a table row. It
 * also records each checkbox in styleCheckBoxs. Each checkbox's view id is set to the style's
 * paraid, so the finish handler can rebuild a ParaDTO from every checked box. It returns these
 * under "showStyleList" with code ADD_TAGSTYLE_RES_CODE.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.mm.dto.ParaDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.R;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilLog;
import com.mm.social.app.util.UtilRMI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选择秀秀风格界面
 */
public class PageShowStyle extends PageBase {
	
	private List<CheckBox> styleCheckBoxs = new ArrayList<CheckBox>();
	/**
	 * Set only by the finish handler. Once true it stays true, but that branch also finishes the
	 * page.
	 */
	private boolean isChecked;//是否选择了风格
	private TableLayout show_style_tableLay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_style);
		init();
		new LoadStyleTask().execute();
	}

	public void init() {
		findView();
		setListener();
		setTitle();
	}

	/**
	 * find View
	 */
	public void findView() {
		show_style_tableLay = (TableLayout) findViewById(R.id.show_style_tableLay);
	}

	/**
     * change event
     */
	public void setListener() {
	}

	private void setTitle() {
		titleSetText("添加风格");
		titleSetLeftBackButton();
		titleSetRightButton(R.string.title_btn_finish, new View.OnClickListener() {
			public void onClick(View v) {
				// Built fresh on each tap from the current checkbox states.
				Set<ParaDTO> showStyleList = new HashSet<ParaDTO>();
				
				for (CheckBox cb : styleCheckBoxs) {
					if (cb.isChecked()) {
						isChecked = true;
						ParaDTO paraDto = new ParaDTO();
						// The id comes back from the view id, which LoadStyleTask set from
						// paraid.intValue().
						paraDto.setParaid(Long.valueOf(cb.getId()));
						paraDto.setParaname(cb.getText().toString());
						showStyleList.add(paraDto);
					}
				}
				if (!isChecked) {
					UtilDialog.showToast("亲,还木有选择一个风格");
				} else {
					Intent data = new Intent();
					// HashSet is Serializable, so the whole set can travel as one Intent extra.
					data.putExtra("showStyleList", (Serializable)showStyleList);
					PageShowStyle.this.setResult(PageShowAdd.ADD_TAGSTYLE_RES_CODE, data);
	                finish();
				}

			}
		});
	}

	/**
	 * 加载风格列表,每行三个复选框
	 * 
	 */
	class LoadStyleTask extends AsyncTask<Object, Integer, RestResult> {
		@Override
		protected RestResult doInBackground(Object... params) {
			// Stays null on any exception, and onPostExecute treats null as a failed load.
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().listStyle();
			} catch (Exception e) {
				UtilLog.w("ShowAdd", "加载风格时发生网络错误" + e.getMessage(), e);	
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				// The cast fixes the iteration order of the styles, which sets the order of the
				// checkboxes.
				Set<ParaDTO> attrIncList = (TreeSet<ParaDTO>) result.getResult("styles");
				
				if (attrIncList != null && attrIncList.size() > 0) {
					// idx is 1-based, and a row is attached after every third box. For 7 styles,
					// rows are added after boxes 3 and 6. idx ends at 8, and (8-1) % 3 = 1, so the
					// last row, holding one box, is added below.
					int idx = 1;
					int count = 3;			
					TableRow tablerow = new TableRow(PageShowStyle.this);
					for (ParaDTO paraDto : attrIncList) {
						// Inflated with no parent; the box is attached to the current row just
						// after.
						CheckBox checkBox = (CheckBox) View.inflate(PageShowStyle.this, R.layout.checkbox_item, null);
						checkBox.setId(paraDto.getParaid().intValue());
						checkBox.setText(paraDto.getParaname());
						tablerow.addView(checkBox);
						styleCheckBoxs.add(checkBox);
						if (idx % count == 0) {
							show_style_tableLay.addView(tablerow);
							tablerow = new TableRow(PageShowStyle.this);
						}
						idx++;
					}
					// 最后一行未满时也要加上
					if((idx-1) % count != 0){
						show_style_tableLay.addView(tablerow);
					}
				}
			} else {
				// Shown for a null or unsuccessful result. A successful but empty list adds no
				// rows and shows nothing.
				UtilDialog.showToast("加载风格信息失败");
			}
		}
	}

}

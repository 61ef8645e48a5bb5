/*
 * Lets a signed-in user fill in optional profile details: height, weight, email and complexion,
 * chosen from a spinner backed by R.array.complexion. The user bean from LoginManager is loaded in
 * findView, prefilled into the form by setcontent, and changed in place as the spinner and submit
 * handlers run. Submit sends the converted bean through UpdateCustomerTask; on success the
 * server's customer replaces it in LoginManager and the page moves on to PageConsole, as skip does
 * without saving.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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

/**
 * 用户资料补充
 */
public class PersonInfoAdd extends PageBase{
	private EditText user_height;
	private EditText user_weight;
	private EditText user_email;
	private Spinner complexion;
	private Button btn_skip;
	private Button btn_submit;


	private UpdateCustomerTask updateCustTask;
	/**
	 * The logged-in user's bean, taken in findView; the form edits this object directly before it
	 * is sent.
	 */
	private BeanUser user;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_add_info);
		init();
	};
	/**
	 * findView must run first because it loads user, which setcontent reads.
	 */
	public void init() {
		findView();
		setListener();
		setTitle();
		setcontent() ;
	}
	
	
	public void setcontent() {
		// Only positive values are shown, cut to whole numbers: 172.5 shows as 172.
		if(user.getHeight() != null && user.getHeight() > 0){
			user_height.setText(user.getHeight().intValue()+"");
		}
		if(user.getWeight() != null && user.getWeight() > 0){
			user_weight.setText(user.getWeight().intValue()+"");
		}
		
		if(user.getEmail()!= null){
			// A stored email is shown only if it matches the same pattern submit checks, so a
			// value without @ leaves the field blank.
			String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";  
			Pattern pattern = Pattern.compile(strPattern);  
			Matcher m = pattern.matcher(user.getEmail());  
			if(m.matches()){
				user_email.setText(user.getEmail());
			}
		}
		
		if(user.getComplexion()!=null){
			String complexionStr[] = getResources().getStringArray(R.array.complexion);
			for(int i=0;i<complexionStr.length;i++){
				// Selects the spinner entry whose text equals the stored complexion; with no match
				// the default selection stays.
				if(user.getComplexion().equals(complexionStr[i])){
					complexion.setSelection(i,true);
				}
			}
		}
	}

	public void findView() {
		user = LoginManager.user();
		complexion = (Spinner) findViewById(R.id.add_user_complexion);
		user_weight = (EditText) findViewById(R.id.add_user_weight);
		user_height = (EditText) findViewById(R.id.add_user_height);
		user_email = (EditText) findViewById(R.id.add_user_email);
		btn_skip = (Button) findViewById(R.id.btn_skip);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
	}

	public void setListener() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.complexion, android.R.layout.simple_spinner_item);     
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		complexion.setAdapter(adapter); 
		complexion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Writes the chosen entry's text into user at once, not only on submit.
				String[] cpxs = getResources().getStringArray(R.array.complexion);
				user.setComplexion(cpxs[index]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		btn_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(PersonInfoAdd.this,PageConsole.class);
				PersonInfoAdd.this.startActivity(it);
				PersonInfoAdd.this.finish();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = user_email.getText().toString();
				// An empty email field keeps the stored email; a non-empty one must match the
				// pattern, or submit stops with a toast and nothing is sent.
				if(!TextUtils.isEmpty(email)){
					String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";  
					Pattern pattern = Pattern.compile(strPattern);  
					Matcher m = pattern.matcher(email);  
					if(!m.matches()){
						Toast.makeText(getApplicationContext(), "邮箱地址错误！", Toast.LENGTH_SHORT).show();
						return;
					}
					user.setEmail(email);
				}
				// Empty height or weight fields leave the stored values unchanged.
				if(!TextUtils.isEmpty(user_height.getText().toString())){
					user.setHeight(Float.parseFloat(user_height.getText().toString()));
				}
				
				if(!TextUtils.isEmpty(user_weight.getText().toString())){
					user.setWeight(Float.parseFloat(user_weight.getText().toString()));
				}
				updateCustTask = new UpdateCustomerTask();
				updateCustTask.execute();
			}
		});
	}
	public class UpdateCustomerTask extends AsyncTask<CustomerDTO, Integer, RestResult> {
		@Override
		protected RestResult doInBackground(CustomerDTO... params) {
			RestResult result = null;
			try {
				result = UtilRMI.getFashionAPI().updateCustomer(ConverterContext.convert(user, CustomerDTO.class));
			} catch (Exception e) {
				UtilLog.w("PersonSetInfo", "修改个人资料时发生网络错误", e);
			}
			return result;
		}
		protected void onPostExecute(RestResult result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				// Replaces the edited bean with the customer the server returned and stores it in
				// LoginManager before moving on.
				user = ConverterContext.convert((CustomerDTO) result.getResult("customer"), BeanUser.class);
				LoginManager.setUserFromTB(user);
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
				
				Intent it = new Intent();
				it.setClass(PersonInfoAdd.this,PageConsole.class);
				PersonInfoAdd.this.startActivity(it);
				PersonInfoAdd.this.finish();
			} else {
				// On failure the page stays open with the edits still held in user, so submit can
				// be tried again.
				Toast.makeText(getApplicationContext(), R.string.common_error_msg, Toast.LENGTH_LONG).show();
			}
		}
	}
	private void setTitle() {
		titleReset();
		titleSetText("资料补充");
	}

}

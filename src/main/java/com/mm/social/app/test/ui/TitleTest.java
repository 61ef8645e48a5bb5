/*
 * Screen built on PageBase that sets its layout, a title text, a left back button and a right
 * image button. A click on the right button shows a short toast.
 */
package com.mm.social.app.test.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mm.social.app.R;
import com.mm.social.app.ui.PageBase;

public class TitleTest extends PageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_title);
		titleSetText("我是标题");
		titleSetLeftBackButton();
		titleSetRightImgButton(R.drawable.ic_launcher,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(TitleTest.this, "我是右按钮", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

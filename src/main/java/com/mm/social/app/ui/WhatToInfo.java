/*
 * Shows the details of one product picked from the match list. onCreate inflates the layout, binds
 * the image and text views and sets the title, in that order. It then fills them from the "pName"
 * and "picPath" extras that WhatTommrrow puts on the launching intent.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilUrl;

public class WhatToInfo extends PageBase {
	ImageView info_img;
	TextView info_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.what_to_info);

		init();

		handleInput(savedInstanceState);

		displayContent();
		
		// The views are filled only when the intent has extras. Without them the text and image
		// stay as the layout defines them.
		Intent it = getIntent();
		Bundle extras = it.getExtras();
		if(extras != null){
			info_text.setText(extras.getString("pName"));
			// picPath is turned into a full URL and handed to the shared image loader, which fills
			// info_img.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrl(extras.getString("picPath")),
					info_img);
		}

	}


	public void init() {

		findView();

		setListener();

		setTitle();
	}


	public void findView() {
		info_img = (ImageView) findViewById(R.id.what_to_info_img);
		info_text = (TextView) findViewById(R.id.what_to_info_text);
	}


	public void setListener() {

	}


	/**
	 * 页面标题的统一设置
	 */
	private void setTitle() {
		titleReset();

		titleSetText(R.string.item_details);

		titleSetLeftBackButton();
	}


	public void handleInput(Bundle savedInstanceState) {
	}


	public void displayContent() {
	}
	void releaseImage(ImageView img) {
        if (img != null) {
            img.setImageBitmap(null);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bitmap from the image view before the page goes away, then drops the text
        // reference.
        releaseImage(info_img);
        info_text = null;
        System.gc();
    }

}

/*
 * Shows one KnowledgeDTO that arrives in the intent. Its title goes to the title bar, its intro
 * goes in as plain text, and its content is rendered from HTML with images loaded into
 * detail_for_html. init has to run before setData, because setData reads the views and cntDto that
 * init sets.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.mm.dto.KnowledgeDTO;
import com.mm.social.app.R;
import com.mm.social.app.util.URLImageGetter;

/**
 * 发现详细
 * 
 */
public class PageKnowledgeDetail extends PageBase {
	private KnowledgeDTO cntDto;
	private TextView coupon_text;
	private TextView detail_for_html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_knowledge_detail);
		init();
		setData();
	}
	
	public void init() {
		Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// Callers must pass a KnowledgeDTO under this key, because setTitle and setData read
        	// it directly.
        	cntDto=(KnowledgeDTO) extras.get("knowledgeDTO");
        }
		
		findView();
		setListener();
		setTitle();
	}

	public void findView() {
		coupon_text=(TextView) findViewById(R.id.coupon_text);
		
		detail_for_html=(TextView) findViewById(R.id.detail_for_html);
	}

	public void setListener() {

	}

	private void setTitle() {
		titleSetText(cntDto.getTitle());
		titleSetLeftBackButton();
	}

	private void setData(){
		coupon_text.setText(cntDto.getIntro());
	
		URLImageGetter reviewImgGetter = new URLImageGetter(this, detail_for_html);
		// Image tags in the content are resolved through URLImageGetter, which is given
		// detail_for_html as its target view.
		Spanned spanned = Html.fromHtml(cntDto.getContent(),reviewImgGetter, null);
		detail_for_html.setText(spanned);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}

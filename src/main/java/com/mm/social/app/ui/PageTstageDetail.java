/*
 * Shows the details of one TstageDTO taken from the launching Intent's "tstageDTO" extra: brand
 * name, publish date, city, HTML content with inline images, and the brand logo. onCreate sets the
 * layout and calls init, which reads the extra, binds the views, sets the title and then fills the
 * views. setTitle and setData both read tstage, so they run only after the extra has been read.
 */
package com.mm.social.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.dto.TstageDTO;
import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.URLImageGetter;
import com.mm.social.app.util.UtilDimen;
import com.mm.social.app.util.UtilUrl;

import java.text.SimpleDateFormat;

public class PageTstageDetail extends PageBase{

	private TextView detail_for_html;
	private TextView brandName,publish_time,sceneCity;
	private ImageView brandLogo;
	private TstageDTO tstage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.find_tstage_detail_list);
		init();
	}
	public void init(){
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras !=null){
			tstage = (TstageDTO) extras.get("tstageDTO");
		}
		// Views must be bound here before setData writes to them.
		findView();
		setListener();
		setTitle();
		setData();
	}
	
	public void findView(){
		detail_for_html=(TextView) findViewById(R.id.detail_for_html);
		brandName = (TextView) findViewById(R.id.tstage_detail_brandName);
		brandLogo = (ImageView) findViewById(R.id.brand_logo);
		publish_time = (TextView) findViewById(R.id.publish_time);
		sceneCity = (TextView) findViewById(R.id.sceneCity);
	}
	
	private void setData(){
		brandName.setText(tstage.getBrandName());
		// The pattern gives a four-digit year, two-digit month and two-digit day, each followed by
		// its Chinese unit character.
		publish_time.setText(new SimpleDateFormat("yyyy年MM月dd日").format(tstage.getPublishDate()));
		sceneCity.setText(tstage.getSceneCity());
		// Html.fromHtml asks this getter for a Drawable for each img tag in the content; it also
		// receives the TextView that shows the text.
		URLImageGetter reviewImgGetter = new URLImageGetter(PageTstageDetail.this,detail_for_html);
		detail_for_html.setText(Html.fromHtml(tstage.getContent(), reviewImgGetter, null));
		
		String logo = tstage.getBrandLogo();
		if(!TextUtils.isEmpty(logo)){
			// The width passed to the URL builder is a quarter of the screen width run through
			// dp2px; for example, a screenWidth of 1080 passes 270 to dp2px.
			App.imageLoader.displayImage(UtilUrl.getFullImageUrlWithWidth2(logo,Integer.valueOf(UtilDimen.dp2px( App.screenWidth/4))), brandLogo);
		}else{
			App.imageLoader.displayImage("drawable://2130837705", brandLogo);
		}
	}
	
	public void setListener(){
		
	}
	private void setTitle(){
		titleSetText(tstage.getTstageName());
		titleSetLeftBackButton();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the reference to the HTML TextView before garbage collection is requested.
		detail_for_html=null;
		System.gc();
		
	}
}

/*
 * Shows one plaza ad image: the ad is handed in with setAd, and findView loads its path into the
 * image view, capped at the screen size and cached in memory and on disc.
 */
package com.mm.social.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.social.app.R;
import com.mm.social.app.bean.BeanAD;
import com.mm.social.app.sys.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 广场广告
 */
public class FPagePlazaAD extends FPageBase{
	private ImageView img;
	private BeanAD ad;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.plaza_ad_fpage;
	}
	
	@Override
	protected void displayContent() {
		super.displayContent();
	}
	
	@Override
	protected void handleInput(Bundle arguments) {
		super.handleInput(arguments);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void findView(View root) { 
		super.findView(root);
		
		// 显示有关图片的设置信息  
		final DisplayImageOptions options = new DisplayImageOptions.Builder() 
				.cacheInMemory(true) 
				.cacheOnDisc(true) 
				.considerExifParams(true)  
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		this.img = (ImageView)root.findViewById(R.id.img);
		this.img.setMaxHeight(App.screenHeight);
		this.img.setMaxWidth(App.screenWidth);

		// setAd must run before findView; nothing is loaded when the ad or its path is missing,
		// and a later setAd does not reload the image.
		if(ad!=null && !TextUtils.isEmpty(ad.path)){
			App.imageLoader.displayImage(ad.path, img, options);
		}
	}
	
	public BeanAD getAd() {
		return ad;
	}

	public void setAd(BeanAD ad) {
		this.ad = ad;
	}

}

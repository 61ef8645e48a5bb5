/*
 * Shows one product image for the plaza. The path comes from setPath or is restored in recover,
 * and displayContent turns it into a full URL and loads it into the view that findView located.
 * Tapping the image opens a zoom dialog. onSaveInstanceState writes the path under the same key
 * that recover reads, so the image survives re-creation.
 */
package com.mm.social.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;
import com.mm.social.app.util.UtilDialog;
import com.mm.social.app.util.UtilUrl;

/**
 * 广场专用---产品图片一览
 * */
public class FPagePlazaProductImage extends FPageBase {
	private ImageView img;
	
	/**
	 * Used both to save and to restore the path, so the two calls must keep this exact key,
	 * trailing space included.
	 */
	private static final  String KEY_IMAGE_URI  ="image_uri ";
	
	/**本页的图片路径*/
	private String path;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.plaza_product_image_fpage;
	}
	
	@Override
	protected void recover(Bundle params) {
		super.recover(params);
		
		// Runs on re-creation, before displayContent, so the restored path is the one that gets
		// loaded.
		path	=params.getString(KEY_IMAGE_URI);
	}
	
	@Override
	protected void displayContent() {
		super.displayContent();
		
		// Passes a null width to the URL builder. The click listener captures this same string, so
		// the zoom dialog shows the image that was loaded here.
		final String fullImageUrlWithWidth2 = UtilUrl.getFullImageUrlWithWidth2(path, null);
		App.imageLoader.displayImage(fullImageUrlWithWidth2, img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilDialog.showImageZoomDialog2(fullImageUrlWithWidth2, v);
			}
		});
	}
	
	@Override
	protected void findView(View fpageRootView) {
		super.findView(fpageRootView);
		img = (ImageView) fpageRootView.findViewById(R.id.img);
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(KEY_IMAGE_URI, this.path);
	}
	
}

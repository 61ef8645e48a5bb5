/*
 * Shows a single image, loaded by App.imageLoader from imageUri into the view bound in findView.
 * The caller sets the URI through setImageUri, and displayContent does the loading; onDestroy
 * clears the image and drops the view.
 */
package com.mm.social.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mm.social.app.R;
import com.mm.social.app.sys.App;

public class FPageMatchContentPicture extends FPageBase {

	String imageUri;
	ImageView img;
	
	
	@Override
	protected int getLayoutResource() {
		
		return R.layout.matchcloth_content_picture_fpage;
	}
	
	@Override
	protected void displayContent() {
		super.displayContent();
		App.imageLoader.displayImage(imageUri, img);
		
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
	
		img = (ImageView)root.findViewById(R.id.img);
	}
	
	public String getImageUri() {
		return imageUri;
	}

	/**
	 * A value set after displayContent has run is not shown until displayContent runs again.
	 */
	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		if(img != null) {
			// Clearing the bitmap releases the view's reference to the loaded image before the
			// field is dropped.
			img.setImageBitmap(null);
			img = null;
		}
	}
}

/*
 * ImageView whose height follows the image's aspect ratio. The width is the measured width, capped
 * by maxWidth, and the height is width*imageHeight/imageWidth. Normal measuring is used until both
 * sizes are set.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比确定高度的 ImageView：宽度取测量宽度（不超过 maxWidth），高度随之缩放。
 */
public class ScaleImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
	}

	public void setImageHeight(int h) {
		imageHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a spec of 720 with maxWidth 600 gives 600; a 400x300 image then gives a height
		// of 600*300/400=450.
		if (getMaxWidth() > 0 && getMaxWidth() < width) {
			width = getMaxWidth();
		}
		if (imageWidth > 0 && imageHeight > 0 && width > 0) {
			// Integer division rounds the height down.
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else {
			// Reached when either image size is unset or the width is 0.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

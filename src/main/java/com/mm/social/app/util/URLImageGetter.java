/*
 * Image getter for Html.fromHtml. getDrawable returns an empty placeholder at once and starts an
 * asynchronous load of the full image URL. When the bitmap arrives, it is scaled down to fit the
 * TextView's width (or the screen width before layout), stored in the placeholder, and the text is
 * set again so the TextView lays out around the new size.
 */
package com.mm.social.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mm.social.app.sys.App;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Html.fromHtml 的图片获取器：先返回空白占位，图片异步加载完成后按 TextView 宽度缩放并重绘文字。
 */
public class URLImageGetter implements Html.ImageGetter {

	private final Context context;
	private final TextView target;

	public URLImageGetter(Context ctx, TextView target) {
		this.context = ctx;
		this.target = target;
	}

	@Override
	public Drawable getDrawable(String src) {
		// Starts with empty bounds, so the image takes no space in the text until it loads.
		final UrlDrawable holder = new UrlDrawable();
		App.imageLoader.loadImage(UtilUrl.getFullImageUrl(src), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A failed load leaves the placeholder empty and the text unchanged.
				if (loadedImage == null) {
					return;
				}
				Drawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				// The TextView's width is 0 before layout, so App.screenWidth is used instead.
				int maxWidth = target.getWidth() > 0 ? target.getWidth() : App.screenWidth;
				if (maxWidth > 0 && width > maxWidth) {
					// Keeps the aspect ratio: 1200x800 fitted into 600 becomes
					// 600x(800*600/1200)=600x400.
					height = height * maxWidth / width;
					width = maxWidth;
				}
				drawable.setBounds(0, 0, width, height);
				// The holder's bounds set the space in the layout; the inner drawable's bounds set
				// where it paints.
				holder.setBounds(0, 0, width, height);
				holder.drawable = drawable;
				// 重新设置文字，使 TextView 按新的图片尺寸重新排版
				target.setText(target.getText());
			}
		});
		return holder;
	}

	static class UrlDrawable extends BitmapDrawable {
		/**
		 * Null until the load completes; draw paints nothing until then.
		 */
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}

/*
 * Callback interface that reports a view's new and old width and height.
 */
package com.mm.social.app.view;

import android.view.View;

public interface OnSizeChangedListener {
	public void onSizeChanged(View v, int w, int h , int oldw, int oldh);
}

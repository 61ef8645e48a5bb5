/*
 * LinearLayout that passes each size change to a listener after the normal handling.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知 sizeChangedListener 的 LinearLayout。
 */
public class ResizeLinearLayout extends LinearLayout {

	/**
	 * Public field; null means no callback.
	 */
	public OnSizeChangedListener sizeChangedListener;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Runs the normal handling before the listener sees the new size.
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null) {
			sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
		}
	}
}

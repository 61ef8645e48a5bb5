/*
 * Builds the left-hand tag view by inflating tag_view_left into itself, binding the text and icon
 * views that TagView declares, and then calling setVisible.
 */
package com.mm.social.app.ui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.social.app.R;

/**
 * 显示在左边的tag布局
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context) {
		// Delegates with no attributes so both constructors share one setup.
		this(context, null);
	}

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.tag_view_left, this);

		// initialize textview
		textview = (TextView) view.findViewById(R.id.text);
		// Drawable alpha runs from 0 to 255, so 178 leaves the text background about 70% opaque.
		textview.getBackground().setAlpha(178);
		textview.setVisibility(View.VISIBLE);

		// initialize tag icons
		blackIcon1 = (ImageView) view.findViewById(R.id.blackIcon1);
		blackIcon2 = (ImageView) view.findViewById(R.id.blackIcon2);

		// initialize tag icons
		brandIcon = (ImageView) view.findViewById(R.id.brandIcon);
		geoIcon = (ImageView) view.findViewById(R.id.geoIcon);
		viewPointer = brandIcon;
		setVisible();
	}
}

/*
 * Builds the right-hand tag view the same way as TagViewLeft, inflating tag_view_right instead.
 * The text background alpha, the icon bindings and brandIcon as viewPointer are set exactly as on
 * the left.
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
 * Description 显示在右边的tag布局
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context) {
		this(context, null);
	}

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.tag_view_right, this);

		// initialize textview
		textview = (TextView) view.findViewById(R.id.text);
		textview.getBackground().setAlpha(178);
		textview.setVisibility(View.VISIBLE);

		// initialize tag icons
		blackIcon1 = (ImageView) view.findViewById(R.id.blackIcon1);
		blackIcon2 = (ImageView) view.findViewById(R.id.blackIcon2);

		// initialize tag icons
		brandIcon = (ImageView) view.findViewById(R.id.brandIcon);
		geoIcon = (ImageView) view.findViewById(R.id.geoIcon);
		// viewPointer starts on brandIcon, and setVisible runs last, after every inherited view
		// field has been assigned.
		viewPointer = brandIcon;
		setVisible();

	}

}

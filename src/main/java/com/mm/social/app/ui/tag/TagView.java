/*
 * Base for tag views. Subclasses load a layout and fill the view fields; setData then shows the
 * tag's name, picks viewPointer from the type, and shows only that icon. Brand uses brandIcon,
 * Location uses geoIcon, and every other type uses blackIcon1.
 */
package com.mm.social.app.ui.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图片标签的基类，子类负责加载布局并给下面的控件赋值
 */
public abstract class TagView extends RelativeLayout {

	protected TextView textview;
	protected ImageView blackIcon1;
	protected ImageView blackIcon2;
	protected ImageView brandIcon;
	protected ImageView geoIcon;
	/** 当前显示的指示图标 */
	protected ImageView viewPointer;

	private TagInfo data;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 只显示 viewPointer，隐藏其他图标 */
	protected void setVisible() {
		// blackIcon2 is shown only if a subclass sets viewPointer to it.
		ImageView[] icons = { blackIcon1, blackIcon2, brandIcon, geoIcon };
		for (ImageView icon : icons) {
			// Null icons are skipped, so a subclass layout may leave some out.
			if (icon != null) {
				icon.setVisibility(icon == viewPointer ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void setData(TagInfo info) {
		this.data = info;
		// textview must be set by the subclass before setData, or this throws.
		textview.setText(info.bname);
		// A null type leaves viewPointer and the icons as they were.
		if (info.type != null) {
			switch (info.type) {
			case Brand:
				viewPointer = brandIcon;
				break;
			case Location:
				viewPointer = geoIcon;
				break;
			// CustomPoint, Style and Activity all land here.
			default:
				viewPointer = blackIcon1;
				break;
			}
			setVisible();
		}
	}

	public TagInfo getData() {
		return data;
	}
}

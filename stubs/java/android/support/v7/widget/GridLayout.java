/*
 * Stand-in for gridlayout-v7's GridLayout (served only as an AAR): the platform
 * android.widget.GridLayout, whose API the app uses (spec, LayoutParams and its fields, column and
 * row counts, default margins). In XML it takes the platform attributes (android:columnCount, ...).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

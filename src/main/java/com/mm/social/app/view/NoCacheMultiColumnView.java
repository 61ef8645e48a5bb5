/*
 * A multi-column list that measures itself at the full height of its content, not at a height
 * bounded by its parent, so it can sit inside a scrolling container.
 */
package com.mm.social.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huewu.pla.lib.MultiColumnListView;

/**
 * 解决listview高度无法撑开的问题 和 解决无法通过bottom拿到高度(onLayout还未执行之前返回为0 )
 */
public class NoCacheMultiColumnView extends MultiColumnListView {

    public NoCacheMultiColumnView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoCacheMultiColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCacheMultiColumnView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 gives the largest size that fits beside MeasureSpec's two mode bits.
        // Using AT_MOST lets the superclass lay out every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // The measured height is then replaced with the bottom edge of the column returned here.
        // The width from the superclass is kept.
        Column bottomColumn = getBottomColumn();

        setMeasuredDimension(getMeasuredWidth(), bottomColumn.getBottom());
    }
}

/*
 * Stand-in for PLA's MultiColumnListView, written from the app's calls: lays its adapter's items
 * out in N columns (2 unless setColumnNumber says otherwise), each item under the shortest column;
 * header and footer views span the full width. Scrolling, clicks and headers are in PLA_AbsListView.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * In this stub a child exists for every adapter position and each layout pass measures and places
 * all of them, each item under the column with the smallest bottom; PLA, being built like
 * Android's ListView, keeps children only for visible positions and reuses them. Here the column
 * count comes only from setColumnNumber.
 */
public class MultiColumnListView extends PLA_AbsListView {

    /** One column; its bottom is where its next item goes. */
    public class Column {
        private final int mIndex;
        private int mBottom;

        Column(int index) {
            mIndex = index;
        }

        public int getBottom() {
            return mBottom;
        }
    }

    private Column[] mColumns;

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColumnNumber(2);
    }

    public void setColumnNumber(int number) {
        mColumns = new Column[Math.max(1, number)];
        for (int i = 0; i < mColumns.length; i++) {
            mColumns[i] = new Column(i);
        }
        requestLayout();
    }

    public int getColumnNumber() {
        return mColumns.length;
    }

    /** The column reaching lowest, as of the last layout. */
    protected Column getBottomColumn() {
        Column bottom = mColumns[0];
        for (Column c : mColumns) {
            if (c.mBottom > bottom.mBottom) {
                bottom = c;
            }
        }
        return bottom;
    }

    private Column getTopColumn() {
        Column top = mColumns[0];
        for (Column c : mColumns) {
            if (c.mBottom < top.mBottom) {
                top = c;
            }
        }
        return top;
    }

    @Override
    protected int layoutItems(int width, boolean place) {
        int left = getPaddingLeft();
        int inner = Math.max(0, width - left - getPaddingRight());
        int columnWidth = inner / mColumns.length;
        for (Column c : mColumns) {
            c.mBottom = getPaddingTop();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            boolean full = isFixedView(i);
            int w = full ? inner : columnWidth;
            int h = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h >= 0
                    ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
            h = child.getMeasuredHeight();
            Column column = full ? getBottomColumn() : getTopColumn();
            int x = full ? left : left + column.mIndex * columnWidth;
            int y = column.mBottom;
            if (place) {
                child.layout(x, y, x + w, y + h);
            }
            if (full) {
                for (Column c : mColumns) {
                    c.mBottom = y + h;
                }
            } else {
                column.mBottom = y + h;
            }
        }
        return getBottomColumn().mBottom + getPaddingBottom();
    }
}

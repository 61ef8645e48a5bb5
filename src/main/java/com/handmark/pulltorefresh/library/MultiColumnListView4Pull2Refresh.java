package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.huewu.pla.lib.MultiColumnListView;

/**
 * The multi-column list that PullToRefreshMultiColumnView pulls to refresh.
 */
public class MultiColumnListView4Pull2Refresh extends MultiColumnListView {

    public MultiColumnListView4Pull2Refresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Positions in the list, header and footer views included. */
    public int getTotalItemCount() {
        return getCount();
    }
}

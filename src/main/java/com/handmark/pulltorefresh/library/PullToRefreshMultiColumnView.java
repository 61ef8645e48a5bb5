/*
 * Adapts MultiColumnListView4Pull2Refresh to the pull-to-refresh base: the constructors pass
 * straight through, pulling is vertical, and the two readiness checks below let a pull begin only
 * at the list's edges.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshMultiColumnView extends PullToRefreshBase<MultiColumnListView4Pull2Refresh> {

    public PullToRefreshMultiColumnView(Context context) {
        super(context);
    }

    public PullToRefreshMultiColumnView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshMultiColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshMultiColumnView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected MultiColumnListView4Pull2Refresh createRefreshableView(Context context, AttributeSet attrs) {
        return new MultiColumnListView4Pull2Refresh(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Ready to pull from the end once the last item is visible; with 20 items, that is when
        // the last visible position is 19.
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getTotalItemCount() - 1;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready to pull from the start only while the first item is the first one visible.
        return mRefreshableView.getFirstVisiblePosition() == 0;
    }

}

/*
 * Scroll listener for a PLA list that records the first visible position on each scroll; scroll
 * state changes are ignored.
 */
package com.mm.social.app.ui;

import com.huewu.pla.lib.internal.PLA_AbsListView;

public class ControlBottombarListener implements PLA_AbsListView.OnScrollListener{
    PageConsole pageConsole;
    int mCurrentFirstVisibleItem;
    int mFirstVisibleItem = 0;

    public ControlBottombarListener(PageConsole pageConsole) {
        this.pageConsole = pageConsole;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        switch (scrollState) {
            default:
                break;
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Overwritten on every scroll callback, so it always holds the latest first visible
        // position.
        mCurrentFirstVisibleItem = firstVisibleItem;
    }



}

/*
 * Stand-in for PLA's PLA_AbsListView: the list part of a multi-column list, written from the app's
 * calls. It keeps the adapter (wrapped with the header and footer views), makes one child view per
 * adapter position (no recycling; a data change makes them anew at the next layout), scrolls its
 * content by touch, fling, scrollTo/scrollBy and smoothScrollToPosition, reports the scroll to an
 * OnScrollListener and turns a tap on an enabled position into an item click. Subclasses place the
 * children (layoutItems).
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * This stub scrolls by moving the whole view's scroll offset over children made for every
 * position, with scrollTo clamped to the laid-out content height. Android's AbsListView, on which
 * PLA's list is built, works differently: it keeps children only for visible positions, recycles
 * them, and scrolls by offsetting those children. It also supports long press, which this stub
 * does not.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** A header or footer view with the data and selectable flag it was added with. */
    public static class FixedViewInfo {
        public View view;
        public Object data;
        public boolean isSelectable;
    }

    private final ArrayList<FixedViewInfo> mHeaders = new ArrayList<FixedViewInfo>();
    private final ArrayList<FixedViewInfo> mFooters = new ArrayList<FixedViewInfo>();
    private ListAdapter mAdapter;
    private boolean mDataChanged;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    /** Height of the laid-out content, paddings included. */
    private int mContentHeight;

    private final Runnable mScrollAnimation = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postOnAnimation(this);
            } else {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    // ---------------------------------------------------------------- adapter, headers, footers

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /** Wraps the adapter with the header and footer views; an adapter so wrapped before is unwrapped first. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        if (adapter instanceof PLA_HeaderViewListAdapter) {
            adapter = ((PLA_HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        mAdapter = mHeaders.isEmpty() && mFooters.isEmpty() ? adapter
                : new PLA_HeaderViewListAdapter(mHeaders, mFooters, adapter);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mObserver.onChanged();
    }

    private void addFixedView(ArrayList<FixedViewInfo> where, View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        where.add(info);
        if (mAdapter != null && !(mAdapter instanceof PLA_HeaderViewListAdapter)) {
            setAdapter(mAdapter);
        }
        mObserver.onChanged();
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        addFixedView(mHeaders, v, data, isSelectable);
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        addFixedView(mFooters, v, data, isSelectable);
    }

    public void addFooterView(View v) {
        addFooterView(v, null, true);
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public int getFooterViewsCount() {
        return mFooters.size();
    }

    /** Number of positions, header and footer views included. */
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    // ---------------------------------------------------------------- children and layout

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** After a data change, makes the children anew: child i shows position i. */
    private void makeChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            // Every child is made with a null convertView and all are dropped at the next data
            // change, so getView never gets a view back for reuse, unlike AbsListView's recycler,
            // which passes scrap views to getView.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                lp = generateLayoutParams(lp);
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    /** True when position holds a header or footer view, which spans the full width. */
    protected boolean isFixedView(int position) {
        return position < mHeaders.size() || position >= getChildCount() - mFooters.size();
    }

    /** Measures the children for the given width, places them when place is set; returns the content height. */
    protected abstract int layoutItems(int width, boolean place);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        makeChildren();
        int content = layoutItems(width, false);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
        case MeasureSpec.AT_MOST:
            height = Math.min(height, content);
            break;
        case MeasureSpec.UNSPECIFIED:
            height = content;
            break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        makeChildren();
        int content = layoutItems(r - l, true);
        if (content != mContentHeight) {
            mContentHeight = content;
            // a parent that sizes this list by its content measures it again
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
        invokeOnItemScrollListener();
    }

    // ---------------------------------------------------------------- positions

    private boolean isVisible(View child) {
        int top = getScrollY(), bottom = top + getHeight();
        return child.getTop() < bottom && (child.getBottom() > top || child.getTop() >= top);
    }

    /**
     * The first visible position is found by scanning for the first child that overlaps the
     * scrolled viewport, which works because child i shows position i. AbsListView instead returns
     * the stored position of its first child.
     */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isVisible(getChildAt(i))) {
                return i;
            }
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (isVisible(getChildAt(i))) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- scrolling

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    protected void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            int visible = Math.max(0, getLastVisiblePosition() - first + 1);
            mOnScrollListener.onScroll(this, first, visible, getCount());
        }
    }

    protected void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    protected int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    /** Keeps the content within its height. */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invokeOnItemScrollListener();
    }

    /**
     * This always scrolls until the position's top reaches the top of the list, or until the
     * scroll limit, even when the position is already fully visible. Android's AbsListView scrolls
     * only as far as needed to bring the position into view.
     */
    public void smoothScrollToPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        mScroller.forceFinished(true);
        int target = Math.max(0, Math.min(getChildAt(position).getTop(), getMaxScrollY()));
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
        postOnAnimation(mScrollAnimation);
    }

    /** Moves the content with the finger; dy > 0 when the finger moves down. */
    protected void onDrag(int dy) {
        scrollBy(0, -dy);
    }

    /** The finger is lifted after a drag: flings on, or stops. */
    protected void onDragEnd(int velocityY) {
        if (Math.abs(velocityY) > mMinFling && getMaxScrollY() > 0) {
            mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getMaxScrollY());
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            postOnAnimation(mScrollAnimation);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private void startDrag(float y) {
        mDragging = true;
        mLastY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = mLastY = ev.getY();
            mDragging = false;
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
                startDrag(ev.getY());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                startDrag(ev.getY());
            }
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onInterceptTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                startDrag(ev.getY());
            }
            if (mDragging) {
                int dy = (int) (ev.getY() - mLastY);
                mLastY += dy;
                onDrag(dy);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                mVelocityTracker.computeCurrentVelocity(1000);
                onDragEnd((int) mVelocityTracker.getYVelocity());
            } else {
                // A tap fires the item click right away on ACTION_UP, with no pressed state shown
                // and no long press, unlike Android's AbsListView.
                performClickAt(mDownX, mDownY);
            }
            endTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                onDragEnd(0);
            }
            endTouch();
            break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private void performClickAt(float x, float y) {
        int cx = (int) x + getScrollX(), cy = (int) y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom()) {
                if (mAdapter.isEnabled(i)) {
                    performItemClick(child, i, mAdapter.getItemId(i));
                }
                return;
            }
        }
    }
}

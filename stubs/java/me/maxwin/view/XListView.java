/*
 * Stand-in for XListView (a pull-to-refresh list on PLA's MultiColumnListView), written from the
 * app's calls. Its own header (position 0, a TextView of height 0 until pulled) refreshes when
 * pulled down past REFRESH_HEIGHT_DP and let go, or on setHeaderRefreshing(); its footer (last
 * position, a TextView, shown while loading more is enabled) loads more when clicked, when the
 * list is scrolled to its bottom, or when pulled up at the bottom. Both call the
 * IXListViewListener and stay busy until stopRefresh()/stopLoadMore().
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

public class XListView extends MultiColumnListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that is also told when the header or footer springs back. */
    public interface OnXScrollListener extends PLA_AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    private static final int REFRESH_HEIGHT_DP = 60;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mRefreshHeight;
    private IXListViewListener mListener;
    private PLA_AbsListView.OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    private String mRefreshTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setLayoutParams(new PLA_AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setMinHeight(mRefreshHeight);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(false);
    }

    /** The footer goes in with the first adapter, after any header views. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public void setOnScrollListener(PLA_AbsListView.OnScrollListener l) {
        mScrollListener = l;
        super.setOnScrollListener(l);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterView.setText("Load more");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHeaderText();
    }

    /** Shows the header refreshing and calls onRefresh(), unless a refresh is running. */
    public void setHeaderRefreshing() {
        if (!mPullRefreshing) {
            startRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            springBack(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("Load more");
        }
    }

    public int getRealFirstPosition() {
        return getFirstVisiblePosition();
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("Loading...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int headerHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
        updateHeaderText();
    }

    private void updateHeaderText() {
        String state = mPullRefreshing ? "Refreshing..."
                : headerHeight() >= mRefreshHeight ? "Release to refresh" : "Pull to refresh";
        mHeaderView.setText(mRefreshTime == null ? state : state + "\n" + mRefreshTime);
    }

    private void springBack(int height) {
        setHeaderHeight(height);
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    /** At the top, pulling down opens the header; at the bottom, pulling up loads more. */
    @Override
    protected void onDrag(int dy) {
        int base = mPullRefreshing ? mRefreshHeight : 0;
        if (mEnablePullRefresh && getScrollY() == 0 && (dy > 0 || headerHeight() > base)) {
            setHeaderHeight(Math.max(base, headerHeight() + dy / 2));
            return;
        }
        super.onDrag(dy);
        if (dy < 0 && getScrollY() >= getMaxScrollY()) {
            startLoadMore();
        }
    }

    @Override
    protected void onDragEnd(int velocityY) {
        int base = mPullRefreshing ? mRefreshHeight : 0;
        if (headerHeight() <= base) {
            super.onDragEnd(velocityY);
            return;
        }
        if (!mPullRefreshing && headerHeight() >= mRefreshHeight) {
            springBack(mRefreshHeight);
            startRefresh();
        } else {
            springBack(base);
        }
        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt && t >= getMaxScrollY()) {
            startLoadMore();
        }
    }
}

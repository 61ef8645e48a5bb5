package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshMultiColumnViewTest {

    private final List<Integer> heights = new ArrayList<Integer>(Arrays.asList(300, 100, 100));
    private final List<String> calls = new ArrayList<String>();

    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() { return heights.size(); }
        public Object getItem(int position) { return heights.get(position); }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new PLA_AbsListView.LayoutParams(-1, heights.get(position)));
            return v;
        }
    };

    @Test
    public void itemsGoUnderTheShortestColumnAndPullsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshMultiColumnView view = new PullToRefreshMultiColumnView(activity, PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView4Pull2Refresh>() {
            public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView4Pull2Refresh> v) {
                calls.add("down");
            }

            public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView4Pull2Refresh> v) {
                calls.add("up");
                heights.add(50);
                adapter.notifyDataSetChanged();
            }
        });
        MultiColumnListView4Pull2Refresh list = view.getRefreshableView();
        list.setAdapter(adapter);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // two columns of 200: item 2 goes under item 1, the shorter column
        assertEquals(200, list.getChildAt(1).getLeft());
        assertEquals(200, list.getChildAt(2).getLeft());
        assertEquals(100, list.getChildAt(2).getTop());

        drag(view, 100, 700);
        assertEquals(Arrays.asList("down"), calls);
        view.onRefreshComplete();
        drag(view, 700, 100);
        assertEquals(Arrays.asList("down", "up"), calls);
        // the item added by the listener is laid out under the shorter column
        assertEquals(4, list.getTotalItemCount());
        assertEquals(200, list.getChildAt(3).getTop());
    }

    private static void drag(View v, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 200, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

/*
 * Reaches screens and classes that no path through the app opens. It starts declared activities by
 * class name, drives the multi-column pull-to-refresh list with synthetic touch events, sends
 * connectivity broadcasts and reads App.isNetworkAvaliable, cancels a BaseTask by its key, and
 * checks the hot tab's banner pager. intent resolves each name through the package manager before
 * open starts it, and every test ends with AppDriver.settle.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.MultiColumnListView4Pull2Refresh;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMultiColumnView;
import com.mm.social.app.sys.App;
import com.mm.social.app.task.BaseTask;
import com.mm.social.app.task.bean.BaseBean;
import com.mm.social.app.test.ui.TestMultiColumnRefresh;
import com.mm.social.app.test.ui.TestWaterFall;

/**
 * The first commit's pieces that no screen of the app opens: the test package's screens, the
 * skeleton and base screens, the network receiver and the task base; also the hot
 * tab's banner (FPagePlazaAD pages of AdapterAD).
 */
@RunWith(RobolectricTestRunner.class)
public class RestScreensTest {

    /** A screen's intent, as Android resolves it through the manifest. */
    private static Intent intent(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.mm.social.app." + name);
        // resolveActivity answers null when no manifest entry matches, so a screen missing from
        // the manifest fails here with its name rather than later when it is started.
        assertNotNull(name + " not declared", app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static Activity open(String name) {
        return AppDriver.start(intent(name));
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void screensNothingOpensOpenByTheirIntent() {
        AppDriver.launch();
        for (String name : new String[] { "test.ui.WaterFallActivity", "ui.Template", "ui.PagePictureAdjust",
                "ui.PagePlazaContent", "ui.BaseActivity", "ui.BaseTaskActivity" }) {
            // A screen that finishes itself while starting fails here, and the name is the
            // assertion message.
            assertFalse(name, open(name).isFinishing());
        }
        // TestWaterFall's own testCreate is also called directly, outside its screen.
        new TestWaterFall().testCreate();

        Activity title = open("test.ui.TitleTest");
        assertTrue(AppDriver.texts(title.getWindow().getDecorView()).contains("我是标题"));
        AppDriver.click(title, R.id.title_right_imgbutton);
        assertEquals("我是右按钮", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiColumnRefreshShowsItsListAndRefreshesOnPull() {
        AppDriver.launch();
        ActivityController<TestMultiColumnRefresh> controller = Robolectric.buildActivity(TestMultiColumnRefresh.class,
                intent("test.ui.TestMultiColumnRefresh")).setup();
        PullToRefreshMultiColumnView list = (PullToRefreshMultiColumnView) controller.get().findViewById(R.id.list);
        // The refreshable view inside the pull-to-refresh wrapper is the multi-column list whose
        // children are the rows.
        MultiColumnListView4Pull2Refresh rows = list.getRefreshableView();
        // Seven rows are laid out at first. The seventh, at index 6, must hold an item image.
        assertEquals(7, rows.getChildCount());
        assertNotNull(rows.getChildAt(6).findViewById(R.id.show_item_img));

        // pulled down: seven rows again, the pull from the end switched on, done three seconds later
        drag(list, 100, 400);
        assertTrue(list.isRefreshing());
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        AppDriver.idle(3000);
        assertFalse(list.isRefreshing());
        // scrolled to the end, then pulled up: seven rows more, done at once
        drag(list, 400, 100);
        drag(list, 400, 100);
        // 14 is the first 7 rows plus the 7 the pull-up added. The adapter is counted here because
        // only the rows that are laid out are children.
        assertEquals(14, rows.getAdapter().getCount());
        assertFalse(list.isRefreshing());

        // on focus the list shows the refresh indicator (this library version calls no listener)
        controller.windowFocusChanged(true);
        assertTrue(list.isRefreshing());
    }

    /** A finger drawn over the view, after a pause that lets earlier scrolling settle. */
    private static void drag(View v, float fromY, float toY) {
        AppDriver.idle(1000);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten MOVE events 10 ms apart cover the distance in equal steps. For 100 to 400 the y
        // values are 130, 160, … 400.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // The UP event comes 110 ms after DOWN, 10 ms after the last move, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void networkDetectorFollowsConnectivityBroadcasts() {
        AppDriver.launch();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);

        // Robolectric's connectivity shadow now answers with a disconnected Wi-Fi network. The
        // broadcast prompts the app's receiver, and idle(0) runs the delivery on the main looper
        // before the flag is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(0);
        assertFalse(App.isNetworkAvaliable);

        // The same steps with a connected network set the flag back to true. This shows the flag
        // follows each broadcast and is not just a value kept from start-up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(0);
        assertTrue(App.isNetworkAvaliable);
    }

    @Test
    public void aNotificationWithItsKeyCancelsARunningTask() {
        // The task is built with key 7. doInBackground returns null because only cancellation is
        // checked here.
        BaseTask task = new BaseTask(7, null) {
            @Override
            protected BaseBean doInBackground(String... params) {
                return null;
            }
        };
        // running until its result is posted to the main looper, which stays still here
        task.execute();
        // update with a different key, 8, leaves the task running. Only the matching key, 7,
        // cancels it.
        task.update(null, 8);
        assertFalse(task.isCancelled());
        task.update(null, 7);
        assertTrue(task.isCancelled());
    }

    @Test
    public void hotShowsBannerShowsItsPicturesThroughFPagePlazaAD() {
        AppDriver.register("rest1@example.com", "secret1");
        Activity console = AppDriver.login("rest1@example.com", "secret1");
        // The banner pager sits on the console's hot tab. The image of its shown page has the id
        // img.
        ViewPager pager = (ViewPager) console.findViewById(R.id.show_adpager);
        final ImageView img = (ImageView) pager.findViewById(R.id.img);
        assertEquals(4, pager.getAdapter().getCount());
        // The banner pictures load asynchronously, so the test waits until the image view has a
        // drawable and then settles the pending work.
        AppDriver.waitUntil(() -> img.getDrawable() != null);
        AppDriver.settle();
    }
}

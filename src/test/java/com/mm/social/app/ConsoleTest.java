/*
 * Drives the logged-in console screen through Robolectric and checks what the user sees: tab
 * switching, the two-press back exit, the person tab's counters, the update offer at start, the
 * push alias and its retry, and the offline toast. Each test registers and logs in a fresh account
 * through console(), so tests share no user. Shared state lives in the static updater, the log and
 * toast shadows, and a system property, so setUp and tearDown reset these around every test.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mm.android.update.APKUpdater;
import com.mm.dto.AttentionDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.ShowDTO;
import com.mm.social.app.ui.Opinion;
import com.mm.social.app.util.UtilRMI;


/**
 * The console (PageConsole): its four tabs, leaving it, the person tab's counters, the update
 * check of a release build at start, push set-up, and the network-error toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Before
    public void setUp() {
        APKUpdater.release();
    }

    @After
    public void tearDown() {
        AppDriver.settle();
        // pushAliasIsSetAgainAfterATimeout sets this property before the console starts, and
        // clearing it here keeps that result code from reaching later tests.
        System.clearProperty("jpush.resultCode");
    }

    /**
     * Registers the account and then logs in with the same shared password, returning whatever
     * activity the login ends on as the console; a second call with the same address would
     * register it again.
     */
    private static Activity console(String userCode) {
        AppDriver.register(userCode, SettingsTest.PWD);
        return AppDriver.login(userCode, SettingsTest.PWD);
    }

    /**
     * Clicks the tab, waits until a view that belongs only to that tab is both present and
     * visible, and only then compares the title. Reading the title before the tab's content shows
     * could see the previous tab's title.
     */
    private static void tab(Activity console, int tab, String title, int shown) {
        console.findViewById(tab).performClick();
        AppDriver.waitUntil(() -> console.findViewById(shown) != null && console.findViewById(shown).isShown());
        assertEquals(title, SettingsTest.title(console));
    }

    @Test
    public void fourTabsOpen() {
        Activity console = console("con1@example.com");
        tab(console, R.id.tab_brand, "品牌", R.id.brand_navigate);
        tab(console, R.id.tab_find, "发现", R.id.find_interest_perple_layout);
        tab(console, R.id.tab_person, "我的", R.id.person_commonset_layout);
        tab(console, R.id.tab_show, "秀场", R.id.show_navigate_rg);
        // The show tab was chosen last, so the person tab's layout must now be hidden: tabs
        // replace each other rather than stack.
        assertFalse(console.findViewById(R.id.person_commonset_layout).isShown());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity console = console("con2@example.com");
        // The first back press only shows the hint toast and leaves the activity running. The
        // second press finishes it.
        console.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(console.isFinishing());
        console.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(console.isFinishing());
    }

    /** The person tab counts my shows, fans and the people I follow. */
    @Test
    public void personTabCountsShowsFansAndFollows() {
        // Three accounts give known counts: me follows idol (1 follow), fan follows me (1 fan),
        // and one show is added for me. Likes and collects are never added, so those counters stay
        // at 0.
        CustomerDTO fan = AppDriver.register("con3-fan@example.com", SettingsTest.PWD);
        CustomerDTO idol = AppDriver.register("con3-idol@example.com", SettingsTest.PWD);
        Activity console = console("con3@example.com");
        CustomerDTO me = com.mm.social.app.manager.LoginManager.user();
        ShowDTO show = new ShowDTO();
        show.setCustomerId(me.getCustomerId());
        assertTrue(UtilRMI.getFashionAPI().addShow(show).isSuccess());
        assertTrue(UtilRMI.getFashionAPI().addAttention(follow(me, idol)).isSuccess());
        assertTrue(UtilRMI.getFashionAPI().addAttention(follow(fan, me)).isSuccess());

        console.findViewById(R.id.tab_person).performClick();
        AppDriver.idle(100);
        TextView shows = console.findViewById(R.id.person_showCount_tv);
        // Waits on the show count only, then reads the other counters right away, on the
        // assumption that one refresh fills all of them.
        AppDriver.waitUntil(() -> "1".equals(shows.getText().toString()));
        assertEquals("1", AppDriver.text(console, R.id.person_fansCount_tv));
        assertEquals("1", AppDriver.text(console, R.id.person_attentionCount_tv));
        assertEquals("0", AppDriver.text(console, R.id.person_likeShowCount_tv));
        assertEquals("0", AppDriver.text(console, R.id.person_collectCount_tv));
    }

    /**
     * who is stored as the customer and whom as the target; follow(fan, me) therefore makes fan a
     * follower of me.
     */
    private static AttentionDTO follow(CustomerDTO who, CustomerDTO whom) {
        AttentionDTO a = new AttentionDTO();
        a.setCustomer(who);
        a.setTarget(whom);
        return a;
    }

    /** The app is not debuggable here, so the console checks for an update at start. */
    @Test
    public void releaseBuildOffersTheUpdateAtStart() {
        console("con4@example.com");
        SettingsTest.awaitUpdateOffer(0);
    }

    /** The console sets the push alias to the customer id. */
    @Test
    public void setsThePushAlias() {
        console("con5@example.com");
        // The JPush entry must hold the alias followed by a space, so an id of 12 cannot match a
        // line for 123.
        AppDriver.waitUntil(() -> logged("TAG", "Set tag and alias success"));
        long id = com.mm.social.app.manager.LoginManager.getCurrentUserId();
        assertTrue(logged("JPush", "alias=" + id + " "));
    }

    @Test
    public void pushAliasIsSetAgainAfterATimeout() {
        // Set before the console starts so the push set-up sees this result code instead of
        // success.
        System.setProperty("jpush.resultCode", "6002");
        console("con6@example.com");
        AppDriver.waitUntil(() -> logged("TAG", "Try again after 60s"));
        // Right after the retry message nothing has been re-sent yet. The retry only appears once
        // the clock has moved on 60000 ms.
        assertFalse(logged("TAG", "Set alias in handler."));
        AppDriver.idle(60000);
        assertTrue(logged("TAG", "Set alias in handler."));
    }

    /**
     * Substring match over every entry of the tag. An empty log, or no entry containing part,
     * gives false.
     */
    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A call made while offline fails, and the open screen says the network is down. */
    @Test
    public void failedCallShowsTheNetworkToast() {
        Activity console = console("con7@example.com");
        console.findViewById(R.id.tab_person).performClick();
        AppDriver.idle(100);
        Activity page = SettingsTest.open(console, R.id.setting_opinion, Opinion.class);
        // The network goes down only after the opinion page is open, so just the send call fails.
        // Both toasts must appear, and the page stays open so the text is not lost.
        AppDriver.online(false);
        AppDriver.type(page, R.id.input_opinion, "offline");
        AppDriver.click(page, R.id.title_right_button);
        AppDriver.waitUntil(() -> ShadowToast.showedToast("亲，没有联上网络..."));
        AppDriver.waitUntil(() -> ShadowToast.showedToast("发送失败,发生网络故障！"));
        assertFalse(page.isFinishing());
    }
}

/*
 * Checks the app's start path under Robolectric. A first launch seeds the local database, sends
 * the init-finished local broadcast and ends on the guide page. A later launch goes to login, and
 * a saved user goes straight to the console. Each test starts logged out and ends by settling
 * AppDriver's pending work.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.bean.BeanTagCategory;
import com.mm.social.app.data.local.DaoCategory;
import com.mm.social.app.data.local.DaoPara;
import com.mm.social.app.data.local.DaoTagCategory;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.ServiceInit;
import com.mm.social.app.ui.PageConsole;
import com.mm.social.app.ui.PageHelp;
import com.mm.social.app.ui.PageLogin;

/**
 * The start: BaseApplication and ServiceInit, then the launcher PageWelcome and the screen it leads
 * to. Also the README's start command, which prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Logging out first keeps a user saved by an earlier test in the same JVM from sending the
        // start to the console.
        LoginManager.logout();
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void firstRunSeedsTheDatabaseAndOpensTheGuide() {
        final AtomicBoolean initBroadcast = new AtomicBoolean();
        // The receiver is registered before the launch so the init-finished broadcast cannot be
        // missed; the flag records only that it arrived.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initBroadcast.set(true);
            }
        }, new IntentFilter(ServiceInit.ACTION_INITFINISH));
        Activity welcome = AppDriver.launch();
        AppDriver.idle(5000);
        // The welcome page's next activity is read only after the long idle above.
        Activity screen = AppDriver.next(welcome);
        System.out.println("screen: " + screen.getClass().getName() + " " + AppDriver.texts(screen.getWindow().getDecorView()));
        assertEquals(PageHelp.class, screen.getClass());
        assertTrue(initBroadcast.get());
        Context ctx = RuntimeEnvironment.getApplication();
        // The seeding leaves the Wi-Fi sync setting at 1, read the same way that
        // WardrobeTest.wifiSync reads it.
        assertEquals("1", new DaoPara(ctx).getLatestUser("wifi_sync_cloth").getParavalue());
        // A user row with id -1 is seeded as well.
        assertTrue(new DaoUser(ctx).getById(-1) != null);
        List<String> names = new ArrayList<String>();
        for (BeanCategory c : new DaoCategory(ctx).list(null, null, null, null)) {
            names.add(c.getCategoryName());
        }
        // containsAll lets extra seeded categories pass, and the name list becomes the failure
        // message.
        assertTrue(names.toString(), names.containsAll(Arrays.asList("上衣", "裤子", "裙子", "鞋子", "包包", "配饰")));
        List<String> tags = new ArrayList<String>();
        for (BeanTagCategory t : new DaoTagCategory(ctx).list(null, null, null, null)) {
            tags.add(t.name);
        }
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("季节", "喜欢程度")));

        // No one is logged in (see setUp), so leaving the guide leads to login.
        AppDriver.click(screen, R.id.toconsole);
        assertEquals(PageLogin.class, AppDriver.next(screen).getClass());
    }

    @Test
    public void laterRunOpensLogin() {
        AppDriver.launch();
        AppDriver.idle(5000);
        // The launch above makes this a later run, so the restarted welcome page opens login
        // instead of the guide.
        Activity welcome = AppDriver.restart();
        AppDriver.idle(5000);
        assertEquals(PageLogin.class, AppDriver.next(welcome).getClass());
    }

    /** The saved user is logged in again at the next start. */
    @Test
    public void savedUserOpensTheConsole() {
        AppDriver.register("start1@example.com", "pw1");
        AppDriver.login("start1@example.com", "pw1");
        // The login above stores the user, so after the restart the welcome page logs them in
        // again and opens the console.
        Activity welcome = AppDriver.restart();
        AppDriver.idle(5000);
        assertEquals(PageConsole.class, AppDriver.next(welcome).getClass());
        assertEquals("start1@example.com", LoginManager.user().getUserCode());
    }
}

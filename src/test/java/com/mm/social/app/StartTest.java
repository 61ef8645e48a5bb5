package com.mm.social.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.mm.social.app.ui.PageHelp;

/**
 * The start: BaseApplication and ServiceInit, then the launcher PageWelcome and the screen it leads
 * to. Also the README's start command, which prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunOpensTheGuide() {
        Activity welcome = AppDriver.launch();
        AppDriver.idle(5000);
        Activity screen = AppDriver.next(welcome);
        System.out.println("screen: " + screen.getClass().getName() + " " + AppDriver.texts(screen.getWindow().getDecorView()));
        assertEquals(PageHelp.class, screen.getClass());
    }
}

package com.mm.social.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.mm.social.app.manager.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithUserCodeAndPassword() {
        AppDriver.register("login1@example.com", "secret1");
        Activity console = AppDriver.login("login1@example.com", "secret1");
        System.out.println("screen: " + console.getClass().getName() + " " + AppDriver.texts(console.getWindow().getDecorView()));
        assertEquals("login1@example.com", LoginManager.user().getUserCode());
    }
}

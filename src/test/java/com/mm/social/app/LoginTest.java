/*
 * Drives the login screen under Robolectric. One test registers an account, logs in with it and
 * checks that LoginManager then holds that user code. The other three submit the form through
 * attempt with an empty field or a wrong password, then check the toast the screen shows and that
 * the login does not go through. Each test ends with AppDriver.settle in the @After method.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.mm.social.app.manager.LoginManager;

/** Log in with user code and password, and what the login screen answers to bad input. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void logsInWithUserCodeAndPassword() {
        // Logging out first matters because the logged-in user is kept in LoginManager's static
        // state, so an earlier test's user could still be there.
        LoginManager.logout();
        AppDriver.register("login1@example.com", "secret1");
        Activity console = AppDriver.login("login1@example.com", "secret1");
        System.out.println("screen: " + console.getClass().getName() + " " + AppDriver.texts(console.getWindow().getDecorView()));
        // The user code read back from LoginManager is the one typed on the screen, which shows
        // the login went through and stored the user.
        assertEquals("login1@example.com", LoginManager.user().getUserCode());
    }

    /** Types the user code and password on the login screen and taps the login button. */
    private static Activity attempt(String userCode, String password) {
        return AppDriver.submit(AppDriver.loginScreen(), R.id.more_setting_login_btn_login,
                R.id.more_setting_login_edt_username, userCode, R.id.more_setting_login_edt_password, password);
    }

    @Test
    public void emptyUserCodeIsAskedFor() {
        Activity login = attempt("", "pw");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        // The empty-field check stops the submit before any screen is started, so the shadow's
        // queue of started activities stays empty.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsAskedFor() {
        Activity login = attempt("someone@example.com", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        AppDriver.register("login2@example.com", "secret2");
        Activity login = attempt("login2@example.com", "wrong");
        // The refusal depends on the backend's answer and does not come at once, so the test waits
        // for the toast instead of reading it right after the tap.
        AppDriver.waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.hasLogin());
        // The login screen stays open, not finishing, so the user can try again.
        assertFalse(login.isFinishing());
    }
}

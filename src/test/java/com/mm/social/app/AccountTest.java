/*
 * Drives the app's sign-in and registration screens under Robolectric through AppDriver. It clicks
 * views on the login screen, waits for the next started activity, and checks toasts as well as the
 * customer record the server holds, read through UtilRMI. The third-party SDK's answers are
 * steered by system properties: sharesdk.answer, and a userId per platform. tearDown lets pending
 * work settle and then clears these properties, so one test's settings do not reach the next. Each
 * test uses its own account id or e-mail, so the accounts created by different tests do not
 * overlap.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.mm.constants.Constants;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageConsole;
import com.mm.social.app.ui.PersonInfoAdd;
import com.mm.social.app.ui.RegisterAct;
import com.mm.social.app.util.UtilRMI;

/**
 * Sign-in through QQ or Weibo (ShareSDK stand-in), registration with e-mail, the profile
 * a first third-party sign-in asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void tearDown() {
        // Lets pending work finish before the properties are cleared.
        AppDriver.settle();
        System.clearProperty("sharesdk.answer");
        System.clearProperty("sharesdk.QZone.userId");
        System.clearProperty("sharesdk.SinaWeibo.userId");
    }

    private static CustomerDTO stored() {
        // Reads the current user's record back from the server, so the assertions see what was
        // actually stored.
        return (CustomerDTO) UtilRMI.getFashionAPI().getCustomerById(LoginManager.getCurrentUserId()).getResult("customer");
    }

    /** From the login screen through a first QQ sign-in to the profile page it asks for. */
    private static Activity firstQqSignIn(String qqUserId) {
        System.setProperty("sharesdk.QZone.userId", qqUserId);
        Activity login = AppDriver.loginScreen();
        AppDriver.click(login, R.id.login_qq);
        // Sign-in completes asynchronously. Peeking does not remove the intent, so AppDriver.next
        // can still take it.
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity profile = AppDriver.next(login);
        assertEquals(PersonInfoAdd.class, profile.getClass());
        return profile;
    }

    @Test
    public void firstQqSignInRegistersTheAccount() {
        firstQqSignIn("qq-acct1");
        assertEquals("授权登录成功,正在跳转…", ShadowToast.getTextOfLatestToast());
        CustomerDTO c = stored();
        assertEquals("qq-acct1", c.getUserCode());
        assertEquals("QQ用户", c.getNickName());
        // A first sign-in through this platform stores source type "3"; registering by e-mail
        // stores "1".
        assertEquals("3", c.getSourceType());
        // The profile of a first third-party sign-in gets the male flag as its gender.
        assertEquals(Constants.Flag_Male, c.getGender());
    }

    @Test
    public void weiboSignedInBeforeOpensTheConsole() {
        System.setProperty("sharesdk.SinaWeibo.userId", "weibo-acct2");
        // Calls showUser beforehand so the platform already holds a signed-in user. The click then
        // leads straight to PageConsole instead of the profile page.
        new SinaWeibo(RuntimeEnvironment.getApplication()).showUser(null);
        Activity login = AppDriver.loginScreen();
        AppDriver.click(login, R.id.login_sinaweibo_layout);
        // This toast is already showing right after the click, before the asynchronous sign-in
        // finishes.
        assertEquals("正在登录中...", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PageConsole.class, AppDriver.next(login).getClass());
        assertEquals("weibo-acct2", LoginManager.user().getUserCode());
    }

    @Test
    public void cancelledSignInStaysOnLogin() {
        // With the SDK answering "cancel", the cancel toast appears right after the click, and no
        // activity is started.
        System.setProperty("sharesdk.answer", "cancel");
        Activity login = AppDriver.loginScreen();
        AppDriver.click(login, R.id.login_Tencent_layout);
        assertEquals("授权操作已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.hasLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void qqSignInWithoutAUserIdIsRefused() {
        System.setProperty("sharesdk.QZone.userId", "");
        Activity login = AppDriver.loginScreen();
        AppDriver.click(login, R.id.login_qq);
        // Settling is needed before the assertion because the error toast is shown only after the
        // sign-in attempt has been processed.
        AppDriver.settle();
        assertEquals("授权操作遇到错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void profileAfterFirstSignInIsSent() {
        Activity profile = firstQqSignIn("qq-acct3");
        // The arguments after the button id are pairs of field id and text; the fields are filled
        // in and then the button is clicked.
        AppDriver.submit(profile, R.id.btn_submit,
                R.id.add_user_height, "172", R.id.add_user_weight, "55", R.id.add_user_email, "qq3@example.com");
        AppDriver.waitUntil(() -> profile.isFinishing());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PageConsole.class, AppDriver.next(profile).getClass());
        CustomerDTO c = stored();
        // Height and weight are stored as floats, so with a delta of 0 they must match exactly.
        assertEquals(172f, c.getHeight(), 0);
        assertEquals(55f, c.getWeight(), 0);
        assertEquals("qq3@example.com", c.getEmail());
    }

    @Test
    public void profileWithBadEmailIsNotSent() {
        Activity profile = firstQqSignIn("qq-acct4");
        AppDriver.submit(profile, R.id.btn_submit, R.id.add_user_email, "qq4-at-example");
        assertEquals("邮箱地址错误！", ShadowToast.getTextOfLatestToast());
        // The bad address was not saved: the stored e-mail is still the account id that the first
        // sign-in put there.
        assertEquals("qq-acct4", stored().getEmail());
    }

    @Test
    public void profileCanBeSkipped() {
        Activity profile = firstQqSignIn("qq-acct5");
        AppDriver.click(profile, R.id.btn_skip);
        assertEquals(PageConsole.class, AppDriver.next(profile).getClass());
    }

    private static Activity registerScreen() {
        Activity login = AppDriver.loginScreen();
        // The title bar's right button opens the registration screen.
        AppDriver.click(login, R.id.title_right_button);
        Activity reg = AppDriver.next(login);
        assertEquals(RegisterAct.class, reg.getClass());
        return reg;
    }

    private static Activity submit(String email, String password) {
        Activity reg = registerScreen();
        // Male is selected before submitting; the registration test checks it as the stored
        // gender.
        reg.findViewById(R.id.reg_gender_male).performClick();
        return AppDriver.submit(reg, R.id.reg_btn_submit,
                R.id.reg_user_email, email, R.id.reg_user_nickName, "Reg", R.id.reg_user_password, password);
    }

    @Test
    public void registersWithEmail() {
        Activity reg = submit("reg1@example.com", "pw1");
        AppDriver.waitUntil(() -> reg.isFinishing());
        assertEquals(PageConsole.class, AppDriver.next(reg).getClass());
        CustomerDTO c = stored();
        assertEquals("reg1@example.com", c.getUserCode());
        assertEquals("Reg", c.getNickName());
        assertEquals(Constants.Flag_Male, c.getGender());
        assertEquals("1", c.getSourceType());
    }

    @Test
    public void takenEmailIsRefused() {
        // The account is registered first so that the e-mail is already taken. The refusal toast
        // arrives asynchronously, which is why the test waits for it.
        AppDriver.register("reg2@example.com", "pw2");
        submit("reg2@example.com", "other");
        AppDriver.waitUntil(() -> "reg2@example.com已被注册！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.hasLogin());
    }

    @Test
    public void emptyEmailIsAskedFor() {
        submit("", "pw");
        // Empty input is refused as soon as the form is submitted, so the toast is checked without
        // waiting.
        assertEquals("请输入邮箱地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailIsRefused() {
        // The address has no "@", so the client refuses it before sending anything.
        submit("reg3.example.com", "pw");
        assertEquals("邮箱地址错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsAskedFor() {
        submit("reg4@example.com", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }
}

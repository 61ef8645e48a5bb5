package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.mm.dto.CustomerDTO;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.About;
import com.mm.social.app.ui.ChangePwd;
import com.mm.social.app.ui.CommonSet;
import com.mm.social.app.ui.Cooperation;
import com.mm.social.app.ui.Opinion;
import com.mm.social.app.ui.PageLogin;
import com.mm.social.app.ui.PersonSetInfo;
import com.mm.social.app.util.UtilRMI;

/**
 * The person tab's settings: A7 personal info, A9 password, A10 log out, G1 feedback, G4 image
 * cache, G5 cooperation page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static final String PWD = "pw-set";

    /** A new user, logged in, on the console's person tab. */
    static Activity personTab(String userCode) {
        AppDriver.register(userCode, PWD);
        Activity console = AppDriver.login(userCode, PWD);
        console.findViewById(R.id.tab_person).performClick();
        AppDriver.idle(100);
        return console;
    }

    /** Opens the screen that the view of the given id starts, and checks its class. */
    static Activity open(Activity from, int id, Class<? extends Activity> screen) {
        AppDriver.click(from, id);
        Activity next = AppDriver.next(from);
        assertEquals(screen, next.getClass());
        return next;
    }

    static Activity settings(String userCode) {
        return open(personTab(userCode), R.id.person_commonset_layout, CommonSet.class);
    }

    static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_text)).getText().toString();
    }

    private static CustomerDTO stored() {
        return (CustomerDTO) UtilRMI.getFashionAPI().getCustomerById(LoginManager.getCurrentUserId()).getResult("customer");
    }

    @Test
    public void editsPersonalInfo() {
        Activity info = open(settings("set1@example.com"), R.id.setting_person_info, PersonSetInfo.class);
        AppDriver.type(info, R.id.user_nick_name, "Neo");
        AppDriver.type(info, R.id.user_signature, "hello");
        AppDriver.type(info, R.id.user_height, "180");
        AppDriver.type(info, R.id.user_email, "set1@example.com");
        info.findViewById(R.id.sex_male).performClick();
        AppDriver.click(info, R.id.title_right_button);
        AppDriver.waitUntil(() -> info.isFinishing());
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        CustomerDTO c = stored();
        assertEquals("Neo", c.getNickName());
        assertEquals("hello", c.getSignature());
        assertEquals(180f, c.getHeight(), 0);
        assertEquals("1", c.getGender());
        assertEquals("Neo", LoginManager.user().getNickName());
    }

    @Test
    public void personalInfoNeedsAnEmail() {
        Activity info = open(settings("set2"), R.id.setting_person_info, PersonSetInfo.class);
        AppDriver.type(info, R.id.user_nick_name, "Trinity");
        AppDriver.click(info, R.id.title_right_button);
        assertEquals("邮箱地址错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("set2", stored().getNickName());
    }

    private static Activity changePassword(String userCode, String oldPwd, String newPwd) {
        Activity page = open(settings(userCode), R.id.person_change_pwd, ChangePwd.class);
        AppDriver.type(page, R.id.changePwd_oldPwd, oldPwd);
        AppDriver.type(page, R.id.changePwd_newPwd, newPwd);
        AppDriver.click(page, R.id.changePwd_btn);
        return page;
    }

    @Test
    public void changesPassword() {
        Activity page = changePassword("set3@example.com", PWD, "new-pw");
        AppDriver.waitUntil(() -> page.isFinishing());
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        CustomerDTO login = new CustomerDTO();
        login.setUserCode("set3@example.com");
        login.setPassword("new-pw");
        assertTrue(UtilRMI.getFashionAPI().login(login).isSuccess());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        Activity page = changePassword("set4@example.com", "not-it", "new-pw");
        AppDriver.waitUntil(() -> "原密码错误，密码修改失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void emptyOldPasswordIsAskedFor() {
        changePassword("set5@example.com", "", "new-pw");
        assertEquals("原密码不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNewPasswordIsAskedFor() {
        changePassword("set6@example.com", PWD, "");
        assertEquals("新密码不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsOut() {
        Activity set = settings("set7@example.com");
        AppDriver.click(set, R.id.logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        assertFalse(LoginManager.hasLogin());
        assertTrue(set.isFinishing());
        assertEquals(PageLogin.class, AppDriver.next(set).getClass());
    }

    @Test
    public void sendsFeedback() {
        Activity page = open(personTab("set8@example.com"), R.id.setting_opinion, Opinion.class);
        AppDriver.type(page, R.id.input_opinion, "more brands please");
        AppDriver.click(page, R.id.title_right_button);
        AppDriver.waitUntil(() -> page.isFinishing());
        assertEquals("发送成功,感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsAskedFor() {
        Activity page = open(personTab("set9@example.com"), R.id.setting_opinion, Opinion.class);
        AppDriver.click(page, R.id.title_right_button);
        assertEquals("请先填写意见", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void clearsTheImageCache() {
        Activity set = settings("set10@example.com");
        AppDriver.click(set, R.id.setting_clean_cache);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheCooperationPage() {
        Activity page = open(settings("set11@example.com"), R.id.setting_cooperation, Cooperation.class);
        assertEquals("商务合作", title(page));
    }
}

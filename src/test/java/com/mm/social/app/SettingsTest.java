/*
 * Tests the person tab's settings end to end. personTab registers a fresh user, logs in and
 * switches to the person tab. open clicks a view and checks which screen it started, and settings
 * chains the two to reach CommonSet. Results are checked on screen, through toasts and titles, and
 * on the backend, through stored, which reads the logged-in customer back through UtilRMI. The
 * update tests count shown dialogs to tell a new update offer apart from earlier ones. Each test
 * registers its own user code, so accounts from different tests do not mix.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.mm.android.update.APKUpdater;
import com.mm.constants.Constants;
import com.mm.dto.CustomerDTO;
import com.mm.social.app.data.local.DaoUser;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.App;
import com.mm.social.app.ui.About;
import com.mm.social.app.ui.ChangePwd;
import com.mm.social.app.ui.CommonSet;
import com.mm.social.app.ui.Cooperation;
import com.mm.social.app.ui.Opinion;
import com.mm.social.app.ui.PageLogin;
import com.mm.social.app.ui.PersonSetInfo;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

/**
 * The person tab's settings: personal info, password, log out, feedback, image
 * cache, cooperation page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every user these tests register gets this password, and changePassword passes it as the
     * correct old password.
     */
    static final String PWD = "pw-set";

    /** A new user, logged in, on the console's person tab. */
    static Activity personTab(String userCode) {
        AppDriver.register(userCode, PWD);
        Activity console = AppDriver.login(userCode, PWD);
        console.findViewById(R.id.tab_person).performClick();
        // A short idle lets the tab switch finish before the caller looks for the tab's views.
        AppDriver.idle(100);
        return console;
    }

    /** Opens the screen that the view of the given id starts, and checks its class. */
    static Activity open(Activity from, int id, Class<? extends Activity> screen) {
        AppDriver.click(from, id);
        Activity next = AppDriver.next(from);
        // Comparing classes makes the test fail right away when a click opens a different screen
        // than the one expected.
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
        // Reads the customer from the backend, not from the app's cached user, so assertions see
        // what the server actually stored.
        return (CustomerDTO) UtilRMI.getFashionAPI().getCustomerById(LoginManager.getCurrentUserId()).getResult("customer");
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void editsPersonalInfo() {
        Activity info = open(settings("set1@example.com"), R.id.setting_person_info, PersonSetInfo.class);
        AppDriver.type(info, R.id.user_nick_name, "Neo");
        AppDriver.type(info, R.id.user_signature, "hello");
        AppDriver.type(info, R.id.user_height, "180");
        AppDriver.type(info, R.id.user_email, "set1@example.com");
        info.findViewById(R.id.sex_male).performClick();
        // The title bar's right button saves the form. The page finishes only once the save has
        // answered, which is why the test waits for isFinishing.
        AppDriver.click(info, R.id.title_right_button);
        AppDriver.waitUntil(() -> info.isFinishing());
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        CustomerDTO c = stored();
        assertEquals("Neo", c.getNickName());
        assertEquals("hello", c.getSignature());
        // The height is typed as the text 180 and stored as a float. A delta of 0 asks for an
        // exact match.
        assertEquals(180f, c.getHeight(), 0);
        assertEquals(Constants.Flag_Male, c.getGender());
        // The app's cached user is updated as well, and after restart it still has the new
        // nickname, so the change outlives the app starting again.
        assertEquals("Neo", LoginManager.user().getNickName());
        AppDriver.restart();
        assertEquals("Neo", LoginManager.user().getNickName());
    }

    @Test
    public void personalInfoNeedsAnEmail() {
        // No email is typed on this page, so the save is refused before anything is sent, and the
        // stored nickname keeps its registered value.
        Activity info = open(settings("set2"), R.id.setting_person_info, PersonSetInfo.class);
        AppDriver.type(info, R.id.user_nick_name, "Trinity");
        AppDriver.click(info, R.id.title_right_button);
        assertEquals("邮箱地址错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("set2", stored().getNickName());
    }

    private static Activity changePassword(String userCode, String oldPwd, String newPwd) {
        // Opens ChangePwd from settings, fills the old and new password fields, and taps the
        // change button. Callers then check the toast and whether the page finished.
        return AppDriver.submit(open(settings(userCode), R.id.person_change_pwd, ChangePwd.class), R.id.changePwd_btn,
                R.id.changePwd_oldPwd, oldPwd, R.id.changePwd_newPwd, newPwd);
    }

    @Test
    public void changesPassword() {
        Activity page = changePassword("set3@example.com", PWD, "new-pw");
        AppDriver.waitUntil(() -> page.isFinishing());
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        CustomerDTO login = new CustomerDTO();
        login.setUserCode("set3@example.com");
        login.setPassword("new-pw");
        // Logging in again through the backend with the new password shows that the change reached
        // the server, not only the screen.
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
        // The empty-field checks answer with a toast at once, so these tests need no wait.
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
        // The logout button first asks for confirmation. Only the positive button logs out, and
        // after that the settings screen finishes and PageLogin is started.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗？", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        assertFalse(LoginManager.hasLogin());
        assertTrue(set.isFinishing());
        assertEquals(PageLogin.class, AppDriver.next(set).getClass());
        // After the restart, five seconds of idle lets the welcome screen move on. With no saved
        // login it opens PageLogin.
        Activity welcome = AppDriver.restart();
        AppDriver.idle(5000);
        assertEquals(PageLogin.class, AppDriver.next(welcome).getClass());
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
    public void feedbackTappedTwiceIsSentOnce() {
        Activity page = open(personTab("set15@example.com"), R.id.setting_opinion, Opinion.class);
        AppDriver.type(page, R.id.input_opinion, "more brands please");
        // The toast count is taken just before the two taps, so exactly one new toast is expected.
        int toasts = ShadowToast.shownToastCount();
        // Two performClick calls in a row, before any background work runs, act like a double tap.
        page.findViewById(R.id.title_right_button).performClick();
        page.findViewById(R.id.title_right_button).performClick();
        AppDriver.settle();
        // the page thanks once for each opinion the server stored
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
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
        // Clearing the image cache answers at once with a toast and needs no wait.
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheCooperationPage() {
        Activity page = open(settings("set11@example.com"), R.id.setting_cooperation, Cooperation.class);
        assertEquals("商务合作", title(page));
    }

    /** The avatar from the gallery, cropped, kept by the server and shown back from the picture host. */
    @Test
    public void changesTheAvatar() {
        Activity console = personTab("set12@example.com");
        AppDriver.click(console, R.id.person_face);
        // Tapping the face opens a dialog of photo sources. Its photos button starts an
        // ACTION_GET_CONTENT intent for the gallery.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_from_photos).performClick();
        Intent gallery = shadowOf(console).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // receiveResult hands the chosen image's content URI back to the console, and the screen
        // then starts the crop action next.
        shadowOf(console).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(console).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        // The crop result carries the bitmap in the data extra, where the crop action returns it.
        shadowOf(console).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The face path is set only once the upload has answered. The same path must then appear
        // on the server and in the local DaoUser row.
        AppDriver.waitUntil(() -> LoginManager.user().getFacePath() != null);
        String face = LoginManager.user().getFacePath();
        assertEquals(face, stored().getFacePath());
        assertEquals(face, new DaoUser(console).getById(LoginManager.getCurrentUserId()).getFacePath());

        open(open(console, R.id.person_commonset_layout, CommonSet.class), R.id.setting_person_info, PersonSetInfo.class);
        // The personal info page shows the avatar at a width of 60. The memory cache is keyed by
        // the URL with that width, so a cached bitmap 60 pixels wide shows it was loaded for that
        // view.
        String url = UtilUrl.getFullImageUrlWithWidth2(face, 60);
        AppDriver.waitUntil(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(url, App.imageLoader.getMemoryCache()).isEmpty());
        Bitmap shown = MemoryCacheUtil.findCachedBitmapsForImageUri(url, App.imageLoader.getMemoryCache()).get(0);
        assertEquals(60, shown.getWidth());
    }

    /** Waits until a new update offer (more than the given number of dialogs shown) is showing. */
    static AlertDialog awaitUpdateOffer(int shownBefore) {
        // Both conditions are needed. The count proves a new dialog appeared after shownBefore,
        // and isShowing rules out an offer that has already been dismissed.
        AppDriver.waitUntil(() -> ShadowDialog.getShownDialogs().size() > shownBefore
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("魅力秀秀更新", shadowOf(offer).getTitle());
        return offer;
    }

    /** About's button reads the version file and offers the newer version. */
    @Test
    public void aboutOffersTheNewerVersion() {
        APKUpdater.release();
        Activity set = settings("set13@example.com");
        // Opening settings already brings up an update offer. It is dismissed here so the About
        // button's offer can be told apart by the dialog count.
        awaitUpdateOffer(0).dismiss();
        Activity about = open(set, R.id.setting_about, About.class);
        assertEquals("版本1.0", AppDriver.text(about, R.id.versionName));
        int shown = ShadowDialog.getShownDialogs().size();
        AppDriver.click(about, R.id.checkNewVersion);
        AlertDialog offer = awaitUpdateOffer(shown);
        // The offer's base context is the About screen, so the dialog belongs to About and not to
        // an earlier screen.
        assertEquals(about, ((ContextWrapper) offer.getContext()).getBaseContext());
    }

    @Test
    public void aboutSaysTheAppIsCurrent() {
        APKUpdater.release();
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionCode is raised to 2 before any screen opens. The updater then logs
        // that no new version was found, and no offer is shown.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Activity set = settings("set14@example.com");
        // Waits for the updater's log line from the check that ran when settings opened, before
        // About's button starts a second check.
        AppDriver.waitUntil(() -> ConsoleTest.logged("APKUpdater", "没有找到新版本."));
        Activity about = open(set, R.id.setting_about, About.class);
        AppDriver.click(about, R.id.checkNewVersion);
        // Two such log lines are counted: one from the check when settings opened and one from the
        // About button.
        AppDriver.waitUntil(() -> ShadowLog.getLogsForTag("APKUpdater").stream().filter(l -> l.msg.equals("没有找到新版本.")).count() == 2);
        // No dialog at all was shown during the whole test.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}

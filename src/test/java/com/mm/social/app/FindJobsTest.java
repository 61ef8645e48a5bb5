/*
 * Walks the Find tab's entries and a few person-tab placeholders on a logged-in console. fromFind
 * logs in, opens the Find tab through findTab and follows one entry to the page it starts.
 * rowOnceRefreshed and search carry lists and searches to a known state before the checks. List
 * rows are counted and fetched with the helpers from SocialJobsTest. Each test registers its own
 * accounts, and the logOut hook signs out so the next login starts clean.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.dto.CustomerDTO;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.CaptureActivityPortrait;
import com.mm.social.app.ui.PageFindInterested;
import com.mm.social.app.ui.PageKnowledge;
import com.mm.social.app.ui.PageKnowledgeDetail;
import com.mm.social.app.ui.PageSearchCustomer;
import com.mm.social.app.ui.PageShare;
import com.mm.social.app.ui.PageTstage;
import com.mm.social.app.ui.PageTstageDetail;
import com.mm.social.app.ui.PersonDetail;

import me.maxwin.view.XListView;

/** The Find tab: interesting people, user search, invitations, knowledge, T-stage, scan, placeholders. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @After
    public void logOut() {
        AppDriver.settle();
        // Settles pending work first, so nothing still running after the test can act for the user
        // once logged out.
        LoginManager.logout();
    }

    @Test
    public void interestingPeopleOpenAndFollow() {
        CustomerDTO me = AppDriver.register("find6@example.com", "pw");
        AppDriver.register("find6other@example.com", "pw");
        Activity page = fromFind("find6@example.com", R.id.find_interest_perple_layout, PageFindInterested.class);
        ViewGroup people = (ViewGroup) page.findViewById(R.id.interested_customer_lay);
        // The list of people fills in later, so the first child only exists after this wait.
        AppDriver.waitUntil(() -> people.getChildCount() > 0);
        View first = people.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.user_nickname)).getText().toString();
        first.findViewById(R.id.user_face).performClick();
        // The face click starts the person page later; peeking leaves the intent in place for
        // AppDriver.next.
        AppDriver.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity person = AppDriver.next(page);
        assertTrue(person instanceof PersonDetail);
        // The person page's title is the nickname from the row with the page-of suffix added, so a
        // different person would not match.
        assertTrue(AppDriver.texts(person.getWindow().getDecorView()).contains(name + "的主页"));
        first.findViewById(R.id.attention_lay).performClick();
        // The follow tap is checked on the server through me's follows, whose first target must
        // carry the nickname read from the row.
        AppDriver.waitUntil(() -> !SocialJobsTest.attentions(me).isEmpty());
        assertEquals(name, ((CustomerDTO) SocialJobsTest.attentions(me).get(0).getTarget()).getNickName());
    }

    @Test
    public void searchUsersByNickname() {
        AppDriver.register("find7@example.com", "pw");
        AppDriver.register("find7pal@example.com", "pw");
        Activity page = fromFind("find7@example.com", R.id.find_interest_perple_layout, PageFindInterested.class);
        Activity found = search(page, "find7pal");
        XListView list = (XListView) found.findViewById(R.id.customer_lv);
        AppDriver.waitUntil(() -> SocialJobsTest.dataRows(list) > 0);
        assertEquals(1, SocialJobsTest.dataRows(list));
        // The row at position 1 is taken as the single match, whose texts must include the
        // nickname searched for.
        assertTrue(AppDriver.texts(SocialJobsTest.row(list, 1)).contains("find7pal"));
    }

    @Test
    public void searchAnswersAnEmptyKeywordAndNoMatch() {
        AppDriver.register("find7b@example.com", "pw");
        Activity page = fromFind("find7b@example.com", R.id.find_interest_perple_layout, PageFindInterested.class);
        // With an empty keyword the search only shows a toast. The peek confirms no result page
        // was started.
        page.findViewById(R.id.search).performClick();
        assertEquals("还没有输入关键字~", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(page).peekNextStartedActivity() == null);
        search(page, "nobody-by-this-name");
        AppDriver.waitUntil(() -> "不好意思 ，没有搜索到用户".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteThroughQZoneWeChatAndWeibo() {
        AppDriver.register("find8@example.com", "pw");
        Activity page = fromFind("find8@example.com", R.id.find_interest_perple_layout, PageFindInterested.class);
        // Clears the toast before each tap, so the previous platform's success toast cannot
        // satisfy this wait.
        for (int id : new int[] { R.id.qq_lay, R.id.wechat_lay }) {
            // one tap signs in to the platform and shares
            ShadowToast.reset();
            page.findViewById(id).performClick();
            AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // One ShareSDK log entry is expected for each of the two platforms tapped.
        assertEquals(2, ShadowLog.getLogsForTag("ShareSDK").size());
        // Weibo takes a different path: it opens PageShare for the text, and sending from there
        // shows the success toast and closes the page.
        page.findViewById(R.id.sinaweibo_lay).performClick();
        AppDriver.idle(0);
        Activity share = AppDriver.next(page);
        assertTrue(share instanceof PageShare);
        ShadowToast.reset();
        AppDriver.click(share, R.id.title_right_button);
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(share.isFinishing());
    }

    @Test
    public void weiboShareRefusesAnEmptyText() {
        AppDriver.register("find8b@example.com", "pw");
        Activity page = fromFind("find8b@example.com", R.id.find_interest_perple_layout, PageFindInterested.class);
        page.findViewById(R.id.sinaweibo_lay).performClick();
        AppDriver.idle(0);
        Activity share = AppDriver.next(page);
        ((EditText) share.findViewById(R.id.share_content_edit)).setText("");
        AppDriver.click(share, R.id.title_right_button);
        assertEquals("请先填写一下分享的内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!share.isFinishing());
    }

    @Test
    public void knowledgeDetailShowsItsPictures() {
        AppDriver.register("findf1@example.com", "pw");
        Activity page = fromFind("findf1@example.com", R.id.opportunel_selection_layout, PageKnowledge.class);
        // The list must hold 2 rows, and the row at position 2 is the one titled with the shirt
        // article.
        View row = rowOnceRefreshed(page, R.id.knowledge_lv, 2, 2);
        assertTrue(AppDriver.texts(row).contains("衬衫的三种穿法"));
        row.findViewById(R.id.find_knowledeg_item_lay).performClick();
        Activity detail = AppDriver.next(page);
        assertTrue(detail instanceof PageKnowledgeDetail);
        TextView html = (TextView) detail.findViewById(R.id.detail_for_html);
        assertTrue(html.getText().toString().startsWith("通勤、约会、周末，各有搭法。"));
        // The body is HTML with one picture, which shows as a single ImageSpan.
        ImageSpan[] pictures = ((Spanned) html.getText()).getSpans(0, html.getText().length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // The picture's bounds are set once it loads; the test waits for the width of 64 and then
        // checks the height of 48.
        AppDriver.waitUntil(() -> pictures[0].getDrawable().getBounds().width() == 64);
        assertEquals(48, pictures[0].getDrawable().getBounds().height());
    }

    @Test
    public void tStageListAndDetail() {
        AppDriver.register("findf2@example.com", "pw");
        Activity page = fromFind("findf2@example.com", R.id.internation_show_layout, PageTstage.class);
        rowOnceRefreshed(page, R.id.tstage_lv, 2, 1).findViewById(R.id.tstage_item_lay).performClick();
        Activity detail = AppDriver.next(page);
        assertTrue(detail instanceof PageTstageDetail);
        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        // Title, brand, date, place and text must all be on the detail page. The list itself is
        // the failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Birchwood 秀场", "Birchwood", "2024年03月06日", "北京", "英伦新季。")));
    }

    @Test
    public void scannedCodeGoesToTheCatalogue() {
        AppDriver.register("findf3@example.com", "pw");
        Activity find = AppDriver.login("findf3@example.com", "pw");
        findTab(find).findViewById(R.id.richscan_layout).performClick();
        // Taking the scanner intent stops it from really starting. It is then started again with a
        // decoded result added, as the camera would return it.
        Intent scan = shadowOf(find).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());
        // the camera's decoded text
        ShadowToast.reset();
        Activity known = AppDriver.start(new Intent(scan).putExtra(CaptureActivityPortrait.SCAN_RESULT, "AS-101"));
        // Before anything is looked up, the dialog shows the decoded code for the user to confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AS-101", ((TextView) dialog.findViewById(R.id.url_text)).getText().toString());
        dialog.findViewById(R.id.dialog_ensure).performClick();
        AppDriver.waitUntil(known::isFinishing);
        // A known code shows no toast after the reset. It opens the product page, whose
        // description is checked next.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // the product found, opened as product lists open it
        assertEquals("白色衬衫", AppDriver.text(AppDriver.next(known), R.id.desc));
        // The toast is not reset here: the unknown code's toast must itself be the latest one,
        // naming the code that was not found.
        Activity unknown = AppDriver.start(new Intent(scan).putExtra(CaptureActivityPortrait.SCAN_RESULT, "ZZ-999"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        AppDriver.waitUntil(unknown::isFinishing);
        assertEquals("没有找到与“ZZ-999”相关的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeholderEntriesSayTheFeatureIsComing() {
        AppDriver.register("findf5@example.com", "pw");
        Activity console = AppDriver.login("findf5@example.com", "pw");
        View find = findTab(console);
        // Find tab placeholders show one text, while those on the person tab show the same text
        // with an exclamation mark added.
        for (int id : new int[] { R.id.find_brand_layout, R.id.fashion_show_layout }) {
            ShadowToast.reset();
            find.findViewById(id).performClick();
            assertEquals("功能待实现", ShadowToast.getTextOfLatestToast());
        }
        AppDriver.tap(console.findViewById(R.id.tab_person));
        for (int id : new int[] { R.id.person_share_layout, R.id.app_meiyou_layout, R.id.app_azbz_layout, R.id.app_camera_layout,
                R.id.app_love_layout }) {
            ShadowToast.reset();
            console.findViewById(id).performClick();
            assertEquals("功能待实现！", ShadowToast.getTextOfLatestToast());
        }
        // None of the placeholder taps started an activity.
        assertTrue(shadowOf(console).peekNextStartedActivity() == null);
    }

    /** The console's Find tab: the view of FPageFind2 inside it. */
    static View findTab(Activity console) {
        // The scan entry must be visible, which proves the Find tab is on screen. The root view is
        // returned so any Find entry can be looked up from it.
        AppDriver.tap(console.findViewById(R.id.tab_find));
        View entry = console.findViewById(R.id.richscan_layout);
        assertTrue(entry != null && entry.isShown());
        return entry.getRootView();
    }

    /** Logged in, from the Find tab, the entry of the given id: the page it opens. */
    static Activity fromFind(String user, int entry, Class<? extends Activity> screen) {
        Activity console = AppDriver.login(user, "pw");
        // The entry tapped must open exactly the expected screen class, or the helper fails before
        // the test goes on.
        findTab(console).findViewById(entry).performClick();
        Activity page = AppDriver.next(console);
        assertEquals(screen, page.getClass());
        return page;
    }

    /** The list refreshes itself 2 s after the page opens: its child at position, once it holds rows. */
    static View rowOnceRefreshed(Activity page, int listId, int rows, int position) {
        XListView list = (XListView) page.findViewById(listId);
        // Moves the clock past the 2 s delay before waiting, or the refresh would never run and
        // the wait would not end.
        AppDriver.idle(2000);
        AppDriver.waitUntil(() -> SocialJobsTest.dataRows(list) == rows);
        return SocialJobsTest.row(list, position);
    }

    /** Types the keyword on PageFindInterested and searches: the result page. */
    static Activity search(Activity page, String keyword) {
        ((EditText) page.findViewById(R.id.customer_keyword)).setText(keyword);
        // The search button opens PageSearchCustomer with the typed keyword. An empty keyword
        // opens nothing, so this helper is only for non-empty ones.
        page.findViewById(R.id.search).performClick();
        Activity found = AppDriver.next(page);
        assertEquals(PageSearchCustomer.class, found.getClass());
        return found;
    }
}

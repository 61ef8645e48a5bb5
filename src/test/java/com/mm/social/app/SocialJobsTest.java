/*
 * Drives the social screens end to end under Robolectric. Each test registers users and sets up
 * follows through the fashion API, then logs in through AppDriver. It opens a page from the
 * console's person tab and checks both the list rows and what the server holds afterwards.
 * fromPerson is the common way in; row and dataRows read the lists; follow, attentions and
 * assertFollows call the API directly for set-up and checks. Tests share server and login state,
 * so the @After step settles and then logs out.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.api.AttentionTarget;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.MySocial;
import com.mm.social.app.ui.MySocial2;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.ui.fragment.FPageMyAttentionBrand2;
import com.mm.social.app.ui.fragment.FPageMyAttentionUser2;
import com.mm.social.app.ui.fragment.FPageMyFriend;
import com.mm.social.app.util.UtilRMI;

import me.maxwin.view.XListView;

/** The social jobs: fans, follows, friends and another user's page. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** Leaves no user logged in for the tests that run next in this JVM. */
    @After
    public void logOut() {
        // Settling comes before the logout, so whatever settle still completes does so with the
        // user logged in.
        AppDriver.settle();
        LoginManager.logout();
    }

    @Test
    public void myFansListsWhoFollowsMeAndFollowsBack() {
        CustomerDTO me = AppDriver.register("fans1@example.com", "pw");
        CustomerDTO fan = AppDriver.register("fans1fan@example.com", "pw");
        // Only the fan follows me here, so attentions(me) stays empty until the row's attention
        // button is tapped at the end.
        follow(fan, me);
        Activity fans = fromPerson("fans1@example.com", R.id.person_fans_layout, MySocial.class);
        // Child index 1 of the list is taken as the first person row, as in unfollowInFirstRow.
        View row = row(fans.findViewById(R.id.my_social_lv), 1);
        assertTrue(AppDriver.texts(row).contains("fans1fan"));
        // Tapping the fan's attention button follows the fan back, and assertFollows then finds
        // the fan as my only target.
        row.findViewById(R.id.attention_lay).performClick();
        assertFollows(me, fan);
    }

    @Test
    public void whoIFollowHasUserAndBrandTabs() {
        CustomerDTO me = AppDriver.register("idols1@example.com", "pw");
        // This user is registered but never followed, so the first row must show the star user
        // instead.
        AppDriver.register("idols1idol@example.com", "pw");
        follow(me, AppDriver.register("idols1star@example.com", "pw"));
        // A brand target carries only its id, so the set-up follows one user and one brand for the
        // two tabs to split.
        follow(me, brand(2L));
        Activity page = fromPerson("idols1@example.com", R.id.person_attention_layout, MySocial2.class);
        // The first row's texts are compared as one string, so a change to any label, count or
        // spacing in the row breaks this check.
        assertEquals("[取消关注, idols1star, 秀 , 0, 粉丝 , 1, 关注 , 0]",
                AppDriver.texts(row(page.findViewById(R.id.my_social_lv), 0)).toString());
        AppDriver.tap(page.findViewById(R.id.my_attention_brand));
        // Once the brand tab is shown, the window holds two lists with the same id, and
        // findViewById returns only the first match. All matches are therefore collected, and the
        // second one found is read as the brand list.
        List<View> lists = views(page.getWindow().getDecorView(), R.id.my_social_lv);
        assertEquals(2, lists.size());
        View brandRow = row(lists.get(1), 0);
        assertTrue(AppDriver.texts(brandRow).contains("Birchwood"));
    }

    @Test
    public void myFriendsAreWhoFollowEachOtherWithMe() {
        CustomerDTO me = AppDriver.register("friends1@example.com", "pw");
        CustomerDTO friend = AppDriver.register("friends1mate@example.com", "pw");
        follow(me, friend);
        follow(friend, me);
        // A one-way fan is counted among the fans but not the friends, so exactly one data row is
        // expected.
        follow(AppDriver.register("friends1fan@example.com", "pw"), me);
        Activity page = fromPerson("friends1@example.com", R.id.person_myfriend_count_layout, FPageMyFriend.class);
        assertEquals(1, dataRows((XListView) page.findViewById(R.id.my_social_lv)));
        unfollowInFirstRow(page, "friends1mate", me);
    }

    @Test
    public void anotherUsersPageListsTheirShowsAndFollows() {
        CustomerDTO me = AppDriver.register("visit1@example.com", "pw");
        CustomerDTO other = AppDriver.register("visit1other@example.com", "pw");
        // The other user follows me, which puts them in my fans list so their page can be opened
        // from there.
        follow(other, me);
        ShowDTO show = new ShowDTO();
        show.setCustomerId(other.getCustomerId());
        show.setExplain("周末穿搭");
        // The show belongs to the other user, so that user's page is expected to list exactly one
        // show.
        assertTrue(UtilRMI.getFashionAPI().addShow(show).isSuccess());
        Activity fans = fromPerson("visit1@example.com", R.id.person_fans_layout, MySocial.class);
        // Tapping the row's outer layout, not its attention button, opens the person's page.
        row(fans.findViewById(R.id.my_social_lv), 1).findViewById(R.id.item_social_outlay).performClick();
        Activity page = AppDriver.next(fans);
        assertTrue(page instanceof PersonDetail);
        XListView shows = (XListView) page.findViewById(R.id.person_show_list);
        AppDriver.idle(1000);
        // The page is polled until its show list has one data row, not counting headers and
        // footers.
        AppDriver.waitUntil(() -> dataRows(shows) == 1);
        assertTrue(AppDriver.texts(page.getWindow().getDecorView()).contains("visit1other的主页"));
        // Position 2 of the show list is tapped, as in the later call. A true return means the
        // list's item click listener handled the tap.
        assertTrue(shows.performItemClick(row(shows, 2), 2, 2));
        Activity detail = AppDriver.next(page);
        AppDriver.click(detail, R.id.show_comment_btn);
        BrandJobsTest.typeComment("好看");
        AppDriver.click(detail, R.id.show_comment_btn);
        BrandJobsTest.typeComment("求链接");
        AppDriver.click(detail, R.id.title_left_button);
        // The closed detail page's result goes back to the person page before the same show is
        // opened again.
        AppDriver.returnResult(page, detail.getIntent(), detail);
        assertTrue(shows.performItemClick(row(shows, 2), 2, 2));
        // Two comments were typed, so the reopened detail must count 2.
        assertEquals("评论 ( 2 )", AppDriver.text(AppDriver.next(page), R.id.show_detail_commentNum));
        // The other user has no fans of their own, so their fans page shows the empty-list hint.
        AppDriver.tap(page.findViewById(R.id.person_fans_layout));
        Activity noFans = AppDriver.next(page);
        AppDriver.settle();
        assertEquals("亲，您还没有自己的粉丝,赶紧发布秀秀吧~~", BrandJobsTest.textOf(noFans, R.id.nodata_hint_tx));
        // The attention button on the other user's page follows them; until now they followed me
        // without being followed back.
        page.findViewById(R.id.attention_lay).performClick();
        assertFollows(me, other);
    }

    /** Another person's page opened from a show on a person's page, and closed: following there follows that person. */
    @Test
    public void followOnPersonPageAfterAnotherPersonsPage() {
        CustomerDTO me = AppDriver.register("visit2@example.com", "pw");
        CustomerDTO other = AppDriver.register("visit2other@example.com", "pw");
        follow(other, me);
        ShowDTO show = new ShowDTO();
        show.setCustomerId(other.getCustomerId());
        show.setPicPath("files/visit2.jpg");
        // The show returned by the API under showDto is the one that gets commented on below.
        show = (ShowDTO) UtilRMI.getFashionAPI().addShow(show).getResult("showDto");
        // A third user comments, so the show's detail has a commenter's avatar that opens another
        // person's page.
        BrandJobsTest.comment(AppDriver.register("visit2third@example.com", "pw"), show, "好看");
        Activity fans = fromPerson("visit2@example.com", R.id.person_fans_layout, MySocial.class);
        row(fans.findViewById(R.id.my_social_lv), 1).findViewById(R.id.item_social_outlay).performClick();
        Activity page = AppDriver.next(fans);
        XListView shows = (XListView) page.findViewById(R.id.person_show_list);
        AppDriver.idle(1000);
        AppDriver.waitUntil(() -> dataRows(shows) == 1);
        assertTrue(shows.performItemClick(row(shows, 2), 2, 2));
        Activity detail = AppDriver.next(page);
        AppDriver.waitUntil(() -> detail.findViewById(R.id.commentUserAvatar) != null);
        AppDriver.tap(detail.findViewById(R.id.commentUserAvatar));
        // The wait lasts until the detail page has started an activity; that page is then taken
        // and closed with its title back button.
        AppDriver.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        AppDriver.click(AppDriver.next(detail), R.id.title_left_button);
        // Back on the other user's page after visiting the commenter's page, the button must still
        // follow the page's owner and not the commenter.
        page.findViewById(R.id.attention_lay).performClick();
        assertFollows(me, other);
    }

    @Test
    public void attentionUser2OpensByItsIntentWithItsList() {
        CustomerDTO me = AppDriver.register("idols2@example.com", "pw");
        follow(me, AppDriver.register("idols2star@example.com", "pw"));
        follow(me, brand(3L));
        Activity console = AppDriver.login("idols2@example.com", "pw");
        // The page is started directly with its title extra rather than from the console.
        Activity page = AppDriver.start(new Intent(console, FPageMyAttentionUser2.class).putExtra(FPageMyAttentionUser2.KEY_TITLE, "我关注的人"));
        XListView list = (XListView) page.findViewById(R.id.my_social_lv);
        // getCount includes header and footer views, so the wait is for more than 2 before
        // dataRows subtracts them.
        AppDriver.waitUntil(() -> list.getCount() > 2);
        // Only the followed user is listed, not the followed brand.
        assertEquals(1, dataRows(list));
        assertTrue(AppDriver.texts(row(list, 1)).contains("idols2star"));
    }

    @Test
    public void brandsIFollowUnfollowOnTap() {
        CustomerDTO me = AppDriver.register("brands1@example.com", "pw");
        follow(me, brand(1L));
        // The only follow in this set-up is one brand, so unfollowing it empties attentions(me).
        Activity page = fromPerson("brands1@example.com", R.id.person_myattention_brand_layout, FPageMyAttentionBrand2.class);
        unfollowInFirstRow(page, "Aster", me);
        // Restarting with the page's own intent loads the list again, now empty, so the no-brand
        // hint shows.
        Activity none = AppDriver.start(page.getIntent());
        AppDriver.settle();
        assertEquals("亲，您还没有关注过品牌哦！赶紧去 品牌秀 关注吧~~", BrandJobsTest.textOf(none, R.id.nodata_hint_tx));
    }

    /** Logged in, from the console's person tab, the entry of the given id: the page it opens, once loaded. */
    static Activity fromPerson(String user, int entry, Class<? extends Activity> screen) {
        Activity console = AppDriver.login(user, "pw");
        AppDriver.tap(console.findViewById(R.id.tab_person));
        AppDriver.click(console, entry);
        Activity page = AppDriver.next(console);
        // The class must match exactly, so a subclass of the expected screen fails.
        assertEquals(screen, page.getClass());
        // Pages without a loading_lay pass at once; the others pass once it is hidden or removed.
        AppDriver.waitUntil(() -> page.findViewById(R.id.loading_lay) == null || page.findViewById(R.id.loading_lay).getVisibility() != View.VISIBLE);
        return page;
    }

    static BrandDTO brand(long id) {
        // A brand built from its id alone, passed to follow as an AttentionTarget.
        BrandDTO b = new BrandDTO();
        b.setBrandid(id);
        return b;
    }

    /** Through the API (set-up): who follows a brand, or a customer (as registered). */
    static void follow(CustomerDTO who, AttentionTarget target) {
        AttentionDTO a = new AttentionDTO();
        // Only the follower's customer id is sent, in a fresh CustomerDTO.
        a.setCustomer(new CustomerDTO(who.getCustomerId()));
        a.setTarget(target);
        RestResult r = UtilRMI.getFashionAPI().addAttention(a);
        // The server's error message becomes the failure message.
        assertTrue(r.getErrorMessage(), r.isSuccess());
    }

    /** The first row of the page's list shows the name; its button unfollows it on the server. */
    static void unfollowInFirstRow(Activity page, String name, CustomerDTO me) {
        View row = row(page.findViewById(R.id.my_social_lv), 1);
        assertTrue(AppDriver.texts(row).contains(name));
        row.findViewById(R.id.attention_lay).performClick();
        AppDriver.waitUntil(() -> attentions(me).isEmpty());
    }

    /** Waits until the server holds that me follows whom (only). */
    static void assertFollows(CustomerDTO me, CustomerDTO whom) {
        AppDriver.waitUntil(() -> !attentions(me).isEmpty());
        assertEquals(whom.getCustomerId(), ((CustomerDTO) attentions(me).get(0).getTarget()).getCustomerId());
    }

    @SuppressWarnings("unchecked")
    static List<AttentionDTO> attentions(CustomerDTO who) {
        // Null is passed as the second argument, and the list is read from the result's attentions
        // entry.
        return (List<AttentionDTO>) UtilRMI.getFashionAPI().listAllAttentionsOfCustomerId(who.getCustomerId(), null).getResult("attentions");
    }

    /** A tap on a view that may have no click listener of its own (a tab). */
    /** The list's child at a position (headers count), once the list has laid it out. */
    static View row(View list, int position) {
        AppDriver.waitUntil(() -> {
            AppDriver.idle(20);
            // position indexes the list's child views, headers included, not adapter items. Each
            // poll idles 20 ms first so the list can lay out more rows.
            return ((ViewGroup) list).getChildCount() > position;
        });
        return ((ViewGroup) list).getChildAt(position);
    }

    static int dataRows(XListView list) {
        // getCount includes header and footer views. For example, a count of 3 with one header and
        // one footer gives 1 data row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Searches depth first, parent before children, so matches come in view-tree order. The root
     * itself is included when its id matches.
     */
    static List<View> views(View root, int id) {
        List<View> out = new java.util.ArrayList<View>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}

/*
 * Drives the show features through the real screens under Robolectric. Set-up and checks go
 * straight to the backend through UtilRMI.getFashionAPI. Tests create accounts and shows for other
 * users through the backend, then log in as a fresh user. They find views with visible, because
 * tabs keep hidden fragments that share ids, and wait with AppDriver.waitUntil for asynchronous
 * loads. Screens that hand a result back are bridged by relayResult, which passes a finished
 * activity's result code and intent to the screen that started it.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.mm.api.ActionType;
import com.mm.api.AttentionTargetType;
import com.mm.api.CommentTargetType;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.dto.ShowTagDTO;
import com.mm.rmi.core.Document;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.MySocial;
import com.mm.social.app.ui.PageShowAdd;
import com.mm.social.app.ui.PageShowContent;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.ui.fragment.FPageShow;
import com.mm.social.app.ui.tag.TagView;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;

import me.maxwin.view.XListView;
import uk.co.senab.photoview.PhotoView;

/** The show jobs: from the app's start through the real screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    /** The set-up's calls to the backend go out as nobody (an earlier test's user outlives it in a static). */
    @Before
    public void logOut() {
        LoginManager.logout();
    }

    /** The Hot tab lists every kind of show, newest first, and pages on with load-more to the end; Posing lists its kind only. */
    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void hotTabPagesAndPosingTabFilters() {
        CustomerDTO author = AppDriver.register("b1a@example.com", "pw");
        List<Long> ids = new ArrayList<Long>();
        // Adds 21 shows. Show 0 is added first, so it is the oldest, and it is the only one of
        // type 2; the first page of the Hot tab does not reach it.
        for (int i = 0; i < 21; i++) {
            ids.add(addShow(author, i == 0 ? "2" : "1", "b1 show " + i).getShowId());
        }
        AppDriver.register("b1@example.com", "pw");
        Activity console = AppDriver.login("b1@example.com", "pw");
        PLA_AbsListView hot = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> shows(hot).size() >= 20);
        // Newest first: the last one added, ids.get(20), heads the list, and the oldest is not on
        // the first page.
        assertEquals(ids.get(20), shows(hot).get(0).getShowId());
        assertTrue(!showIds(hot).contains(ids.get(0)));

        // The last child is the load-more footer, and each click on it fetches the next page.
        View footer = hot.getChildAt(hot.getChildCount() - 1);
        assertTrue(footer.performClick());
        AppDriver.waitUntil(() -> showIds(hot).contains(ids.get(0)));
        // The loop ends when the footer hides at the end of the data. Each round waits for either
        // more shows or a hidden footer, so a last fetch that adds nothing does not hang the wait.
        while (footer.getVisibility() == View.VISIBLE) {
            int held = shows(hot).size();
            assertTrue(footer.performClick());
            AppDriver.waitUntil(() -> shows(hot).size() > held || footer.getVisibility() != View.VISIBLE);
        }
        assertEquals("~ 亲,木有了 ~", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(visible(console, R.id.show_posing));
        PLA_AbsListView posing = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> showIds(posing).contains(ids.get(0)));
        // The Posing tab lists type 2 only. Every show in it is checked, including show 0.
        for (ShowDTO s : shows(posing)) {
            assertEquals("2", s.getType());
        }
    }

    /** Offline, a refresh of the Hot tab keeps the shows it lists. */
    @Test
    public void hotTabKeepsItsShowsWhenRefreshedOffline() {
        ShowDTO show = addShow(AppDriver.register("b1ca@example.com", "pw"), "1", "b1c show");
        AppDriver.register("b1c@example.com", "pw");
        Activity console = AppDriver.login("b1c@example.com", "pw");
        PLA_AbsListView hot = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> showIds(hot).contains(show.getShowId()));
        List<Long> listed = showIds(hot);
        // With the app offline, the header refresh cannot load, and the list must still hold the
        // same ids in the same order.
        AppDriver.online(false);
        ((XListView) hot).setHeaderRefreshing();
        AppDriver.settle();
        assertEquals(listed, showIds(hot));
    }

    /** The ranking panel shows the most liked shows with their like counts; a ranked show opens its detail. */
    @Test
    public void rankingShowsTopLikedShows() {
        CustomerDTO author = AppDriver.register("b3a@example.com", "pw");
        ShowDTO top = addShow(author, "1", "b3 top");
        // One like more than the current top makes this show the most liked, so it ranks first
        // whatever earlier tests left on the server.
        like(top, topLikes() + 1, "b3");
        AppDriver.register("b3@example.com", "pw");
        Activity console = AppDriver.login("b3@example.com", "pw");
        // Waiting for the Hot list makes sure the ranking's task has run before the panel is
        // opened.
        waitForHotList(console);

        AppDriver.click(console, R.id.title_right_button);
        // The first ranked entry shows the like count the server now holds for the top show.
        assertEquals("" + (likes(top)), ((TextView) console.findViewById(R.id.real_people1_count)).getText().toString());
        AppDriver.click(console, R.id.real_people1);
        Activity detail = AppDriver.next(console);
        assertEquals(PageShowContent.class, detail.getClass());
        // The detail screen receives the show in the data_showDto extra, and its id must match the
        // ranked show.
        assertEquals(top.getShowId(), ((ShowDTO) detail.getIntent().getSerializableExtra("data_showDto")).getShowId());
    }

    /** A real-shot show posted with a camera photo is stored with its picture, which the picture host serves, and heads the Real-shot tab. */
    @Test
    public void postsShowWithCameraPhoto() throws Exception {
        AppDriver.register("b4@example.com", "pw");
        Activity console = AppDriver.login("b4@example.com", "pw");
        Activity add = openAddPage(console);
        assertEquals(PageShowAdd.class, add.getClass());
        ((EditText) add.findViewById(R.id.show_explain)).setText("b4 my look");
        // finishAdding waits until the stored show has a picture path, and stored then reads the
        // whole show back.
        ShowDTO stored = stored(finishAdding(add));
        assertEquals("b4 my look", stored.getExplain());
        assertEquals("1", stored.getType());
        URL picture = new URL(UtilUrl.getFullImageUrl(stored.getPicPath()));
        // openAddPage wrote the camera photo 60 pixels wide, and the picture host serves it at
        // that width.
        assertEquals(60, ImageIO.read(picture).getWidth());

        // The add page's result is relayed to the console, which then lists the new show at the
        // head of its tab.
        relayResult(console, add);
        assertHeadsTab(console, stored);
    }

    /** A hot person in the header is followed from there, the feed then lists that person's shows, the reloaded box shows the follow and a tap on it unfollows, and the face opens the person. */
    @Test
    public void followsHotPersonAndFeedListsTheirShows() {
        CustomerDTO author = AppDriver.register("b2a@example.com", "pw");
        ShowDTO show = addShow(author, "1", "b2 show");
        @SuppressWarnings("unchecked")
        List<CustomerDTO> top = (List<CustomerDTO>) UtilRMI.getFashionAPI().listTopByHotStatistics(null, 1).getResult("customerDtos");
        // hottest adds up the top person's follow count and like count. The loop runs for i = 0 to
        // hottest, so it makes hottest + 1 fans follow the author. For example, a score of 3 gives
        // 4 fans, so the author outranks that person and becomes the first hot person.
        int hottest = top.get(0).getApiExtraInfo().getAttentCount() + top.get(0).getApiExtraInfo().getLikeCount();
        for (int i = 0; i <= hottest; i++) {
            follow(AppDriver.register("b2fan" + i + "@example.com", "pw"), author);
        }
        AppDriver.register("b2@example.com", "pw");
        Activity console = AppDriver.login("b2@example.com", "pw");
        AppDriver.tap(visible(console, R.id.show_attention));
        PLA_AbsListView feed = (PLA_AbsListView) visible(console, R.id.show_list);
        // The feed's header lists hot people. personname1 must show the author's nickname, b2a,
        // the part of the user code before the @.
        AppDriver.waitUntil(() -> visibleOrNull(console, R.id.personname1) != null
                && "b2a".equals(((TextView) visible(console, R.id.personname1)).getText().toString()));
        // The new user follows nobody yet, so the feed holds no shows until the follow.
        assertTrue(shows(feed).isEmpty());

        // btn_focus1 is the follow checkbox next to that person. Ticking it follows the author and
        // makes the feed reload with the author's show.
        AppDriver.tap(visible(console, R.id.btn_focus1));
        AppDriver.waitUntil(() -> showIds(feed).contains(show.getShowId()));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(isFollowing("b2@example.com", author));
        AppDriver.settle();
        // After settle, the reloaded box shows the follow as checked. A second tap unfollows,
        // which is checked on the server.
        assertTrue(((CheckBox) visible(console, R.id.btn_focus1)).isChecked());
        AppDriver.tap(visible(console, R.id.btn_focus1));
        AppDriver.waitUntil(() -> !isFollowing("b2@example.com", author));

        assertOpensPerson(console, visible(console, R.id.personface1), author);
    }

    /** A garment of my wardrobe, picked by its category, becomes a posing show; back from the add page returns to the wardrobe. */
    @Test
    public void postsShowFromWardrobeGarment() throws Exception {
        AppDriver.register("b5@example.com", "pw");
        Activity console = AppDriver.login("b5@example.com", "pw");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b5coat.jpg");
        writeJpeg(photo, 40, 50);
        BeanClothes coat = new BeanClothes();
        coat.userId = LoginManager.getCurrentUserId();
        coat.type1Id = SysConstant.CATEGORY_ID_COAT;
        coat.localPic = "file://" + photo.getPath();
        coat.addTime = new Date();
        // Inserting through DaoClothes puts the coat straight into the logged-in user's local
        // wardrobe.
        new DaoClothes(console).insert(coat);

        AppDriver.click(console, R.id.title_right_button);
        AppDriver.click(console, R.id.show_pre_img_posing);
        // The posing entry opens a dialog whose clothes button leads to the wardrobe screen.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_clothes));
        Activity wardrobe = AppDriver.next(console);
        // The coat category button narrows the wardrobe to coats, and the inserted garment is
        // found there by its localPic.
        AppDriver.tap(wardrobe.findViewById(R.id.btn_coat));
        PLA_AbsListView list = (PLA_AbsListView) wardrobe.findViewById(R.id.clothListView);
        int at = position(list, item -> item instanceof BeanClothes && coat.localPic.equals(((BeanClothes) item).localPic));
        // performItemClick gets the adapter position both as the position and as the id.
        assertTrue(list.performItemClick(list.getChildAt(at), at, at));
        Activity add = AppDriver.next(wardrobe);
        // Pressing back on the add page and relaying its result must leave the wardrobe open, so
        // the garment can be picked again.
        AppDriver.click(add, R.id.title_left_button);
        relayResult(wardrobe, add);
        assertTrue(!wardrobe.isFinishing());
        assertTrue(list.performItemClick(list.getChildAt(at), at, at));
        add = AppDriver.next(wardrobe);
        // The second add page carries the garment's picture URI as FPageShow.KEY_IMAGE_URI.
        assertEquals(coat.localPic, add.getIntent().getStringExtra(FPageShow.KEY_IMAGE_URI));
        ShowDTO posted = finishAdding(add);
        // A show posted from the wardrobe is stored as type 2, the posing kind.
        assertEquals("2", stored(posted).getType());

        // The results go back two steps, add page to wardrobe and then wardrobe to console, before
        // the tab is checked.
        relayResult(wardrobe, add);
        relayResult(console, wardrobe);
        assertHeadsTab(console, posted);
    }

    /** Brand, style and activity tags placed on the photo; a tapped tag is deleted; the show keeps the others. */
    @Test
    public void tagsPhotoWithBrandStyleAndActivity() throws Exception {
        AppDriver.register("b6@example.com", "pw");
        Activity add = openAddPage(AppDriver.login("b6@example.com", "pw"));

        // Each tag page is opened from the photo's tag buttons and sends its tag back to the add
        // page through relayResult.
        Activity brandTag = openTagPage(add, R.id.btnTagBrand);
        PLA_AbsListView brands = (PLA_AbsListView) brandTag.findViewById(R.id.brandlist);
        // The brand list loads from the backend, so the test waits until a BrandDTO appears in the
        // adapter past its first position.
        AppDriver.waitUntil(() -> position(brands, item -> item instanceof BrandDTO) > 0);
        int at = position(brands, item -> item instanceof BrandDTO);
        BrandDTO brand = (BrandDTO) brands.getAdapter().getItem(at);
        brands.performItemClick(brands.getChildAt(at), at, at);
        relayResult(add, brandTag);

        Activity styleTag = openTagPage(add, R.id.btnTagGeo);
        AppDriver.waitUntil(() -> checkBoxes(styleTag).size() > 0);
        // Ticks the first style checkbox, and the title button confirms the choice.
        AppDriver.tap(checkBoxes(styleTag).get(0));
        AppDriver.click(styleTag, R.id.title_right_button);
        relayResult(add, styleTag);

        Activity activityTag = openTagPage(add, R.id.btnTagCustom);
        AppDriver.waitUntil(() -> visibleOrNull(activityTag, R.id.activity_name) != null);
        // The tap goes to the parent of the activity name view, the row that takes the tap.
        AppDriver.tap((View) visible(activityTag, R.id.activity_name).getParent());
        relayResult(add, activityTag);

        List<TagView> tags = tagViews(add);
        // Three tags now sit on the photo, brand, style and activity, and the third is tapped so
        // it can be deleted.
        assertEquals(3, tags.size());
        AppDriver.tap(tags.get(2));
        assertEquals("您要删除当前标签吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, tagViews(add).size());

        ShowDTO posted = finishAdding(add);
        List<String> stored = new ArrayList<String>();
        // Stored tags are compared as type:text strings, sorted so the server's order does not
        // matter. Type 1 carries the brand name and type 4 the style text, and the deleted
        // activity tag is absent.
        for (ShowTagDTO tag : stored(posted).getShowTagList()) {
            stored.add(tag.getTagType() + ":" + tag.getTagText());
        }
        Collections.sort(stored);
        assertEquals(Arrays.asList("1:" + brand.getBrandname(), "4:" + checkBoxes(styleTag).get(0).getText()), stored);
    }

    /** Tag checks: finishing the style page with nothing ticked, a blank custom brand, and a brand search that finds nothing are refused with a hint. */
    @Test
    public void tagPagesRefuseEmptyChoices() throws Exception {
        AppDriver.register("b6c@example.com", "pw");
        Activity add = openAddPage(AppDriver.login("b6c@example.com", "pw"));

        Activity styleTag = openTagPage(add, R.id.btnTagGeo);
        AppDriver.waitUntil(() -> checkBoxes(styleTag).size() > 0);
        // With nothing ticked, the title button is refused with a toast and the page stays open.
        AppDriver.click(styleTag, R.id.title_right_button);
        assertEquals("亲,还木有选择一个风格", ShadowToast.getTextOfLatestToast());
        assertTrue(!styleTag.isFinishing());

        Activity brandTag = openTagPage(add, R.id.btnTagBrand);
        AppDriver.click(brandTag, R.id.title_right_button);
        // The brand page's title button opens a popup for a brand of one's own. Finishing it with
        // empty text is refused.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.input_signature)).setText("");
        AppDriver.tap(popup.findViewById(R.id.btn_finish));
        assertEquals("亲,还没输入内容", ShadowToast.getTextOfLatestToast());

        PLA_AbsListView brands = (PLA_AbsListView) brandTag.findViewById(R.id.brandlist);
        AppDriver.waitUntil(() -> position(brands, item -> item instanceof BrandDTO) > 0);
        ((EditText) brandTag.findViewById(R.id.search_brand_keyword)).setText("no such brand b6c");
        AppDriver.click(brandTag, R.id.search_brand_btn);
        // position returns -1 once no BrandDTO is left in the adapter.
        AppDriver.waitUntil(() -> position(brands, item -> item instanceof BrandDTO) < 0);
        assertEquals("暂时还没品牌哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(!brandTag.isFinishing());
    }

    /** A show opened from the feed shows its text, author and comments, records the view, zooms its picture and leads to its author. */
    @Test
    public void showDetailRecordsViewZoomsAndOpensAuthor() throws Exception {
        CustomerDTO author = AppDriver.register("b7a@example.com", "pw");
        ShowDTO show = pictureShow(author, "b7 look");
        // A comment is added through the backend so the detail has one to show next to the
        // author's nickname.
        comment(show, author, "b7 first comment", null);
        AppDriver.register("b7@example.com", "pw");
        Activity detail = openFromHot(AppDriver.login("b7@example.com", "pw"), show);

        List<String> texts = AppDriver.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("b7a") && texts.contains("b7 first comment"));
        // Opening the detail records one view on the server, and the new show's count goes from 0
        // to 1.
        AppDriver.waitUntil(() -> stored(show).getApiExtraInfo().getViewCount() == 1);

        AppDriver.click(detail, R.id.show_detail_img);
        // Tapping the picture opens a zoom popup whose image view is a PhotoView.
        PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(zoom.isShowing() && zoom.getContentView().findViewById(R.id.zoom_image) instanceof PhotoView);
        zoom.dismiss();

        assertOpensPerson(detail, detail.findViewById(R.id.show_detail_userface), author);
    }

    /** A like counts at once and on the server, the likers list shows me, and a second tap takes the like back. */
    @Test
    public void likesShowListsLikersAndUnlikes() throws Exception {
        Activity detail = othersShow("b8");
        ShowDTO show = shown(detail);

        AppDriver.click(detail, R.id.show_like_btn);
        // The like count on screen changes at once, before the server confirms, and the wait then
        // checks the server's count.
        assertEquals("1", ((TextView) detail.findViewById(R.id.show_detail_likeNum)).getText().toString());
        AppDriver.waitUntil(() -> likes(show) == 1);
        AppDriver.click(detail, R.id.more_like_user);
        Activity likers = AppDriver.next(detail);
        assertEquals(MySocial.class, likers.getClass());
        // The likers list opens as a MySocial screen and shows the user's nickname, b8, once it
        // has loaded.
        AppDriver.waitUntil(() -> AppDriver.texts(likers.getWindow().getDecorView()).contains("b8"));

        // A second tap takes the like back. The server's count returns to 0, and so does the shown
        // number.
        AppDriver.click(detail, R.id.show_like_btn);
        AppDriver.waitUntil(() -> likes(show) == 0);
        assertEquals("0", ((TextView) detail.findViewById(R.id.show_detail_likeNum)).getText().toString());
    }

    /** A reply to a comment starts with "回复nick:", shows at once and is stored quoting that comment. */
    @Test
    public void repliesToComment() throws Exception {
        CustomerDTO author = AppDriver.register("b9a@example.com", "pw");
        ShowDTO show = pictureShow(author, "b9 look");
        CommentDTO first = comment(show, author, "b9 first", null);
        AppDriver.register("b9@example.com", "pw");
        Activity detail = openFromHot(AppDriver.login("b9@example.com", "pw"), show);

        AppDriver.click(detail, R.id.replyBtn);
        // The reply button opens the comment popup, with the input already holding the reply
        // prefix for the comment's author.
        EditText input = commentInput();
        assertEquals("回复b9a:", input.getText().toString());
        input.append("thanks");
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commentSubmitBtn));
        // The reply shows on the screen at once, before the server has stored it.
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("回复b9a:thanks"));
        AppDriver.waitUntil(() -> comments(show).size() == 2);
        // The server lists the newest comment first, so index 0 is the reply, and its quote is the
        // first comment.
        CommentDTO reply = comments(show).get(0);
        assertEquals("回复b9a:thanks", reply.getCommentContent());
        assertEquals(first.getCommentId(), reply.getQuoteComment().getCommentId());
    }

    /** A comment sent right after a reply is stored too, as a plain comment quoting nothing. */
    @Test
    public void commentRightAfterReplyIsStoredPlain() throws Exception {
        CustomerDTO author = AppDriver.register("b9pa@example.com", "pw");
        ShowDTO show = pictureShow(author, "b9p look");
        comment(show, author, "b9p first", null);
        AppDriver.register("b9p@example.com", "pw");
        Activity detail = openFromHot(AppDriver.login("b9p@example.com", "pw"), show);

        AppDriver.click(detail, R.id.replyBtn);
        BrandJobsTest.typeComment("b9p reply");
        // at once, while the reply is still being sent
        assertTrue(detail.findViewById(R.id.show_comment_btn).performClick());
        BrandJobsTest.typeComment("b9p plain");
        // There are three comments in all: the first, the reply and the plain one. The newest, at
        // index 0, quotes nothing.
        AppDriver.waitUntil(() -> comments(show).size() == 3);
        assertEquals("b9p plain", comments(show).get(0).getCommentContent());
        assertEquals(null, comments(show).get(0).getQuoteComment());
    }

    /** Comment check: a comment of blanks is refused with a hint and not sent. */
    @Test
    public void blankCommentIsRefused() throws Exception {
        Activity detail = othersShow("b9c");
        ShowDTO show = shown(detail);

        AppDriver.click(detail, R.id.show_comment_btn);
        // A text of spaces alone is refused just like an empty one.
        commentInput().setText("   ");
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commentSubmitBtn));
        assertEquals("亲，评论不能为空~", ShadowToast.getTextOfLatestToast());
        // Half a second of idle gives any send time to reach the server before the list is checked
        // to be empty.
        AppDriver.idle(500);
        assertTrue(comments(show).isEmpty());
    }

    /** Following the author from the detail is stored; once logged out, the button only asks to log in. */
    @Test
    public void followsAuthorAndAsksToLogInWhenLoggedOut() throws Exception {
        Activity detail = othersShow("b10");
        ShowDTO show = shown(detail);

        // attention_lay holds the follow control for the show's author, and the success toast
        // comes after the server answers.
        AppDriver.click(detail, R.id.attention_lay);
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isFollowing("b10@example.com", show.getCustomer()));

        LoginManager.logout();
        // After logout the same control only shows a toast asking to log in and sends nothing.
        AppDriver.click(detail, R.id.attention_lay);
        assertEquals("还没登录哦~", ShadowToast.getTextOfLatestToast());
    }

    /** Sharing a show through the share menu reports success. */
    @Test
    public void sharesShow() throws Exception {
        Activity detail = othersShow("b11");
        AppDriver.click(detail, R.id.show_share_btn);
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** My own show has no follow button but a delete button; confirmed, the show is deleted and leaves the list it was opened from. */
    @Test
    public void deletesMyShow() throws Exception {
        CustomerDTO me = AppDriver.register("b12@example.com", "pw");
        ShowDTO show = pictureShow(me, "b12 look");
        Activity console = AppDriver.login("b12@example.com", "pw");
        Activity detail = openFromHot(console, show);
        // On the user's own show the follow control is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.attention_lay).getVisibility());

        AppDriver.click(detail, R.id.title_right_button);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getTitle());
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitUntil(() -> detail.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The detail finishes with DELETE_SHOWDTO_RESCODE. Once relayed, the console drops the
        // show from its list.
        assertEquals(PageShowContent.DELETE_SHOWDTO_RESCODE, shadowOf(detail).getResultCode());
        // getShowById no longer succeeds for the deleted show.
        assertTrue(!UtilRMI.getFashionAPI().getShowById(show.getShowId(), null).isSuccess());
        relayResult(console, detail);
        assertTrue(!showIds((PLA_AbsListView) visible(console, R.id.show_list)).contains(show.getShowId()));
    }

    /** My shows page lists mine newest first, pages on, opens a show (back from it counts the view in the row), a show just posted from there opens with its text and my nickname, and it offers the post panel. */
    @Test
    public void myShowsPageListsPagesAndOffersPosting() throws Exception {
        CustomerDTO me = AppDriver.register("b13@example.com", "pw");
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < 21; i++) {
            // ids.add(0, …) keeps the list newest first, the order the page shows, so ids.get(0)
            // is show 20.
            ids.add(0, addShow(me, "1", "b13 show " + i).getShowId());
        }
        Activity mine = openFromPerson(AppDriver.login("b13@example.com", "pw"), R.id.person_show_layout);
        PLA_AbsListView list = (PLA_AbsListView) mine.findViewById(R.id.my_show_list);
        AppDriver.waitUntil(() -> shows(list).size() == 20);
        // The first page holds the 20 newest shows, and the footer click loads the 21st, the
        // oldest.
        assertEquals(ids.subList(0, 20), showIds(list));
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertTrue(footer.performClick());
        AppDriver.waitUntil(() -> shows(list).size() == 21);
        assertEquals(ids, showIds(list));

        int at = position(list, item -> item instanceof ShowDTO);
        list.performItemClick(list.getChildAt(at), at, at);
        Activity detail = AppDriver.next(mine);
        AppDriver.click(detail, R.id.title_left_button);
        relayResult(mine, detail);
        // Back from the detail, the first row's view count is 1.
        assertEquals(1, shows(list).get(0).getApiExtraInfo().getViewCount());
        Activity add = openAddPage(mine);
        ((EditText) add.findViewById(R.id.show_explain)).setText("b13 new look");
        // The new show is posted from this page and, after the relay, heads its list, so the same
        // position now opens it.
        finishAdding(add);
        relayResult(mine, add);
        list.performItemClick(list.getChildAt(at), at, at);
        List<String> texts = AppDriver.texts(AppDriver.next(mine).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("b13 new look") && texts.contains("b13"));
        AppDriver.click(mine, R.id.title_right_button);
        AppDriver.click(mine, R.id.show_pre_img_posing);
        // The post panel opened from this page offers the wardrobe as a source too.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_clothes).getVisibility() == View.VISIBLE);
    }

    /** The shows I liked are listed, and one opens its detail. */
    @Test
    public void likedShowsPageListsShowsILiked() {
        CustomerDTO author = AppDriver.register("b14a@example.com", "pw");
        ShowDTO liked = addShow(author, "1", "b14 liked");
        addShow(author, "1", "b14 not liked");
        CustomerDTO me = AppDriver.register("b14@example.com", "pw");
        PraiseDTO praise = new PraiseDTO();
        praise.setCustomer(me);
        praise.setTarget(new ShowDTO(liked.getShowId()));
        praise.setActionType(ActionType.LIKE);
        // A like made through the backend; only this show, not the author's second one, should
        // then be among the user's liked shows.
        assertTrue(UtilRMI.getFashionAPI().addPraise(praise).isSuccess());
        Activity page = openFromPerson(AppDriver.login("b14@example.com", "pw"), R.id.person_like_show_layout);
        PLA_AbsListView list = (PLA_AbsListView) page.findViewById(R.id.my_show_list);
        AppDriver.waitUntil(() -> !shows(list).isEmpty());
        assertEquals(Arrays.asList(liked.getShowId()), showIds(list));

        int at = position(list, item -> item instanceof ShowDTO);
        list.performItemClick(list.getChildAt(at), at, at);
        Activity detail = AppDriver.next(page);
        assertEquals(liked.getShowId(), ((ShowDTO) detail.getIntent().getSerializableExtra("data_showDto")).getShowId());
    }

    // ---- helpers of these tests

    private static ShowDTO addShow(CustomerDTO author, String type, String explain) {
        // Stores a show for the author through the backend, without a picture, and returns the
        // server's copy with its id. In these tests type 1 is the real-shot kind and type 2 the
        // posing kind.
        ShowDTO show = new ShowDTO();
        show.setCustomerId(author.getCustomerId());
        show.setType(type);
        show.setExplain(explain);
        RestResult result = UtilRMI.getFashionAPI().addShow(show);
        // When the backend refuses, its error message becomes the assertion message.
        assertTrue(result.getErrorMessage(), result.isSuccess());
        return (ShowDTO) result.getResult("showDto");
    }

    /** A show with a picture (set-up through the backend, as PageShowAdd stores one). */
    private static ShowDTO pictureShow(CustomerDTO author, String explain) throws Exception {
        ShowDTO show = addShow(author, "1", explain);
        File photo = File.createTempFile("show", ".jpg");
        writeJpeg(photo, 30, 40);
        // The picture path is set from a Document of the local JPEG, and the show is read back so
        // it carries that path.
        assertTrue(UtilRMI.getFashionAPI().updateShowPicturePath(show.getShowId(), new Document(photo.getPath())).isSuccess());
        return stored(show);
    }

    private static CommentDTO comment(ShowDTO show, CustomerDTO who, String text, CommentDTO quote) {
        CommentDTO comment = new CommentDTO();
        comment.setCustomer(who);
        // The target is a ShowDTO built from the id alone.
        comment.setTarget(new ShowDTO(show.getShowId()));
        comment.setCommentContent(text);
        comment.setQuoteComment(quote);
        RestResult result = UtilRMI.getFashionAPI().addComment(comment);
        assertTrue(result.getErrorMessage(), result.isSuccess());
        return (CommentDTO) result.getResult("commentDto");
    }

    @SuppressWarnings("unchecked")
    private static List<CommentDTO> comments(ShowDTO show) {
        return (List<CommentDTO>) UtilRMI.getFashionAPI().listCommentsOfTarget(show.getShowId(), CommentTargetType.SHOW, null)
                .getResult("comments");
    }

    private static void follow(CustomerDTO fan, CustomerDTO idol) {
        AttentionDTO attention = new AttentionDTO();
        attention.setCustomer(fan);
        // The target is a CustomerDTO built from the id alone.
        attention.setTarget(new CustomerDTO(idol.getCustomerId()));
        assertTrue(UtilRMI.getFashionAPI().addAttention(attention).isSuccess());
    }

    /** Whether the server has the user following the person (the person as the user sees them). */
    private static boolean isFollowing(String userCode, CustomerDTO idol) {
        @SuppressWarnings("unchecked")
        List<AttentionDTO> fans = (List<AttentionDTO>) UtilRMI.getFashionAPI()
                .listAllAttentionsOfAttentionTarget(idol.getCustomerId(), AttentionTargetType.CUSTOMER, null).getResult("attentions");
        // The fans are matched by user code. A person with no fans gives an empty list and so
        // false.
        for (AttentionDTO a : fans) {
            if (userCode.equals(a.getCustomer().getUserCode())) {
                return true;
            }
        }
        return false;
    }

    /** A new show of another person (prefix + "a"), opened from the Hot list by the user prefix, logged in. */
    private static Activity othersShow(String prefix) throws Exception {
        // The author's code is prefix plus a, so for prefix b8 the author is b8a and the viewer is
        // b8.
        ShowDTO show = pictureShow(AppDriver.register(prefix + "a@example.com", "pw"), prefix + " look");
        AppDriver.register(prefix + "@example.com", "pw");
        return openFromHot(AppDriver.login(prefix + "@example.com", "pw"), show);
    }

    private static ShowDTO shown(Activity detail) {
        return (ShowDTO) detail.getIntent().getSerializableExtra("data_showDto");
    }

    /** The show's detail, opened from the Hot list as the user taps it there. */
    private static Activity openFromHot(Activity console, ShowDTO show) {
        PLA_AbsListView hot = (PLA_AbsListView) visible(console, R.id.show_list);
        // The show may appear only after the list reloads, so the wait is on its id.
        AppDriver.waitUntil(() -> showIds(hot).contains(show.getShowId()));
        int at = position(hot, item -> item instanceof ShowDTO && ((ShowDTO) item).getShowId().equals(show.getShowId()));
        // The item is clicked at its adapter position, which is also passed as the id.
        assertTrue(hot.performItemClick(hot.getChildAt(at), at, at));
        Activity detail = AppDriver.next(console);
        TextView desc = (TextView) detail.findViewById(R.id.show_detail_content_txt);
        // The detail loads its text asynchronously, and the explain text appearing marks that the
        // load is done.
        AppDriver.waitUntil(() -> desc.getText().toString().contains(show.getExplain()));
        return detail;
    }

    /** A screen of the Person tab (my shows, shows I liked). */
    private static Activity openFromPerson(Activity console, int entry) {
        AppDriver.tap(visible(console, R.id.tab_person));
        AppDriver.tap(visible(console, entry));
        return AppDriver.next(console);
    }

    /** The ranking and real-shot tests' path to the add page: the post panel's real-shot entry and a camera photo. */
    private static Activity openAddPage(Activity console) throws Exception {
        AppDriver.click(console, R.id.title_right_button);
        AppDriver.click(console, R.id.show_pre_img_reality);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera));
        // The camera is started for a result. Its EXTRA_OUTPUT URI names the file the picture is
        // expected in.
        IntentForResult camera = shadowOf(console).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 60 by 80 JPEG to that file, then answers RESULT_OK with no data, since the
        // picture is in the file.
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 80);
        shadowOf(console).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return AppDriver.next(console);
    }

    /** The add page's finish button: the show is stored, then its picture uploaded; the page hands the show back. */
    private static ShowDTO finishAdding(Activity add) {
        AppDriver.click(add, R.id.title_right_button);
        AppDriver.waitUntil(() -> add.isFinishing());
        // The page hands the show back in its result intent. The picture is uploaded after the
        // show is stored, so the wait is on the stored picture path.
        ShowDTO posted = (ShowDTO) shadowOf(add).getResultIntent().getSerializableExtra("data_showDto");
        AppDriver.waitUntil(() -> stored(posted).getPicPath() != null);
        return posted;
    }

    /** The posted show heads the tab of its kind, which the show page switched to. */
    private static void assertHeadsTab(Activity console, ShowDTO posted) {
        PLA_AbsListView tab = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> !shows(tab).isEmpty());
        assertEquals(posted.getShowId(), shows(tab).get(0).getShowId());
    }

    /** A tap on a face fetches the person, then opens PersonDetail. */
    private static void assertOpensPerson(Activity from, View face, CustomerDTO who) {
        AppDriver.tap(face);
        // The person is fetched before the screen starts, so the intent appears only after the
        // backend answers. peekNextStartedActivity leaves the intent in the queue for next to
        // take.
        AppDriver.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity person = AppDriver.next(from);
        assertEquals(PersonDetail.class, person.getClass());
        assertEquals(who.getCustomerId(), ((CustomerDTO) person.getIntent().getSerializableExtra("custDto")).getCustomerId());
    }

    /** A tap on the photo shows the tag buttons (unless still shown); the one given opens its tag page. */
    private static Activity openTagPage(Activity add, int button) {
        View photo = add.findViewById(R.id.show_img);
        // Tapping only when the layer is hidden leaves a layer that is already shown as it is.
        if (add.findViewById(R.id.tagButtonsLayer).getVisibility() != View.VISIBLE) {
            // DOWN and then UP at the same point, (20, 30), make a tap on the photo.
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 30, 0));
        }
        AppDriver.click(add, button);
        return AppDriver.next(add);
    }

    /** The result a finished screen set goes back to the screen that started it. */
    private static void relayResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request, so the starting screen gets
        // the result as an answer to the request it made.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // idle(0) runs the result handling posted to the main looper.
        AppDriver.idle(0);
    }

    private static List<TagView> tagViews(Activity add) {
        List<TagView> out = new ArrayList<TagView>();
        // The tags are children of the photo's layout alongside the image, so only TagView
        // children are collected.
        ViewGroup photo = (ViewGroup) add.findViewById(R.id.showImg_lay);
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i) instanceof TagView) {
                out.add((TagView) photo.getChildAt(i));
            }
        }
        return out;
    }

    private static List<CheckBox> checkBoxes(Activity styleTag) {
        List<CheckBox> out = new ArrayList<CheckBox>();
        // The style table holds rows, and each row holds CheckBoxes. The list runs row by row,
        // left to right.
        ViewGroup table = (ViewGroup) styleTag.findViewById(R.id.show_style_tableLay);
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                out.add((CheckBox) row.getChildAt(j));
            }
        }
        return out;
    }

    private static EditText commentInput() {
        // The comment input lives in the latest popup, which must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (EditText) popup.getContentView().findViewById(R.id.input_comment);
    }

    /** The first list position whose item matches, or -1. */
    private static int position(PLA_AbsListView list, Predicate<Object> match) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter, before the list is set up, counts as no match.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (match.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static ShowDTO stored(ShowDTO show) {
        return (ShowDTO) UtilRMI.getFashionAPI().getShowById(show.getShowId(), null).getResult("showDto");
    }

    /** The most likes a show has now. */
    private static int topLikes() {
        @SuppressWarnings("unchecked")
        List<ShowDTO> top = (List<ShowDTO>) UtilRMI.getFashionAPI().listTopShowByLike(1, null).getResult("showDtoList");
        // If there are no shows at all, the top count is 0.
        return top.isEmpty() ? 0 : top.get(0).getApiExtraInfo().getLikeCount();
    }

    private static int likes(ShowDTO show) {
        return stored(show).getApiExtraInfo().getLikeCount();
    }

    /** New people like the show (set-up through the backend). */
    private static void like(ShowDTO show, int people, String prefix) {
        for (int i = 0; i < people; i++) {
            PraiseDTO praise = new PraiseDTO();
            // Each like comes from a new user named prefix, liker and i, so every like is counted
            // once.
            praise.setCustomer(AppDriver.register(prefix + "liker" + i + "@example.com", "pw"));
            praise.setTarget(new ShowDTO(show.getShowId()));
            praise.setActionType(ActionType.LIKE);
            assertTrue(UtilRMI.getFashionAPI().addPraise(praise).isSuccess());
        }
    }

    /** The Hot tab has loaded (the ranking's task ran before it). */
    private static void waitForHotList(Activity console) {
        PLA_AbsListView hot = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> !shows(hot).isEmpty());
    }

    /** A photo as a camera leaves it: a JPEG file. */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        // Creates the parent folders, since the camera's output path may not exist yet.
        file.getParentFile().mkdirs();
        // A new BufferedImage is all black; only its size is checked later.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** The shows a list holds, in order. */
    private static List<ShowDTO> shows(PLA_AbsListView list) {
        List<ShowDTO> out = new ArrayList<ShowDTO>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Items of other types in the adapter are skipped.
            if (adapter.getItem(i) instanceof ShowDTO) {
                out.add((ShowDTO) adapter.getItem(i));
            }
        }
        return out;
    }

    private static List<Long> showIds(PLA_AbsListView list) {
        List<Long> out = new ArrayList<Long>();
        for (ShowDTO s : shows(list)) {
            out.add(s.getShowId());
        }
        return out;
    }

    /** A tap on a view (a radio's performClick answers false: it has no click listener). */
    /** The view with that id that is shown (tabs keep hidden fragments with the same ids). */
    private static View visible(Activity activity, int id) {
        View found = visibleOrNull(activity, id);
        // The id is the assertion message when no shown view has it.
        assertTrue("no visible view " + id, found != null);
        return found;
    }

    private static View visibleOrNull(Activity activity, int id) {
        // Searches from the decor view, depth first, and returns the first match or null.
        return visible(activity.getWindow().getDecorView(), id);
    }

    private static View visible(View view, int id) {
        // A view that is not VISIBLE is left out together with everything below it, which skips
        // hidden fragments' views that share the id.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Robolectric tests of the console's Brand tab and the screens it opens: hot, new, discount,
 * attention and A-Z sub-pages, brand and product details, comments, likes, shops, sharing, the
 * collection, the footprint and the brand tag search. Each test sets up users, follows, likes or
 * comments straight through the stub server's API, then drives the real activities with AppDriver
 * from launch and login to the screen under test. A test clicks views, waits for background loads
 * to post their results to the main looper, and then checks both what the screen shows and what
 * the server now stores. The state shared between tests is LoginManager's static login and the
 * stub server's data; tearDown clears the login and drains the AsyncTask pool. Each test registers
 * its own user code, and every user gets the password "secret1", which brandTab and
 * startAfterLogin use to log in.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.api.ActionTargetType;
import com.mm.api.ActionType;
import com.mm.api.CommentTarget;
import com.mm.api.CommentTargetType;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.mm.constants.Constants;
import com.mm.dto.AttentionDTO;
import com.mm.dto.BrandDTO;
import com.mm.dto.CommentDTO;
import com.mm.dto.CustomerDTO;
import com.mm.dto.DiscountingDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.ProductDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageBrandDetail;
import com.mm.social.app.ui.Footprint;
import com.mm.social.app.ui.PageBase;
import com.mm.social.app.ui.PageBrandDetailv2;
import com.mm.social.app.ui.PageBrandTag;
import com.mm.social.app.ui.WhatToInfo;
import com.mm.social.app.ui.fragment.FPageBrandFans;
import com.mm.social.app.ui.PageBrandProductDetail;
import com.mm.social.app.ui.PersonDetail;
import com.mm.social.app.util.UtilRMI;

/**
 * Static helpers here wrap AppDriver for this tab: id lookups that skip hidden copies of shared
 * ids, list rows counted after the header views, and server queries that read results back through
 * UtilRMI.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandJobsTest {

    /** Lets this test's background work end here, and leaves no user logged in. */
    @After
    public void tearDown() {
        // Settling comes before logout: it waits until the AsyncTask pool has no active task and
        // an empty queue, so no request of this test still runs when the static login is cleared.
        AppDriver.settle();
        LoginManager.logout();
    }

    /** The console's Brand tab, on the sub-page of the given top button. */
    static Activity brandTab(String user, int button) {
        // The password is fixed here and in the CustomerDTO overload, so a user registered
        // elsewhere must also use "secret1".
        return brandTab(AppDriver.register(user, "secret1"), button);
    }

    static Activity brandTab(CustomerDTO user, int button) {
        Activity console = AppDriver.login(user.getUserCode(), "secret1");
        check(console, R.id.tab_brand);
        // The helper does not tap btn_hot: it treats the hot sub-page as the one shown once the
        // tab is checked, and it taps only the other top buttons.
        if (button != R.id.btn_hot) {
            check(console, button);
        }
        return console;
    }

    /** Taps a radio button (its click checks it; it has no click listener of its own). */
    static void check(Activity activity, int id) {
        // The click's return value is not asserted, unlike AppDriver.click: with no click
        // listener, performClick returns false even though the radio button gets checked.
        activity.findViewById(id).performClick();
        AppDriver.idle(100);
    }

    /** Waits for the list to fill, then taps its row (after the header). */
    static void tapRow(PLA_AbsListView list, int row) {
        // The list counts as filled only when the adapter holds more items than its header and
        // footer views together; with one header and one footer, for example, it needs a count of
        // at least 3. AppDriver.waitUntil fails after about 20 seconds.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Row 0 is the first item after the header views, so the adapter position is the header
        // count plus the row.
        int position = list.getHeaderViewsCount() + row;
        // No child view and an id of 0 are passed, so only the position identifies the tapped
        // item.
        list.performItemClick(null, position, 0);
        AppDriver.idle(100);
    }

    /** The first view under root, breadth first, that passes the test; null if none. */
    static View find(View root, Predicate<View> test) {
        // The root must not be null, because ArrayDeque refuses null elements.
        Deque<View> todo = new ArrayDeque<View>(Arrays.asList(root));
        while (!todo.isEmpty()) {
            // Views are taken from the head and their children added at the tail, so a shallower
            // match wins over a deeper one with the same id.
            View view = todo.poll();
            if (test.test(view)) {
                return view;
            }
            // The instanceof test in the loop condition stops a plain View from adding children.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                todo.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** The view of the given id that is on screen (pages of the Brand tab share ids). */
    static View shown(Activity activity, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so out
        // of several pages that share the id, only the page on screen can match.
        View found = find(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
        assertTrue("no view shown " + id, found != null);
        return found;
    }

    /** The text shown by the view of the given id, "" while none is shown. */
    static String textOf(Activity activity, int id) {
        View found = find(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
        // The cast assumes that a view with this id is a TextView; "" stands both for a hidden
        // view and for an empty text.
        return found == null ? "" : ((TextView) found).getText().toString();
    }

    /** The view showing the given text, under root. */
    static TextView withText(View root, String text) {
        // contentEquals compares against the CharSequence as it is, so a styled text still matches
        // its plain characters; the result is null when no view matches.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The names of the products a list holds. */
    static List<String> products(PLA_AbsListView list) {
        List<String> out = new ArrayList<String>();
        // The adapter may still be null before the first load, which gives an empty list; header,
        // footer and other items are skipped, so only ProductDTO names are collected, in adapter
        // order.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ProductDTO) {
                out.add(((ProductDTO) list.getAdapter().getItem(i)).getProductName());
            }
        }
        return out;
    }

    @Test
    public void replyToABrandComment() {
        // The fan comments on brand 1 first; the id that comes back is checked later as the
        // reply's quoted comment.
        long firstId = comment(AppDriver.register("c8fan@example.com", "secret1"), new BrandDTO(1L), "求上新");
        Activity detail = openBrand(AppDriver.register("c8b@example.com", "secret1"), 1);
        View list = detail.findViewById(R.id.list);
        check(detail, R.id.discuss);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("求上新"));
        // This clicks the first visible reply button in the list, found breadth first.
        assertTrue(find(list, v -> v.getId() == R.id.btn_reply && v.isShown()).performClick());
        AppDriver.idle(100);
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The reply box comes prefilled with the commenter's nickname, "c8fan", which
        // AppDriver.register cut from the user code at the at sign.
        assertEquals("回复c8fan:", ((EditText) box.getContentView().findViewById(R.id.input_comment)).getText().toString());
        box.dismiss();
        AppDriver.click(detail, R.id.title_right_button);
        PopupWindow plain = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The title button opens a box with an empty input, so the earlier reply prefill does not
        // carry over.
        assertEquals("", ((EditText) plain.getContentView().findViewById(R.id.input_comment)).getText().toString());
        plain.dismiss();
        assertTrue(find(list, v -> v.getId() == R.id.btn_reply && v.isShown()).performClick());
        AppDriver.idle(100);
        // The sent text keeps the reply prefix typed in front of the answer.
        typeComment("回复c8fan:快了");
        // Settling lets the send request finish before the server is queried.
        AppDriver.settle();
        // The test expects the reply as the first entry of the brand's comment list on the server.
        CommentDTO reply = (CommentDTO) ((List<?>) UtilRMI.getFashionAPI().listCommentsOfTarget(1L, CommentTargetType.BRAND, null)
                .getResult("comments")).get(0);
        assertEquals("回复c8fan:快了", reply.getCommentContent());
        // The reply is linked to the fan's comment through its quote comment, whose id must equal
        // the one returned at set-up.
        assertEquals(firstId, reply.getQuoteComment().getCommentId().longValue());
    }

    /** Whether the server has the logged-in user's like (or view) of the product. */
    static boolean praised(long productId, ActionType action) {
        // The server is queried for every praise of the given action type on the product; a match
        // is any praise whose customer id equals LoginManager's current user id.
        for (Object p : (List<?>) UtilRMI.getFashionAPI().listPraiseByTarget(productId, ActionTargetType.PRODUCT,
                action, null, null).getResult("praiseDtoList")) {
            if (((PraiseDTO) p).getCustomer().getCustomerId() == LoginManager.getCurrentUserId()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hotProductOpensAndTellsItsRowOfTheLike() {
        Activity console = brandTab("c1@example.com", R.id.btn_hot);
        PLA_AbsListView list = (PLA_AbsListView) console.findViewById(R.id.newlist);
        tapRow(list, 0);
        // Peeking leaves the intent queued for AppDriver.next, and the same intent is later handed
        // to returnResult as the request the console made.
        Intent opened = shadowOf(console).peekNextStartedActivity();
        Activity detail = AppDriver.next(console);
        // The item just after the header views is row 0, the product that was tapped.
        ProductDTO product = (ProductDTO) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(product.getProductName(), ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        // Opening the detail records a VIEW on the server; the like is sent only after that view
        // exists.
        AppDriver.waitUntil(() -> praised(product.getProductId(), ActionType.VIEW));
        AppDriver.click(detail, R.id.show_like_btn);
        AppDriver.settle();
        assertTrue(praised(product.getProductId(), ActionType.LIKE));
        detail.finish();
        // After the detail finishes, its result is handed back to the console, whose row 0 item
        // must now report the like.
        AppDriver.returnResult(console, opened, detail);
        assertTrue(((ProductDTO) list.getAdapter().getItem(list.getHeaderViewsCount())).getApiExtraInfo().isLiked());
    }

    @Test
    public void newProductsFilteredByTheMenu() {
        Activity console = brandTab("c2@example.com", R.id.btn_new);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.newlist);
        // The list must first hold a product that the menu filter removes later.
        AppDriver.waitUntil(() -> products(list).contains("格纹西装"));
        AppDriver.click(console, R.id.broadside_left);
        View menu = console.findViewById(R.id.menu);
        // The side menu counts as open once its left margin has slid to 0, which takes several
        // idles of the looper.
        AppDriver.waitUntil(() -> ((ViewGroup.MarginLayoutParams) menu.getLayoutParams()).leftMargin == 0);
        View types = console.findViewById(R.id.type_girl_tableLay);
        // The type and style tables are filled in the background, so their cells appear only after
        // a while.
        AppDriver.waitUntil(() -> ((ViewGroup) types).getChildCount() > 0);
        // The click goes to the parent of the label, the cell itself, which must handle the click.
        assertTrue(((View) withText(types, "裙子").getParent()).performClick());
        assertTrue(((View) withText(console.findViewById(R.id.style_girl_tableLay), "清新").getParent()).performClick());
        AppDriver.waitUntil(() -> !products(list).contains("格纹西装"));
        // With the type and the style both picked, exactly one product is left.
        assertEquals(Arrays.asList("碎花长裙"), products(list));
        AppDriver.idle(100);
        // loading more adds no product that the menu left out
        assertTrue(list.getChildAt(list.getChildCount() - 1).performClick());
        AppDriver.settle();
        assertEquals(Arrays.asList("碎花长裙"), products(list));
        assertTrue(((View) withText(console.findViewById(R.id.style_girl_tableLay), "BF风").getParent()).performClick());
        AppDriver.settle();
        // After a second style is tapped, the list ends up empty.
        assertEquals(Arrays.asList(), products(list));
    }

    @Test
    public void menuOfAManShowsTheMensTables() {
        // The user is built by hand instead of through AppDriver.register so that the gender can
        // be set to male; the password must still be "secret1" for brandTab to log in.
        CustomerDTO man = new CustomerDTO();
        man.setUserCode("c2man@example.com");
        man.setPassword("secret1");
        man.setGender(Constants.Flag_Male);
        // The server is started explicitly here, because AppDriver.register, which starts it
        // otherwise, is not used.
        AppDriver.startServer();
        assertTrue(UtilRMI.getFashionAPI().reg(man).isSuccess());
        Activity console = brandTab(man, R.id.btn_new);
        View boys = console.findViewById(R.id.type_boy_tableLay);
        AppDriver.waitUntil(() -> withText(boys, "套装") != null);
        ImageView suit = (ImageView) ((View) withText(boys, "套装").getParent()).findViewById(R.id.item_img);
        // The cell's image loads on its own, after its label has appeared.
        AppDriver.waitUntil(() -> suit.getDrawable() != null);
        assertTrue(boys.isShown() && ((CheckBox) console.findViewById(R.id.type_boy_chk)).isChecked());
        // For a male user, the men's checkbox is checked and its table shown, while the women's
        // table stays hidden.
        assertTrue(!console.findViewById(R.id.type_girl_tableLay).isShown());
    }

    /** Taps a discount and agrees to leave the app: the browser chooser's link. */
    static String openDiscount(int row) {
        // The row is part of the user code, so each call registers a different user.
        Activity console = brandTab("c3-" + row + "@example.com", R.id.btn_discount);
        tapRow((PLA_AbsListView) shown(console, R.id.list), row);
        // The wait is for a dialog that contains the link view, not for just any dialog.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.url_text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲,您将离开小秀,进入", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertTrue(dialog.findViewById(R.id.dialog_ensure).performClick());
        // The app wraps the view intent in a chooser; the link sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(console).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void discountWithALinkOpensTheShop() {
        assertEquals("http://shop.example/birchwood/suit", openDiscount(1));
        // The tap is expected to be counted on the server: the first discounting of this query has
        // id 2 and a view count of 1.
        DiscountingDTO seen = (DiscountingDTO) ((List<?>) UtilRMI.getFashionAPI().listDiscountings(null, 3L, null).getResult("discountings")).get(0);
        assertEquals(2L, seen.getDiscountingId().longValue());
        assertEquals(1, seen.getApiExtraInfo().getViewCount());
    }

    @Test
    public void discountAtAnAddressOpensTheMap() {
        // Row 0 is a discount at an address, so the link is a map page built from its location
        // rather than a shop URL.
        assertEquals("http://api.map.baidu.com/geocoder?location=31.24072,121.48414&output=html", openDiscount(0));
    }

    @Test
    public void followARecommendedBrandListsItsProducts() {
        Activity console = brandTab("c4@example.com", R.id.btn_attention);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.newlist);
        // A new user follows no brand, so the sub-page recommends brands; the wait is until the
        // first recommendation shows its name.
        AppDriver.waitUntil(() -> textOf(console, R.id.personname1).equals("Aster"));
        assertTrue(products(list).isEmpty());
        // Following the first recommended brand is confirmed by a toast and fills the list with
        // that brand's products.
        assertTrue(shown(console, R.id.btn_focus1).performClick());
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.waitUntil(() -> products(list).size() == 2);
        assertEquals(Arrays.asList("碎花长裙", "白色衬衫"), products(list));
        AppDriver.idle(100);
        // The footer is found by its text; after clicking it, it hides once loading more has
        // ended.
        View footer = withText(list, "Load more");
        assertTrue(footer.performClick());
        AppDriver.waitUntil(() -> !footer.isShown());
        assertEquals(Arrays.asList("碎花长裙", "白色衬衫"), products(list));
        // The no-data hint stays empty or hidden, because the list already has products.
        assertEquals("", textOf(console, R.id.nodata_hint_tx));
    }

    /** The Brand tab's A-Z list, tapped on a brand: the brand's page. */
    static Activity openBrand(CustomerDTO user, int row) {
        Activity console = brandTab(user, R.id.btn_brand);
        // The row number counts the letter headings too, which are items of the list.
        tapRow((PLA_AbsListView) shown(console, R.id.brandlist), row);
        Activity detail = AppDriver.next(console);
        assertTrue(detail instanceof PageBrandDetail);
        return detail;
    }

    /** The customer follows the brand (set-up, through the server). */
    static void follow(CustomerDTO customer, long brandId) {
        // A follow is an AttentionDTO that links the customer to a brand that carries only its id.
        AttentionDTO follow = new AttentionDTO();
        follow.setCustomer(customer);
        follow.setTarget(new BrandDTO(brandId));
        assertTrue(UtilRMI.getFashionAPI().addAttention(follow).isSuccess());
    }

    @Test
    public void allBrandsFromAToZ() {
        Activity console = brandTab("c5@example.com", R.id.btn_brand);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.brandlist);
        // Waiting for more than six items lets the whole A-Z list load before it is read.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 6);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BrandDTO) {
                // Letter headings are BrandDTO items as well, which is why they appear among the
                // names.
                names.add(((BrandDTO) list.getAdapter().getItem(i)).getBrandname());
            }
        }
        assertEquals(Arrays.asList("A", "Aster", "B", "Birchwood", "C", "Cirrus"), names);
        // Row 3 is index 3 of the names, "Birchwood", since the brand items follow the header
        // views directly.
        tapRow(list, 3);
        Activity detail = AppDriver.next(console);
        assertEquals("Birchwood", ((TextView) detail.findViewById(R.id.brand_name)).getText().toString());
    }

    @Test
    public void brandDetailShowsProductsFansShopsAndComments() {
        CustomerDTO fan = AppDriver.register("c6fan@example.com", "secret1");
        // The fan follows brand 2 and comments on it, so its fans and comments tabs have content
        // to show.
        follow(fan, 2);
        comment(fan, new BrandDTO(2L), "西装很合身");

        // Row 3 is Birchwood, brand 2, as in the A-Z test.
        Activity detail = openBrand(AppDriver.register("c6@example.com", "secret1"), 3);
        PLA_AbsListView list = (PLA_AbsListView) detail.findViewById(R.id.list);
        AppDriver.waitUntil(() -> products(list).size() == 2);
        assertEquals(Arrays.asList("卡其长裤", "格纹西装"), products(list));
        check(detail, R.id.fans);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("c6fan"));
        check(detail, R.id.desc);
        // The list's texts are joined into one string, so the shop's name also matches when it is
        // part of a longer text.
        AppDriver.waitUntil(() -> AppDriver.texts(list).toString().contains("Birchwood 淮海路店"));
        check(detail, R.id.discuss);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("西装很合身"));
    }

    /** Whether the logged-in user follows the brand, as the server says. */
    static boolean followsBrand(long brandId) {
        Map<String, String> me = new HashMap<String, String>();
        // The customer id is sent as a string, so that the server fills each brand's follow flag
        // for this user.
        me.put("customerId", "" + LoginManager.getCurrentUserId());
        for (Object b : (List<?>) UtilRMI.getFashionAPI().getAllBrands(me).getResult("brands")) {
            if (((BrandDTO) b).getBrandid() == brandId) {
                return ((BrandDTO) b).getApiExtraInfo().isAttented();
            }
        }
        // A missing brand fails the test instead of reading as not followed.
        throw new AssertionError("no brand " + brandId);
    }

    @Test
    public void followABrandAndTellTheList() {
        Activity console = brandTab("c7@example.com", R.id.btn_brand);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.brandlist);
        // Row 5 is brand 3, the last one in the A-Z list.
        tapRow(list, 5);
        Activity detail = AppDriver.next(console);
        detail.findViewById(R.id.addFocus).performClick();
        AppDriver.waitUntil(() -> followsBrand(3));
        detail.finish();
        // The detail's own intent serves as the request intent that the console gets the result
        // for.
        AppDriver.returnResult(console, detail.getIntent(), detail);
        // The console's row 5 item must now carry the follow that the detail made.
        assertTrue(((BrandDTO) list.getAdapter().getItem(list.getHeaderViewsCount() + 5)).getApiExtraInfo().isAttented());
    }

    @Test
    public void unfollowABrand() {
        CustomerDTO user = AppDriver.register("c7b@example.com", "secret1");
        follow(user, 3);
        Activity detail = openBrand(user, 5);
        CheckBox focus = (CheckBox) detail.findViewById(R.id.addFocus);
        // Because the follow was made before the detail opened, its checkbox opens checked.
        assertTrue(focus.isChecked());
        // Clicking the checked box unchecks it; the wait is for the server to drop the follow.
        focus.performClick();
        AppDriver.waitUntil(() -> !followsBrand(3));
    }

    /** The comment box that the screen popped up, with the text typed and sent. */
    static void typeComment(String text) {
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The box must be showing; the text is set directly on the input and then sent with the
        // submit button.
        assertTrue(box != null && box.isShowing());
        ((EditText) box.getContentView().findViewById(R.id.input_comment)).setText(text);
        assertTrue(box.getContentView().findViewById(R.id.commentSubmitBtn).performClick());
    }

    /** The customer comments on the target (set-up, through the server); the comment's id. */
    static long comment(CustomerDTO who, CommentTarget target, String text) {
        CommentDTO comment = new CommentDTO();
        comment.setCustomer(who);
        comment.setTarget(target);
        comment.setCommentContent(text);
        RestResult added = UtilRMI.getFashionAPI().addComment(comment);
        assertTrue(added.isSuccess());
        // The server hands back the stored comment under "commentDto", and its id is returned.
        return ((CommentDTO) added.getResult("commentDto")).getCommentId();
    }

    /** The texts of the comments the server keeps on a target. */
    static List<String> comments(long target, CommentTargetType type) {
        List<String> out = new ArrayList<String>();
        // The texts are taken in the order the server returns them.
        for (Object c : (List<?>) UtilRMI.getFashionAPI().listCommentsOfTarget(target, type, null).getResult("comments")) {
            out.add(((CommentDTO) c).getCommentContent());
        }
        return out;
    }

    @Test
    public void commentOnABrand() {
        Activity detail = openBrand(AppDriver.register("c8@example.com", "secret1"), 5);
        PLA_AbsListView list = (PLA_AbsListView) detail.findViewById(R.id.list);
        check(detail, R.id.discuss);
        // Before any comment exists, the discuss tab shows the app's empty-comment text as a row.
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains(detail.getString(R.string.emtyp_comment)));
        AppDriver.click(detail, R.id.title_right_button);
        typeComment("卫衣不错");
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("卫衣不错"));
        // Once a comment exists, the empty-comment text is gone.
        assertTrue(!AppDriver.texts(list).contains(detail.getString(R.string.emtyp_comment)));
        AppDriver.click(detail, R.id.title_right_button);
        typeComment("求出秋冬款");
        // The second comment is added beside the first one, not in its place.
        AppDriver.waitUntil(() -> AppDriver.texts(list).containsAll(List.of("卫衣不错", "求出秋冬款")));
        AppDriver.waitUntil(() -> comments(3, CommentTargetType.BRAND).containsAll(List.of("卫衣不错", "求出秋冬款")));
    }

    /** The product's detail, opened from the Brand tab's new products. */
    static Activity openProduct(String user, String name) {
        Activity console = brandTab(user, R.id.btn_new);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.newlist);
        AppDriver.waitUntil(() -> products(list).contains(name));
        // The row is the name's index among the products, which equals the list row only while no
        // other item stands between the headers and the products.
        tapRow(list, products(list).indexOf(name));
        Activity detail = AppDriver.next(console);
        assertEquals(name, ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        return detail;
    }

    @Test
    public void productDetailShowsPicturesAttributesAndBrand() {
        Activity detail = openProduct("c9@example.com", "格纹西装");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        RadioGroup points = (RadioGroup) detail.findViewById(R.id.points);
        // The product has two pictures, and there is one radio point per picture.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, points.getChildCount());
        pager.setCurrentItem(1);
        // The test expects page 1 to check the radio button with id 2, one more than the page
        // index.
        assertEquals(2, points.getCheckedRadioButtonId());
        AppDriver.waitUntil(() -> AppDriver.texts(detail.findViewById(R.id.content_frame)).contains("商品编号:BW-201"));
        // The face of the brand that posted the product opens that brand's page.
        AppDriver.click(detail, R.id.hostface);
        Activity brand = AppDriver.next(detail);
        assertEquals("Birchwood", ((TextView) brand.findViewById(R.id.brand_name)).getText().toString());
    }

    @Test
    public void suitItemOpensItsOwnDetail() {
        Activity detail = openProduct("c9b@example.com", "格纹西装");
        assertTrue(withText(detail.findViewById(R.id.singleitems_group), "卡其长裤") != null);
        // The item tapped is the first child of the group, the single item checked above.
        View item = ((ViewGroup) detail.findViewById(R.id.singleitems_group)).getChildAt(0);
        assertTrue(item.performClick());
        Activity child = AppDriver.next(detail);
        assertEquals("卡其长裤", ((TextView) child.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void likeAProductAndSeeLikersAndViewers() {
        Activity detail = openProduct("c10b@example.com", "碎花长裙");
        TextView likes = (TextView) detail.findViewById(R.id.likecount);
        AppDriver.waitUntil(() -> likes.getText().length() > 0);
        // The count shown before the like is the base that the +1 is checked against.
        int before = Integer.parseInt(likes.getText().toString());
        AppDriver.click(detail, R.id.show_like_btn);
        AppDriver.waitUntil(() -> likes.getText().toString().equals("" + (before + 1)));
        assertTrue(praised(102, ActionType.LIKE));
        AppDriver.click(detail, R.id.more_collect_user);
        // Each next takes the activity that the detail started last, so the likers and the viewers
        // screens are told apart by the order of the clicks.
        Activity likers = AppDriver.next(detail);
        AppDriver.waitUntil(() -> AppDriver.texts(likers.findViewById(R.id.my_social_lv)).contains("c10b"));
        AppDriver.click(detail, R.id.more_looked_user);
        Activity viewers = AppDriver.next(detail);
        // Opening the detail counted as a view, so the user also appears among the viewers.
        AppDriver.waitUntil(() -> AppDriver.texts(viewers.findViewById(R.id.my_social_lv)).contains("c10b"));
    }

    @Test
    public void likeAProductWhoseLikersFailedToLoad() {
        Activity console = brandTab("c10e@example.com", R.id.btn_new);
        PLA_AbsListView list = (PLA_AbsListView) shown(console, R.id.newlist);
        AppDriver.waitUntil(() -> products(list).contains("碎花长裙"));
        int row = products(list).indexOf("碎花长裙");
        // The like count is read from the list item before the detail opens, because the detail's
        // own loads fail while offline.
        int likes = ((ProductDTO) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getApiExtraInfo().getLikeCount();
        AppDriver.online(false);
        // The detail opens offline, so its loads fail; settling lets those failed tasks end before
        // the network comes back.
        tapRow(list, row);
        Activity detail = AppDriver.next(console);
        AppDriver.settle();
        AppDriver.online(true);
        AppDriver.click(detail, R.id.show_like_btn);
        // The like still raises the count shown to one more than the list's count.
        AppDriver.waitUntil(() -> ("" + (likes + 1)).equals(((TextView) detail.findViewById(R.id.likecount)).getText().toString()));
        assertTrue(praised(102, ActionType.LIKE));
    }

    @Test
    public void commentOnAProduct() {
        // The fan comments on product 101 so that the comments tab has a face to tap.
        comment(AppDriver.register("c10cfan@example.com", "secret1"), new ProductDTO(101L), "面料透气");
        Activity detail = openProduct("c10c@example.com", "白色衬衫");
        check(detail, R.id.comments);
        AppDriver.waitUntil(() -> AppDriver.texts(detail.findViewById(R.id.comments_group)).contains("面料透气"));
        // the commenter's face, tapped twice while the profile loads, opens the profile once
        View face = find(detail.findViewById(R.id.comments_group), v -> v.getId() == R.id.face);
        face.performClick();
        // Two clicks in a row, while the profile still loads, must start one PersonDetail only.
        face.performClick();
        AppDriver.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(PersonDetail.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        AppDriver.idle(500);
        AppDriver.settle();
        // After the looper and the pool are drained, no second activity has been started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        AppDriver.click(detail, R.id.show_comment_btn);
        typeComment("衬衫很挺");
        AppDriver.waitUntil(() -> AppDriver.texts(detail.findViewById(R.id.comments_group)).contains("衬衫很挺"));
        AppDriver.waitUntil(() -> comments(101, CommentTargetType.PRODUCT).contains("衬衫很挺"));
    }

    @Test
    public void emptyCommentIsRefused() {
        Activity detail = openProduct("c10d@example.com", "卡其长裤");
        AppDriver.click(detail, R.id.show_comment_btn);
        // A text of spaces only counts as empty: it is refused with a toast, and the box stays
        // open.
        typeComment("  ");
        assertEquals("亲，评论不能为空~", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Nothing reached the server for product 202.
        assertTrue(comments(202, CommentTargetType.PRODUCT).isEmpty());
    }

    @Test
    public void whereToBuyOpensTheShopOnTheMap() {
        Activity detail = openProduct("c11@example.com", "白色衬衫");
        check(detail, R.id.guide);
        View shops = detail.findViewById(R.id.addressgroup);
        // A shop row shows the shop's name with its phone number in brackets.
        AppDriver.waitUntil(() -> withText(shops, "Aster 南京路店(021-5550101)") != null);
        assertTrue(withText(shops, "Aster 南京路店(021-5550101)").performClick());
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.url_text) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick());
        // As with a discount, confirming the dialog starts a chooser around a view intent with the
        // shop's map link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://api.map.baidu.com/geocoder?location=31.24072,121.48414&output=html", view.getDataString());
    }

    @Test
    public void shareAProduct() {
        Activity detail = openProduct("c12@example.com", "连帽卫衣");
        AppDriver.click(detail, R.id.show_share_btn);
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The share goes through the share library, and its first log line holds the share text
        // built from the brand and product names.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("我喜欢  Cirrus 发布的连帽卫衣"));
    }

    @Test
    public void myCollectionListsTheProductsILike() {
        CustomerDTO me = AppDriver.register("c13@example.com", "secret1");
        // Likes are added through the server, first on 202 and then on 101.
        for (long product : new long[] { 202, 101 }) {
            PraiseDTO like = new PraiseDTO();
            like.setCustomer(me);
            like.setTarget(new ProductDTO(product));
            like.setActionType(ActionType.LIKE);
            assertTrue(UtilRMI.getFashionAPI().addPraise(like).isSuccess());
        }
        Activity console = AppDriver.login(me.getUserCode(), "secret1");
        check(console, R.id.tab_person);
        AppDriver.click(console, R.id.person_collect_show_layout);
        Activity collection = AppDriver.next(console);
        PLA_AbsListView list = (PLA_AbsListView) collection.findViewById(R.id.my_show_list);
        AppDriver.waitUntil(() -> products(list).size() == 2);
        // The collection lists the likes in reverse order of when they were added: 101, liked
        // last, comes first.
        assertEquals(Arrays.asList("白色衬衫", "卡其长裤"), products(list));
        // The item object is kept, so the like count can be checked on the same item after the
        // result comes back.
        ProductDTO khaki = (ProductDTO) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        int likes = khaki.getApiExtraInfo().getLikeCount();
        tapRow(list, 1);
        Intent opened = shadowOf(collection).peekNextStartedActivity();
        Activity detail = AppDriver.next(collection);
        assertEquals("卡其长裤", ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        // back with no change, the row keeps its like count
        AppDriver.waitUntil(() -> ("" + likes).equals(((TextView) detail.findViewById(R.id.likecount)).getText().toString()));
        detail.finish();
        AppDriver.returnResult(collection, opened, detail);
        assertEquals(likes, khaki.getApiExtraInfo().getLikeCount());
    }

    /** A screen nothing opens, started after login with the intent its extras imply. */
    static Activity startAfterLogin(String user, Class<? extends Activity> screen) {
        Activity console = AppDriver.login(AppDriver.register(user, "secret1").getUserCode(), "secret1");
        // The intent is made with the console as its context and carries no extras.
        return AppDriver.start(new Intent(console, screen));
    }

    @Test
    public void brandDetailV2SwitchesItsThreeTabs() {
        Activity v2 = startAfterLogin("v2@example.com", PageBrandDetailv2.class);
        // Without extras, the product tab still shows seven items.
        assertEquals(7, ((PLA_AbsListView) shown(v2, R.id.list)).getAdapter().getCount());
        check(v2, R.id.desc);
        ViewGroup frame = (ViewGroup) v2.findViewById(R.id.content_frame);
        assertEquals(Arrays.asList("商家信息"), AppDriver.texts(frame));
        // The info page's minimum height fills the scroll view below the navigation bar: with a
        // 800 px view and a 100 px bar, for example, it would be 700 px.
        assertEquals(((PullToRefreshScrollView) v2.findViewById(R.id.scrollview)).getRefreshableView().getHeight()
                - v2.getResources().getDimensionPixelSize(R.dimen.brand_branddetail_navigate_height), frame.findViewById(R.id.resizelayout).getMinimumHeight());
        check(v2, R.id.product);
        assertEquals(7, ((PLA_AbsListView) shown(v2, R.id.list)).getAdapter().getCount());
        check(v2, R.id.discuss);
        // The discuss tab puts a plain ListView under the same list id; shown picks it because it
        // is the copy on screen.
        assertEquals(7, ((ListView) shown(v2, R.id.list)).getAdapter().getCount());
    }

    @Test
    public void footprintListsTheProductsIViewedByDate() {
        Activity console = AppDriver.login(AppDriver.register("foot@example.com", "secret1").getUserCode(), "secret1");
        PraiseDTO view = new PraiseDTO();
        // The view is recorded for the logged-in user, whose id LoginManager holds after login.
        view.setCustomer(new CustomerDTO(LoginManager.getCurrentUserId()));
        view.setTarget(new ProductDTO(201L));
        view.setActionType(ActionType.VIEW);
        assertTrue(UtilRMI.getFashionAPI().addPraise(view).isSuccess());
        Activity footprint = AppDriver.start(new Intent(console, Footprint.class));
        View list = footprint.findViewById(R.id.pull_refresh_list);
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("BW-201"));
        // Items are grouped by the day of the view, written as year-month-day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(AppDriver.texts(list).contains(today));
        // Tapping an item's image opens WhatToInfo.
        assertTrue(find(list, v -> v.getId() == R.id.footprint_item_img).performClick());
        assertEquals(WhatToInfo.class.getName(), shadowOf(footprint).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brandTagSearchesAndHandsBackTheBrand() {
        Activity tag = startAfterLogin("tag@example.com", PageBrandTag.class);
        PLA_AbsListView list = (PLA_AbsListView) tag.findViewById(R.id.brandlist);
        // With no keyword, the list holds three brands besides its header and footer views.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        AppDriver.type(tag, R.id.search_brand_keyword, "birch");
        AppDriver.click(tag, R.id.search_brand_btn);
        // The search for "birch" narrows the list to one brand, "Birchwood", so the match ignores
        // case.
        AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        tapRow(list, 0);
        // Tapping the brand sets result code 4 and hands back its name and id as extras.
        assertEquals(4, shadowOf(tag).getResultCode());
        assertEquals("Birchwood", shadowOf(tag).getResultIntent().getStringExtra("brandName"));
        assertEquals(2L, shadowOf(tag).getResultIntent().getLongExtra("brandId", 0));
    }

    @Test
    public void brandTagWantsAKeyword() {
        Activity tag = startAfterLogin("tag2@example.com", PageBrandTag.class);
        AppDriver.click(tag, R.id.search_brand_btn);
        // Searching with no keyword only shows a toast.
        assertEquals("还没有输入关键字~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brandFansPageShowsTheBrandHeaders() {
        Activity host = startAfterLogin("fans@example.com", PageBase.class);
        ((PageBase) host).switchFragment(new FPageBrandFans(), android.R.id.content);
        AppDriver.idle(100);
        PLA_AbsListView list = (PLA_AbsListView) host.findViewById(R.id.list);
        AppDriver.settle();
        // The fragment adds three header views to its list, one of them showing the follow text.
        assertEquals(3, list.getHeaderViewsCount());
        assertTrue(AppDriver.texts(list).contains(host.getString(R.string.follow_txt)));
    }
}

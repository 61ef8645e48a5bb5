/*
 * Exercises the wardrobe, outfit matches and their sync with the server under Robolectric.
 * Garments are mostly seeded straight into DaoClothes and read back through the wardrobe pages,
 * while the photo tests write a real JPEG that the Gallery provider hands out. Match tests chain
 * helpers: wardrobeWithMatch logs in, seeds a coat and pants, opens the wardrobe and runs
 * createMatch. createMatch fills two slots with choose and finishes through saveMatch. Sync tests
 * run the started services through AppDriver, then compare the local DAOs with the fashion API;
 * addOnAnotherDevice puts garments on the server directly.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.media.ExifInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.dto.almirah.AlmirahDetailDto;
import com.mm.dto.almirah.AlmirahMatchDto;
import com.mm.social.app.bean.BeanCategory;
import com.mm.social.app.bean.BeanClothes;
import com.mm.social.app.bean.BeanMatch;
import com.mm.social.app.data.local.DaoCategory;
import com.mm.social.app.data.local.DaoClothes;
import com.mm.social.app.data.local.DaoMatch;
import com.mm.social.app.data.local.DaoPara;
import com.mm.social.app.data.local.DaoTagCategory;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.service.ServiceSyncDown;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.sys.App;
import com.mm.social.app.sys.SysConstant;
import com.mm.social.app.ui.PageMatchClothAdd;
import com.mm.social.app.ui.PageMatchClothAdd2;
import com.mm.social.app.ui.PageMatchClothEdit;
import com.mm.social.app.ui.PageMyWardrobe;
import com.mm.social.app.ui.PageWardrobeUpload;
import com.mm.social.app.ui.fragment.FPageMatchContentPicture;
import com.mm.social.app.ui.fragment.FpageMatchClothEmpty;
import com.mm.social.app.ui.loader.LoaderBase;
import com.mm.social.app.ui.loader.LoaderClothes;

import me.maxwin.view.XListView;

/** The wardrobe, outfit matches and their sync. */
@RunWith(RobolectricTestRunner.class)
public class WardrobeTest {

    /** From the console's person tab to my wardrobe. */
    static Activity openWardrobe(Activity console) {
        // The person tab is clicked directly and given an idle before its wardrobe entry is
        // clicked.
        console.findViewById(R.id.tab_person).performClick();
        AppDriver.idle(100);
        AppDriver.click(console, R.id.person_mycloset_count_layout);
        Activity wardrobe = AppDriver.next(console);
        assertTrue(wardrobe instanceof PageMyWardrobe);
        return wardrobe;
    }

    static Activity login(String user) {
        AppDriver.register(user, "secret1");
        Activity console = AppDriver.login(user, "secret1");
        // Services that the login started are run before returning, so their work is done before
        // the test seeds data or opens pages.
        AppDriver.runStartedServices();
        return console;
    }

    static BeanClothes garment(long type1, String type1Name) {
        BeanClothes c = new BeanClothes();
        c.type1Id = type1;
        c.type1Name = type1Name;
        c.addTime = new Date();
        c.modifyTime = c.addTime;
        c.localPic = "file:///sdcard/garment.jpg";
        // Reads the logged-in customer, so garment may only be called after login.
        c.userId = LoginManager.user().getCustomerId();
        return c;
    }

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void wardrobeCountsGarmentsPerCategory() {
        Activity console = login("wardrobe1@example.com");
        DaoClothes dao = new DaoClothes(console);
        // Two coats and one bag are seeded, so the counts read (2) for coats, (1) for bags and (0)
        // for shoes.
        dao.insert(garment(SysConstant.CATEGORY_ID_COAT, "上衣"));
        dao.insert(garment(SysConstant.CATEGORY_ID_COAT, "上衣"));
        dao.insert(garment(SysConstant.CATEGORY_ID_BAG, "包包"));
        Activity wardrobe = openWardrobe(console);
        // The wait is on the bag count; the other counts are read once it has arrived.
        AppDriver.waitUntil(() -> "(1)".equals(((TextView) wardrobe.findViewById(R.id.bag_acc_count)).getText().toString()));
        assertEquals("(2)", ((TextView) wardrobe.findViewById(R.id.coat_count)).getText().toString());
        assertEquals("(0)", ((TextView) wardrobe.findViewById(R.id.shoes_acc_count)).getText().toString());
    }

    /** A tap on a view that may have no click listener of its own (tabs, radios). */
    static void tap(View view) {
        view.performClick();
        AppDriver.idle(100);
    }

    static GridView grid(Activity typeContent) {
        return (GridView) typeContent.findViewById(R.id.grid_list);
    }

    /** Whether a loader of the page still loads or has a result to deliver (its dump names the task). */
    static boolean loading(Activity page) {
        // Matches text in LoaderManager's dump, so this result depends on that dump's format.
        StringWriter dump = new StringWriter();
        ((FragmentActivity) page).getSupportLoaderManager().dump("", null, new PrintWriter(dump), null);
        return dump.toString().contains("mTask=");
    }

    @Test
    public void browsesGarmentsByCategoryAndSubcategory() {
        Activity console = login("wardrobe2@example.com");
        DaoClothes dao = new DaoClothes(console);
        BeanClothes tee = garment(SysConstant.CATEGORY_ID_COAT, "上衣");
        // The two coats differ only in subcategory: 1001 and 1002.
        tee.type2Id = 1001;
        dao.insert(tee);
        BeanClothes coat = garment(SysConstant.CATEGORY_ID_COAT, "上衣");
        coat.type2Id = 1002;
        dao.insert(coat);
        Activity wardrobe = openWardrobe(console);
        Activity coats = openCategory(wardrobe, R.id.btn_category_coat, 2);
        RadioGroup subs = (RadioGroup) coats.findViewById(R.id.typelist);
        // The subcategory radios begin with the all entry, then the coat subcategories in order.
        assertEquals(Arrays.asList("全部", "T恤", "大衣", "衬衫"), AppDriver.texts(subs));
        // Child 2 is the subcategory whose garments have type2Id 1002, so one of the two coats
        // should remain.
        tap(subs.getChildAt(2));
        AppDriver.waitUntil(() -> grid(coats).getAdapter().getCount() == 1);
        assertEquals(1002, ((BeanClothes) grid(coats).getAdapter().getItem(0)).type2Id);
        // another 大衣 added (a row and the broadcast of the add page): each list the grid gets holds 大衣 only
        dao.insert(coat);
        // The same coat is inserted again and the loader is told of the change, as the add page
        // would do. The filtered grid should grow from 1 to 2.
        LoaderBase.sendLoaderDataChangedBroadcast(coats, LoaderClothes.ACTION);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The main looper runs one task at a time, and every list the grid holds after each task
        // is checked, so a list delivered even briefly without the filter fails here. The loop
        // ends only when no loader task is left and the looper is idle.
        do {
            if (!main.isIdle()) {
                main.runOneTask();
            }
            for (int i = 0; i < grid(coats).getAdapter().getCount(); i++) {
                assertEquals(1002, ((BeanClothes) grid(coats).getAdapter().getItem(i)).type2Id);
            }
        } while (loading(coats) || !main.isIdle());
        // Two 1002 rows now: the first coat and the copy inserted above.
        assertEquals(2, grid(coats).getAdapter().getCount());

        // No shoes were seeded, so once the add button shows, the grid must still be invisible.
        AppDriver.click(wardrobe, R.id.btn_category_shoes);
        Activity shoes = AppDriver.next(wardrobe);
        AppDriver.waitUntil(() -> shoes.findViewById(R.id.add) != null && shoes.findViewById(R.id.add).isShown());
        assertEquals(View.INVISIBLE, grid(shoes).getVisibility());
    }

    /** The gallery: its one picture is the file that a test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by photo before the provider is registered, and read by every query.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with the path in the first column of whatever projection was asked,
            // whatever the uri, selection or order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { picture.getPath() });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG.
            return "image/jpeg";
        }

        /**
         * Writes are ignored: nothing is stored, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a small JPEG into the gallery. */
    static File photo(int width, int height) throws IOException {
        // A fresh temp file in the app's cache dir on each call. The blank RGB image is still a
        // valid JPEG of the given size.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Gallery.picture = file;
        Robolectric.setupContentProvider(Gallery.class, "media");
        return file;
    }

    /** Taps the button that offers the photo dialog, picks the gallery, and answers with its picture. */
    static void pickPhoto(Activity page, int button) {
        AppDriver.click(page, button);
        // The photo dialog is the latest dialog shown, and its gallery button starts a pick.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_photos));
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The fixed content uri answers the pick; any uri under that authority reaches Gallery.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        AppDriver.idle(100);
    }

    @Test
    public void addsAGarmentFromAPhoto() throws Exception {
        Activity console = login("wardrobe3@example.com");
        Activity wardrobe = openWardrobe(console);
        AppDriver.click(wardrobe, R.id.btn_category_pants);
        Activity pants = AppDriver.next(wardrobe);
        // A 40x30 picture is wider than tall, so one quarter turn makes it 30 wide and 40 high,
        // which turnRightAndSave waits for.
        photo(40, 30);
        pickPhoto(pants, R.id.title_right_button);

        turnRightAndSave(pants);

        Activity add = AppDriver.next(pants);
        // The pants subcategories load into type2group, and two are expected.
        AppDriver.waitUntil(() -> ((ViewGroup) add.findViewById(R.id.type2group)).getChildCount() == 2);
        assertEquals(Arrays.asList("长裤", "短裤"), AppDriver.texts(add.findViewById(R.id.type2group)));
        // Child 1 is the second subcategory, expected below as type2Id 2002.
        tap(((ViewGroup) add.findViewById(R.id.type2group)).getChildAt(1));
        ((EditText) add.findViewById(R.id.desc)).setText("牛仔短裤");
        AppDriver.click(add, R.id.title_right_button);
        // Saving finishes the add page, and the row is read only after that.
        AppDriver.waitUntil(() -> add.isFinishing());

        // Nothing has been uploaded yet, so the new garment is first in the upload list.
        BeanClothes saved = new DaoClothes(add).listClothes2Upload(LoginManager.user().getCustomerId()).get(0);
        assertEquals("牛仔短裤", saved.desc);
        assertEquals(2002, saved.type2Id);
        assertEquals(0, saved.localState);
        // The turn must be recorded in the saved picture's EXIF orientation as a 90-degree
        // rotation.
        ExifInterface exif = new ExifInterface(Uri.parse(saved.localPic).getPath());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // The pants grid then shows the one new garment.
        AppDriver.waitUntil(() -> grid(pants).getAdapter() != null && grid(pants).getAdapter().getCount() == 1);

        // a camera photo is edited in its own file: the turn is written there too
        AppDriver.click(pants, R.id.title_right_button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera));
        Intent capture = shadowOf(pants).getNextStartedActivity();
        // The camera intent names its output file. The test writes the JPEG there itself and
        // answers with no data.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(pants).receiveResult(capture, Activity.RESULT_OK, null);
        turnRightAndSave(pants);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(shot.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    /** The picture edit page that the category page started: 向右翻转 on the 40x30 picture, then 完成. */
    static void turnRightAndSave(Activity page) {
        // The category page starts the edit page after the pick, so its intent is taken from that
        // page's started activities.
        Intent toEdit = shadowOf(page).getNextStartedActivity();
        Activity edit = AppDriver.start(toEdit);
        ImageView preview = (ImageView) edit.findViewById(R.id.cloth_img);
        AppDriver.waitUntil(() -> preview.getDrawable() != null);
        AppDriver.click(edit, R.id.btn_turnright);
        // A 40x30 picture turned right is 40 high, so the preview's height shows that the turn was
        // applied.
        AppDriver.waitUntil(() -> preview.getDrawable().getIntrinsicHeight() == 40);
        AppDriver.click(edit, R.id.btn_ok);
        // The edit page's result goes back to the category page, whose next started activity is
        // then read by the caller.
        AppDriver.returnResult(page, toEdit, edit);
    }

    /** Opens a category of my wardrobe and waits for its grid to hold the given number of garments. */
    static Activity openCategory(Activity wardrobe, int button, int garments) {
        AppDriver.click(wardrobe, button);
        Activity page = AppDriver.next(wardrobe);
        // The adapter is null until the first load, so it is checked before its count.
        AppDriver.waitUntil(() -> grid(page).getAdapter() != null && grid(page).getAdapter().getCount() == garments);
        return page;
    }

    static void itemClick(AdapterView<?> list, int position) {
        // The view passed is made fresh by the adapter for that position, so the item need not be
        // on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        AppDriver.idle(100);
    }

    @Test
    public void viewsEditsAndDeletesAGarment() {
        Activity console = login("wardrobe4@example.com");
        DaoClothes dao = new DaoClothes(console);
        BeanClothes skirt = garment(SysConstant.CATEGORY_ID_SKIRT, "裙子");
        skirt.type2Id = 3001;
        skirt.type2Name = "长裙";
        skirt.desc = "红裙";
        dao.insert(skirt);
        // A second skirt with no description, so the grid holds two.
        dao.insert(garment(SysConstant.CATEGORY_ID_SKIRT, "裙子"));
        Activity skirts = openCategory(openWardrobe(console), R.id.btn_category_skirt, 2);
        // The test does not fix the grid's order, so the red skirt is found by its description,
        // the only non-null one. If item 0 has a description, red is 0; otherwise it is 1.
        int red = ((BeanClothes) grid(skirts).getAdapter().getItem(0)).desc != null ? 0 : 1;
        // The grid's own item is kept, so its localId is the one the DAO checks below use.
        skirt = (BeanClothes) grid(skirts).getAdapter().getItem(red);
        itemClick(grid(skirts), red);
        Activity card = AppDriver.next(skirts);
        assertTrue(AppDriver.texts(card.getWindow().getDecorView()).containsAll(Arrays.asList("子类别:长裙", "描述:红裙")));

        // The edit page must show the old description before it is replaced.
        assertEquals("红裙", editDescription(card, "红色长裙"));
        assertTrue(AppDriver.texts(card.getWindow().getDecorView()).contains("描述:红色长裙"));
        assertEquals("红色长裙", dao.getById(skirt.localId).desc);
        // not uploaded yet: it stays a new garment
        assertEquals(0, dao.getById(skirt.localId).localState);

        AppDriver.click(card, R.id.btn_delete);
        // The delete asks for confirmation, and its ensure button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure));
        AppDriver.waitUntil(() -> grid(skirts).getAdapter().getCount() == 1);
        // After the delete the row stays in the DAO with localState 3; only the grid drops it.
        assertEquals(3, dao.getById(skirt.localId).localState);
    }

    /** On a garment's card, 编辑: types the description and saves; the description the edit page showed. */
    static String editDescription(Activity card, String desc) {
        AppDriver.click(card, R.id.btn_edit);
        // The card starts the edit page, so it is started here by its intent and its result is
        // returned to the card.
        Intent toEdit = shadowOf(card).getNextStartedActivity();
        Activity edit = AppDriver.start(toEdit);
        // type2group filling shows the edit page has loaded the garment, so the description is
        // read only after that.
        AppDriver.waitUntil(() -> ((ViewGroup) edit.findViewById(R.id.type2group)).getChildCount() > 0);
        String shown = ((EditText) edit.findViewById(R.id.desc)).getText().toString();
        ((EditText) edit.findViewById(R.id.desc)).setText(desc);
        AppDriver.click(edit, R.id.title_right_button);
        AppDriver.returnResult(card, toEdit, edit);
        return shown;
    }

    /** Taps a slot of the match page and chooses the first garment of the wardrobe page it opens. */
    static void choose(Activity matchPage, int slot) {
        AppDriver.click(matchPage, slot);
        // The slot starts a wardrobe page to choose from, which is started here by its intent.
        Intent toChoose = shadowOf(matchPage).getNextStartedActivity();
        Activity page = AppDriver.start(toChoose);
        AppDriver.waitUntil(() -> grid(page).getAdapter() != null && grid(page).getAdapter().getCount() > 0);
        // The first garment is taken, whichever it is, and the choice goes back as the page's
        // result.
        itemClick(grid(page), 0);
        AppDriver.returnResult(matchPage, toChoose, page);
    }

    /** Waits until the page has started the given activity (from a background task), and takes its intent. */
    static Intent awaitStarted(Activity page, Class<?> started) {
        AppDriver.waitUntil(() -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            // peek leaves the intent queued, so once the next intent is for the wanted class,
            // getNextStartedActivity removes and returns that same intent.
            return next != null && started.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(page).getNextStartedActivity();
    }

    /** The match page's next and then finish buttons, through the second page back to the first. */
    static void saveMatch(Activity matchPage) {
        AppDriver.click(matchPage, R.id.title_right_button);
        Intent toFinish = awaitStarted(matchPage, PageMatchClothAdd2.class);
        Activity add2 = AppDriver.start(toFinish);
        // The finish page is used only once its two tag rows are shown.
        AppDriver.waitUntil(() -> ((ViewGroup) add2.findViewById(R.id.tags)).getChildCount() == 2);
        AppDriver.click(add2, R.id.title_right_button);
        AppDriver.returnResult(matchPage, toFinish, add2);
        // Returning the finish page's result must close the first match page.
        assertTrue(matchPage.isFinishing());
    }

    /** Creates a match of a coat and pants from my wardrobe, through both match pages. */
    static void createMatch(Activity wardrobe) {
        // The wardrobe's title button opens a new match page.
        AppDriver.click(wardrobe, R.id.title_right_button);
        Activity add = AppDriver.next(wardrobe);
        // Each slot's page is expected to offer the seeded garment of its kind, since choose takes
        // the first item.
        choose(add, R.id.matchcloth_nocoat);
        choose(add, R.id.matchcloth_nopants);
        saveMatch(add);
    }

    /** A new user's wardrobe holding a coat, pants and a match of the two. */
    static Activity wardrobeWithMatch(String user) {
        Activity console = login(user);
        seedCoatAndPants(console);
        Activity wardrobe = openWardrobe(console);
        createMatch(wardrobe);
        return wardrobe;
    }

    static void seedCoatAndPants(Activity context) {
        DaoClothes dao = new DaoClothes(context);
        dao.insert(garment(SysConstant.CATEGORY_ID_COAT, "上衣"));
        dao.insert(garment(SysConstant.CATEGORY_ID_PANTS, "裤子"));
    }

    static XListView matches(Activity wardrobe) {
        return (XListView) wardrobe.findViewById(R.id.match_list);
    }

    static int matchCount(Activity wardrobe) {
        // The list's adapter wraps the match adapter with the headers and footers, so the wrapped
        // adapter's count gives the matches only.
        return ((WrapperListAdapter) matches(wardrobe).getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void createsAMatchOfTwoGarments() {
        Activity wardrobe = wardrobeWithMatch("match1@example.com");
        BeanMatch saved = new DaoMatch(wardrobe).listUsefulMatch(LoginManager.user().getCustomerId()).get(0);
        // Both chosen garments are in the match, with template type 1.
        assertEquals(2, saved.clothesCount);
        assertEquals(1, saved.templateType);
        // the tag rows' first values, chosen until the user picks others
        assertTrue(saved.tags.containsAll(Arrays.asList("季节:春", "喜欢程度:一般")));
        // The match picture must be written to a non-empty local file.
        assertTrue(new File(Uri.parse(saved.localPic).getPath()).length() > 0);
        // The wardrobe's match list shows the new match once it reloads.
        AppDriver.waitUntil(() -> matchCount(wardrobe) == 1);
    }

    @Test
    public void matchFinishPageKeepsItsPictureWhenRecreatedAndRowsLongTags() throws Exception {
        Activity console = login("match5@example.com");
        seedCoatAndPants(console);
        // The season tag now has five values. With these, the finish page's tags container holds
        // one child rather than the two that saveMatch waits for.
        new DaoTagCategory(console).insertNewTag(Collections.singletonMap("季节", "春;夏;秋;冬;四季"));
        Activity wardrobe = openWardrobe(console);
        AppDriver.click(wardrobe, R.id.title_right_button);
        Activity add = AppDriver.next(wardrobe);
        choose(add, R.id.matchcloth_nocoat);
        choose(add, R.id.matchcloth_nopants);
        AppDriver.click(add, R.id.title_right_button);
        Intent toFinish = awaitStarted(add, PageMatchClothAdd2.class);
        // Built with Robolectric's controller instead of AppDriver.start so the same page can be
        // recreated below.
        ActivityController<PageMatchClothAdd2> finish = Robolectric.buildActivity(PageMatchClothAdd2.class, toFinish).setup();
        AppDriver.waitUntil(() -> ((ViewGroup) finish.get().findViewById(R.id.tags)).getChildCount() == 1);
        // The page is destroyed and created again, as on a rotation, and the new instance is read
        // from the controller.
        finish.recreate();
        Activity add2 = finish.get();
        AppDriver.waitUntil(() -> ((ViewGroup) add2.findViewById(R.id.tags)).getChildCount() == 1);
        AppDriver.idle(100);
        // The picture passed under KEY_IMAGE_URI must still exist after the recreate.
        assertTrue(new File(((Uri) toFinish.getParcelableExtra(PageMatchClothAdd2.KEY_IMAGE_URI)).getPath()).exists());
        AppDriver.click(add2, R.id.title_right_button);
        AppDriver.returnResult(add, toFinish, add2);
        assertTrue(add.isFinishing());
        BeanMatch saved = new DaoMatch(wardrobe).listUsefulMatch(LoginManager.user().getCustomerId()).get(0);
        // Only the season's first value is checked.
        assertTrue(saved.tags.contains("季节:春"));
        assertTrue(new File(Uri.parse(saved.localPic).getPath()).length() > 0);
    }

    @Test
    public void refusesAMatchOfOneGarment() {
        Activity console = login("match2@example.com");
        seedCoatAndPants(console);
        Activity wardrobe = openWardrobe(console);
        AppDriver.click(wardrobe, R.id.title_right_button);
        Activity add = AppDriver.next(wardrobe);
        // Only the coat slot is filled, so the next button must show the at-least-two toast and
        // start nothing.
        choose(add, R.id.matchcloth_nocoat);
        AppDriver.click(add, R.id.title_right_button);
        assertEquals("至少添加两件衣服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** Opens the first match of my wardrobe's list (after its two header rows). */
    static Activity openMatch(Activity wardrobe) {
        AppDriver.waitUntil(() -> matchCount(wardrobe) == 1);
        // A null view is passed, and position 2 is the first match.
        matches(wardrobe).performItemClick(null, 2, 0);
        Activity content = AppDriver.next(wardrobe);
        // The pager's adapter is set only once the match has loaded.
        AppDriver.waitUntil(() -> ((ViewPager) content.findViewById(R.id.pager)).getAdapter() != null);
        return content;
    }

    static int pages(Activity content) {
        return ((ViewPager) content.findViewById(R.id.pager)).getAdapter().getCount();
    }

    @Test
    public void viewsEditsAndDeletesAMatch() {
        Activity wardrobe = wardrobeWithMatch("match3@example.com");
        // A bag is added after the match exists, so the edit below can fill the bag slot.
        new DaoClothes(wardrobe).insert(garment(SysConstant.CATEGORY_ID_BAG, "包包"));
        Activity content = openMatch(wardrobe);
        // The two-garment match shows three pager pages and three previews.
        assertEquals(3, pages(content));
        assertEquals(3, ((ViewGroup) content.findViewById(R.id.previews)).getChildCount());

        AppDriver.click(content, R.id.btn_edit);
        Intent toEdit = shadowOf(content).getNextStartedActivity();
        // Built by the controller so it can be recreated below.
        ActivityController<PageMatchClothAdd> editing = Robolectric.buildActivity(PageMatchClothAdd.class, toEdit).setup();
        // The pants slot showing is taken as the sign that the edit page has loaded the match.
        AppDriver.waitUntil(() -> editing.get().findViewById(R.id.matchcloth_pants).isShown());
        // recreated (a rotation), the page still edits the match
        editing.recreate();
        Activity edit = editing.get();
        AppDriver.waitUntil(() -> edit.findViewById(R.id.matchcloth_pants).isShown());
        choose(edit, R.id.matchcloth_nobag);
        saveMatch(edit);
        // The edit page's result reaches the content page, whose pager grows from 3 to 4 pages
        // once the bag is in the match.
        AppDriver.returnResult(content, toEdit, edit);
        AppDriver.waitUntil(() -> pages(content) == 4);

        AppDriver.click(content, R.id.btn_remove);
        // The remove asks for confirmation. Confirming closes the content page, and the wardrobe
        // list drops to no matches.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure));
        assertTrue(content.isFinishing());
        AppDriver.waitUntil(() -> matchCount(wardrobe) == 0);
    }

    @Test
    public void sharesAMatch() {
        Activity content = openMatch(wardrobeWithMatch("match4@example.com"));
        AppDriver.click(content, R.id.btn_share);
        // The share counts as done only once its success toast appears.
        AppDriver.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Person tab, common settings, then a tap on the Wi-Fi sync switch; back to the console. */
    static void toggleWifiSync(Activity console) {
        console.findViewById(R.id.tab_person).performClick();
        AppDriver.idle(100);
        AppDriver.click(console, R.id.person_commonset_layout);
        Activity settings = AppDriver.next(console);
        tap(settings.findViewById(R.id.setting_synchro_chk));
        // The settings page is closed with finish, leaving the console current for the next step.
        settings.finish();
    }

    static String wifiSync() {
        // The current value from DaoPara through the app context; the tests treat 1 as on and 0 as
        // off.
        return new DaoPara(App.appContext).getLatestUser("wifi_sync_cloth").getParavalue();
    }

    @Test
    public void switchesWifiSyncOnAndOff() {
        Activity console = login("sync1@example.com");
        // If the setting is 0, one toggle makes it 1, so the toggle below starts from 1 and must
        // give 0.
        if ("0".equals(wifiSync())) {
            toggleWifiSync(console);
        }
        toggleWifiSync(console);
        assertEquals("0", wifiSync());
        openWardrobe(console);
        // With sync off, opening the wardrobe must start no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        toggleWifiSync(console);
        assertEquals("1", wifiSync());
    }

    @Test
    public void uploadsGarmentsAndMatchesOverWifi() throws Exception {
        Activity console = login("sync2@example.com");
        // Sync is switched on first if it is not already 1.
        if (!"1".equals(wifiSync())) {
            toggleWifiSync(console);
        }
        DaoClothes dao = new DaoClothes(console);
        for (long type : new long[] { SysConstant.CATEGORY_ID_COAT, SysConstant.CATEGORY_ID_PANTS }) {
            BeanClothes c = garment(type, type == SysConstant.CATEGORY_ID_COAT ? "上衣" : "裤子");
            // Each garment gets its own real JPEG, so the server can hold a picture path for each.
            c.localPic = Uri.fromFile(photo(40, 30)).toString();
            dao.insert(c);
        }
        Activity wardrobe = openWardrobe(console);
        createMatch(wardrobe);
        // Running the started services does the upload. After it, the server holds two garments
        // and one match, and both local upload lists are empty.
        AppDriver.runStartedServices();

        long me = LoginManager.user().getCustomerId();
        List<AlmirahDetailDto> garments = (List<AlmirahDetailDto>) UtilRMI.getFashionAPI().getAlmirahsByCustId(me).getResult("almirahDetailDtoList");
        assertEquals(2, garments.size());
        assertNotNull(garments.get(0).getPicPath());
        List<AlmirahMatchDto> matches = (List<AlmirahMatchDto>) UtilRMI.getFashionAPI().getAlmirahMatchsByCustId(me).getResult("almirahMatchDtoList");
        assertEquals(1, matches.size());
        assertNotNull(matches.get(0).getMainPicPath());
        // The match's detail map must hold the server id of an uploaded garment.
        assertTrue(matches.get(0).getDetailMap().containsValue(garments.get(0).getAlmirahDetailId()));
        assertTrue(dao.listClothes2Upload(me).isEmpty());
        assertTrue(new DaoMatch(console).listMatch2Upload(me).isEmpty());

        // an edit of a synced garment goes up as an edit at the next sync
        Activity coats = openCategory(wardrobe, R.id.btn_category_coat, 1);
        itemClick(grid(coats), 0);
        editDescription(AppDriver.next(coats), "羊毛大衣");
        // Opening the wardrobe again comes before the services are run for this second sync.
        openWardrobe(console);
        AppDriver.runStartedServices();
        garments = (List<AlmirahDetailDto>) UtilRMI.getFashionAPI().getAlmirahsByCustId(me).getResult("almirahDetailDtoList");
        assertEquals(2, garments.size());
        assertTrue(garments.stream().anyMatch(g -> "羊毛大衣".equals(g.getDescribe())));

        // a coat that another device added before this device's next upload still comes down
        addOnAnotherDevice(me, "大衣", false);
        openWardrobe(console);
        AppDriver.runStartedServices();
        // After the upload, the sync-down service is started explicitly so the coat the server
        // gained from the other device comes down; the coat count then reaches 2.
        console.startService(new Intent(console, ServiceSyncDown.class));
        AppDriver.runStartedServices();
        awaitCoats(openWardrobe(console), 2);
    }

    /** Another device of the user adds a coat (and a match of it) to the server's wardrobe. */
    static void addOnAnotherDevice(long me, String subCategory, boolean withMatch) {
        AlmirahDetailDto coat = new AlmirahDetailDto();
        // Flagged as an insert, with category, subcategory and attribute set directly on the
        // server.
        coat.setOperationFlag(AlmirahMatchDto.operation_inster);
        coat.setCategoryName("上衣");
        coat.setSubCategoryName(subCategory);
        coat.setAttsValuesJson("季节:冬");
        RestResult sent = UtilRMI.getFashionAPI().uploadAlmirahs(me, new ArrayList<AlmirahDetailDto>(Arrays.asList(coat)));
        // The match is added only when asked, and it refers to the coat just uploaded.
        if (withMatch) {
            AlmirahMatchDto match = new AlmirahMatchDto();
            match.setOperationFlag(AlmirahMatchDto.operation_inster);
            match.setMatchModel(1);
            match.setAttsValuesJson("季节:冬");
            // Key A links the match to the coat's id, read from the list the upload returned.
            match.setDetailMap(Collections.singletonMap("A",
                    ((List<AlmirahDetailDto>) sent.getResult("almirahDetailDtoList")).get(0).getAlmirahDetailId()));
            UtilRMI.getFashionAPI().uploadAlmirahMatchs(me, new ArrayList<AlmirahMatchDto>(Arrays.asList(match)));
        }
    }

    /** Waits for the wardrobe's coat count (the layout starts at "(0)") to show the given number. */
    static void awaitCoats(Activity wardrobe, int count) {
        // The whole text is compared, so a count of 2 matches only (2).
        AppDriver.waitUntil(() -> ("(" + count + ")").equals(((TextView) wardrobe.findViewById(R.id.coat_count)).getText().toString()));
    }

    @Test
    public void downloadsCategoriesAndTheWardrobeAfterLogin() {
        CustomerDTO me = AppDriver.register("down1@example.com", "secret1");
        // Server data, including the given subcategory, exists before this device logs in.
        addOnAnotherDevice(me.getCustomerId(), "衬衫", true);
        Activity console = AppDriver.login("down1@example.com", "secret1");
        // The services the login started download that data, and the coat count and match list
        // then show it.
        AppDriver.runStartedServices();
        Activity wardrobe = openWardrobe(console);
        awaitCoats(wardrobe, 1);
        AppDriver.waitUntil(() -> matchCount(wardrobe) == 1);
        List<String> shirts = new ArrayList<String>();
        for (BeanCategory c : new DaoCategory(console).queryUsefulSubCategory(SysConstant.CATEGORY_ID_COAT)) {
            shirts.add(c.getCategoryName());
        }
        // The downloaded garment's subcategory must be added to the local coat subcategories.
        assertTrue(shirts.contains("衬衫"));
    }

    @Test
    public void syncDownServiceDownloadsForALoggedInUserOnly() {
        Activity console = login("down2@example.com");
        long me = LoginManager.user().getCustomerId();
        Intent syncDown = new Intent(console, ServiceSyncDown.class);
        addOnAnotherDevice(me, "大衣", false);
        console.startService(syncDown);
        AppDriver.runStartedServices();
        // While logged in, the sync-down service brings the server's coat down to the local
        // wardrobe.
        awaitCoats(openWardrobe(console), 1);

        // After logout, the same service start must download nothing, so the local coat count for
        // that user stays 1 though the server now has two.
        LoginManager.logout();
        addOnAnotherDevice(me, "大衣", false);
        console.startService(syncDown);
        AppDriver.runStartedServices();
        assertEquals(1, new DaoClothes(console).getlistWithUserAndPublicCount(me, SysConstant.CATEGORY_ID_COAT, null).intValue());
    }

    /** After the app's start, a page that nothing opens, opened by its intent. */
    static Activity open(Class<? extends Activity> page) {
        // The app is launched first so its start has run before the page opens without its usual
        // caller.
        AppDriver.launch();
        Activity opened = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), page));
        // The page must not finish itself when opened by an intent with no extras.
        assertFalse(opened.isFinishing());
        return opened;
    }

    /** A fragment that nothing shows, shown in the match edit page. */
    static View show(Fragment fragment) {
        FragmentActivity page = (FragmentActivity) open(PageMatchClothEdit.class);
        // The fragment is added over the page's content, and pending transactions run at once so
        // its view exists when returned.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        page.getSupportFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    @Test
    public void matchEditPageOpens() {
        Activity page = open(PageMatchClothEdit.class);
        // The edit page's content root must be a FrameLayout.
        assertTrue(((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void wardrobeUploadPageOpens() {
        Activity page = open(PageWardrobeUpload.class);
        assertTrue(page.findViewById(R.id.title_text) instanceof TextView);
    }

    @Test
    public void matchPictureShowsItsImage() throws Exception {
        FPageMatchContentPicture picture = new FPageMatchContentPicture();
        // A real 40x30 JPEG, so the loaded drawable must be 40 wide.
        picture.setImageUri(Uri.fromFile(photo(40, 30)).toString());
        ImageView image = (ImageView) show(picture).findViewById(R.id.img);
        AppDriver.waitUntil(() -> image.getDrawable() != null);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void emptyMatchPageShowsItsText() {
        // The empty fragment's only text is its no-match message.
        assertEquals(Arrays.asList("这里还没有搭配"), AppDriver.texts(show(new FpageMatchClothEmpty())));
    }
}

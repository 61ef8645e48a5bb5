package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.mm.api.ActionType;
import com.mm.dto.CustomerDTO;
import com.mm.dto.PraiseDTO;
import com.mm.dto.RestResult;
import com.mm.dto.ShowDTO;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageShowAdd;
import com.mm.social.app.ui.PageShowContent;
import com.mm.social.app.util.UtilRMI;
import com.mm.social.app.util.UtilUrl;

/** The show jobs (B1-B14): from the app's start through the real screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    /** The app's user outlives a test (a static): each test logs in anew. */
    @Before
    public void logOut() {
        LoginManager.logout();
    }

    /** B1: the Hot tab lists every kind of show, newest first, and pages on with load-more; Posing lists its kind only. */
    @Test
    public void hotTabPagesAndPosingTabFilters() {
        CustomerDTO author = AppDriver.register("b1a@example.com", "pw");
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < 21; i++) {
            ids.add(addShow(author, i == 0 ? "2" : "1", "b1 show " + i).getShowId());
        }
        AppDriver.register("b1@example.com", "pw");
        Activity console = AppDriver.login("b1@example.com", "pw");
        PLA_AbsListView hot = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> shows(hot).size() >= 20);
        assertEquals(ids.get(20), shows(hot).get(0).getShowId());
        assertTrue(!showIds(hot).contains(ids.get(0)));

        View footer = hot.getChildAt(hot.getChildCount() - 1);
        assertTrue(footer.performClick());
        AppDriver.waitUntil(() -> showIds(hot).contains(ids.get(0)));

        tap(visible(console, R.id.show_posing));
        PLA_AbsListView posing = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> showIds(posing).contains(ids.get(0)));
        for (ShowDTO s : shows(posing)) {
            assertEquals("2", s.getType());
        }
    }

    /** B3: the ranking panel shows the most liked shows with their like counts; a ranked show opens its detail. */
    @Test
    public void rankingShowsTopLikedShows() {
        CustomerDTO author = AppDriver.register("b3a@example.com", "pw");
        ShowDTO top = addShow(author, "1", "b3 top");
        like(top, topLikes() + 1, "b3");
        AppDriver.register("b3@example.com", "pw");
        Activity console = AppDriver.login("b3@example.com", "pw");
        waitForHotList(console);

        AppDriver.click(console, R.id.title_right_button);
        assertEquals("" + (likes(top)), ((TextView) console.findViewById(R.id.real_people1_count)).getText().toString());
        AppDriver.click(console, R.id.real_people1);
        Activity detail = AppDriver.next(console);
        assertEquals(PageShowContent.class, detail.getClass());
        assertEquals(top.getShowId(), ((ShowDTO) detail.getIntent().getSerializableExtra("data_showDto")).getShowId());
    }

    /** B4: a real-shot show posted with a camera photo is stored with its picture, which the picture host serves, and heads the Real-shot tab. */
    @Test
    public void postsShowWithCameraPhoto() throws Exception {
        AppDriver.register("b4@example.com", "pw");
        Activity console = AppDriver.login("b4@example.com", "pw");
        AppDriver.click(console, R.id.title_right_button);
        AppDriver.click(console, R.id.show_pre_img_reality);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera));
        IntentForResult camera = shadowOf(console).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writeJpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 80);
        shadowOf(console).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(console).getNextStartedActivityForResult();

        Activity add = AppDriver.next(console);
        assertEquals(PageShowAdd.class, add.getClass());
        ((EditText) add.findViewById(R.id.show_explain)).setText("b4 my look");
        AppDriver.click(add, R.id.title_right_button);
        AppDriver.waitUntil(() -> add.isFinishing());
        ShowDTO posted = (ShowDTO) shadowOf(add).getResultIntent().getSerializableExtra("data_showDto");
        AppDriver.waitUntil(() -> stored(posted).getPicPath() != null);
        ShowDTO stored = stored(posted);
        assertEquals("b4 my look", stored.getExplain());
        assertEquals("1", stored.getType());
        URL picture = new URL(UtilUrl.getFullImageUrl(stored.getPicPath()));
        assertEquals(60, ImageIO.read(picture).getWidth());

        shadowOf(console).receiveResult(shadowOf(console).getNextStartedActivity(), shadowOf(add).getResultCode(),
                shadowOf(add).getResultIntent());
        AppDriver.idle(0);
        PLA_AbsListView reality = (PLA_AbsListView) visible(console, R.id.show_list);
        AppDriver.waitUntil(() -> !shows(reality).isEmpty());
        assertEquals(posted.getShowId(), shows(reality).get(0).getShowId());
    }

    // ---- helpers of these tests

    private static ShowDTO addShow(CustomerDTO author, String type, String explain) {
        ShowDTO show = new ShowDTO();
        show.setCustomerId(author.getCustomerId());
        show.setType(type);
        show.setExplain(explain);
        RestResult result = UtilRMI.getFashionAPI().addShow(show);
        assertTrue(result.getErrorMessage(), result.isSuccess());
        return (ShowDTO) result.getResult("showDto");
    }

    private static ShowDTO stored(ShowDTO show) {
        return (ShowDTO) UtilRMI.getFashionAPI().getShowById(show.getShowId(), null).getResult("showDto");
    }

    /** The most likes a show has now. */
    private static int topLikes() {
        @SuppressWarnings("unchecked")
        List<ShowDTO> top = (List<ShowDTO>) UtilRMI.getFashionAPI().listTopShowByLike(1, null).getResult("showDtoList");
        return top.isEmpty() ? 0 : top.get(0).getApiExtraInfo().getLikeCount();
    }

    private static int likes(ShowDTO show) {
        return stored(show).getApiExtraInfo().getLikeCount();
    }

    /** New people like the show (set-up through the backend). */
    private static void like(ShowDTO show, int people, String prefix) {
        for (int i = 0; i < people; i++) {
            PraiseDTO praise = new PraiseDTO();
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
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** The shows a list holds, in order. */
    private static List<ShowDTO> shows(PLA_AbsListView list) {
        List<ShowDTO> out = new ArrayList<ShowDTO>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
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
    private static void tap(View view) {
        view.performClick();
        AppDriver.idle(0);
    }

    /** The view with that id that is shown (tabs keep hidden fragments with the same ids). */
    private static View visible(Activity activity, int id) {
        View found = visible(activity.getWindow().getDecorView(), id);
        assertTrue("no visible view " + id, found != null);
        return found;
    }

    private static View visible(View view, int id) {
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

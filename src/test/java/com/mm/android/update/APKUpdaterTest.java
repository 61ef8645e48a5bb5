/*
 * Drives APKUpdater end to end under Robolectric. A check fetches a version file from the stub
 * server and shows an offer dialog. Confirming the offer downloads the package, and the updater
 * then starts an install intent. Results arrive asynchronously, so every assertion waits through
 * await, which idles the main looper and polls a condition until it gives a non-null value or ten
 * seconds pass. The singleton is released before and after each test so that configuration such as
 * a custom downloader does not carry over between tests.
 */
package com.mm.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.mm.android.update.download.Downloader;
import com.mm.android.update.request.Request;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Drives APKUpdater as About and PageConsole do, against the stub server's update host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APKUpdaterTest {

    private static final String VERSION_URL = "http://updates.example/updates/app/update_version.txt";
    /**
     * Also passed to check as a version URL. Its content is not a version file, so the check logs
     * the "no new version" message, which the tests use as a marker that the checks issued before
     * it have been answered.
     */
    private static final String APK_URL = "http://updates.example/updates/app/app-1.1.apk";

    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Releasing first drops any updater state left by an earlier test before the new one
        // configures the singleton.
        APKUpdater.release();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        APKUpdater.release();
    }

    private void check(String url) {
        // Configures the request, binds the activity and then checks, each time on the same
        // singleton returned by instance(app).
        APKUpdater.instance(app).configRequest(new Request("GET", url)).init(activity).check();
    }

    @Test
    public void newerVersionIsDownloadedKeptAndOfferedForInstall() throws Exception {
        check(VERSION_URL);
        // With nothing downloaded yet, the offer carries this title. Confirming it starts the
        // download, and an install intent follows.
        clickPositive(awaitDialog("魅力秀秀更新"));
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the package through the app's FileProvider, as a file:// URI may not leave the app
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The expected size is taken from the file the stub server serves, so the content URI must
        // expose exactly those bytes.
        long size = new File("stubs/data/updates/app/app-1.1.apk").length();
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(size, apk.readAllBytes().length);
        }
        // The progress bar counts bytes, so after a full download its progress equals the package
        // size.
        ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress);
        assertEquals(size, progress.getProgress());

        // The second check finds the kept package and offers it under the other title. Installing
        // it reuses the same content URI without a new download.
        check(VERSION_URL);
        clickPositive(awaitDialog("应用更新"));
        assertEquals(install.getData(), awaitStarted().getData());
    }

    @Test
    public void checkDuringDownloadOffersNothingAndAnUnfinishedDownloadIsOfferedAgain() throws Exception {
        // The latch keeps the downloader blocked so that a check can be made while the download is
        // still in progress.
        final CountDownLatch release = new CountDownLatch(1);
        // Holds the download until released, then returns without finishing, as a cancelled or failed one does.
        APKUpdater.instance(app).configDownloader(new Downloader() {
            @Override
            public void download(UpdateInfo info) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await() clears when it throws, so the
                    // thread's interrupted state is not lost.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void release() {
            }
        });
        check(VERSION_URL);
        AlertDialog offer = awaitDialog("魅力秀秀更新");
        clickPositive(offer);
        awaitDownloading(true);
        // This check is made while isDownloading() is true, and it must not produce a new dialog.
        check(VERSION_URL);
        release.countDown();
        // Counting down lets download() return, after which the updater reports it is no longer
        // downloading.
        awaitDownloading(false);
        // Checks are answered in order, so once this one is answered the one above is too.
        check(APK_URL);
        awaitLog("没有找到新版本信息.");
        // The latest dialog is still the very first offer, so the check made during the download
        // showed nothing.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        // Because the download returned without finishing, a new check offers the package again
        // under the original title.
        check(VERSION_URL);
        awaitDialog("魅力秀秀更新");
    }

    @Test
    public void versionFileThatCannotBeFetchedOrParsedOffersNothing() throws Exception {
        // No version file exists at this path, so the request fails with a 404 that the request
        // task logs.
        check("http://updates.example/updates/none/update_version.txt");
        // Used only as an ordering marker, so that the failed check above has been answered before
        // the log is inspected.
        check(APK_URL);
        awaitLog("没有找到新版本信息.");
        assertTrue(logged("UpdateRequestTask", "404"));
        // No dialog of any kind was created during the test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private AlertDialog awaitDialog(final String title) throws Exception {
        return await(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Only a dialog that is showing and has exactly this title counts. Any other
                // dialog yields null, so polling continues.
                return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle()) ? dialog : null;
            }
        });
    }

    private void awaitDownloading(final boolean downloading) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns TRUE or null rather than true or false, because await treats null as
                // "not yet".
                return APKUpdater.instance(app).isDownloading() == downloading ? Boolean.TRUE : null;
            }
        });
    }

    private Intent awaitStarted() throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                // getNextStartedActivity removes the intent it returns, so each call to
                // awaitStarted takes the next started activity.
                return shadowOf(app).getNextStartedActivity();
            }
        });
    }

    private void awaitLog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("APKUpdater", message) ? Boolean.TRUE : null;
            }
        });
    }

    private static boolean logged(String tag, String part) {
        // A substring match against every entry logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition gives a value, for at most ten seconds. */
    private static <T> T await(Callable<T> condition) throws Exception {
        // Idling runs the tasks posted to the main looper, such as dialog updates, before the
        // condition is checked. The 20 ms sleep gives background work time to progress between
        // polls. fail throws, so the return after it is never reached.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}

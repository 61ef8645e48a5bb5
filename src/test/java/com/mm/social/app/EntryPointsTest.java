/*
 * Starts the app from outside the launcher and checks each way in: a share from another app, a
 * WeChat sign-in result, and a worker-thread crash. Activities are started straight from intents
 * whose extras mimic what the calling app or SDK would pass. Results are checked through the toast
 * and broadcast shadows and through the log file named by UtilFile.
 */
package com.mm.social.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mm.social.app.exception.CndicExceptionHandler;
import com.mm.social.app.ui.PageThirdShare;
import com.mm.social.app.ui.PageWelcome;
import com.mm.social.app.util.UtilFile;
import com.mm.social.app.wxapi.WXEntryActivity;

/**
 * Ways into the app other than the launcher: another app opening it, WeChat's answer;
 * and the crash log that the Application installs.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void anotherAppIsForwardedToTheWelcomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The source app's display name shows in the message on screen, and the page then hands
        // over to the welcome screen.
        Activity third = AppDriver.start(new Intent(app, PageThirdShare.class).putExtra("fromApp", "微信")
                .putExtra("fromAppPackage", "com.example.other").putExtra("param", "show=1"));
        assertEquals("来自微信, 正在跳转...", ((TextView) third.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(PageWelcome.class, AppDriver.next(third).getClass());
    }

    @Test
    public void weChatSignInAnswerIsPassedOn() {
        Application app = RuntimeEnvironment.getApplication();
        Activity entry = AppDriver.start(new Intent(app, WXEntryActivity.class).putExtra("wx.resp.type", 1)
                .putExtra("wx.resp.errCode", 0).putExtra("wx.resp.token", "wx-code-1"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast counts, since other broadcasts may already be recorded for the
        // application.
        Intent login = sent.get(sent.size() - 1);
        assertEquals("weixin_login_resp", login.getAction());
        assertEquals("wx-code-1", login.getStringExtra("weixin_oauth_code"));
        // -1 as the default makes a missing result extra fail the check instead of reading as 0.
        assertEquals(0, login.getIntExtra("weixin_result", -1));
    }

    @Test
    public void crashIsWrittenToTheLogFile() throws Exception {
        AppDriver.launch();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CndicExceptionHandler);
        // the system's handler, installed before the app's own, ends the process after a crash
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> ended = new ArrayList<Throwable>();
        // Stands in for the system handler with one that records what it is given. getInstence is
        // then called so the app's handler is installed on top of this recorder.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        CndicExceptionHandler.getInstence(RuntimeEnvironment.getApplication());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash in a worker");
        });
        try {
            crashing.start();
            crashing.join();
        } finally {
            // The real default handler is restored even if join is interrupted, so later tests do
            // not crash into the recorder.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        // Exactly one throwable reaching the recorder shows the app handler passes the crash on to
        // the handler that was there before it, after writing the log.
        assertEquals(1, ended.size());
        String log = new String(Files.readAllBytes(new File(UtilFile.getLogFileString()).toPath()), StandardCharsets.UTF_8);
        // The whole log is the failure message, so a miss shows what was written.
        assertTrue(log, log.contains("IllegalStateException: crash in a worker"));
    }
}

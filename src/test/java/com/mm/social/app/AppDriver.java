package com.mm.social.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.dto.CustomerDTO;
import com.mm.dto.RestResult;
import com.mm.social.app.manager.LoginManager;
import com.mm.social.app.ui.PageConsole;
import com.mm.social.app.ui.PageLogin;
import com.mm.social.app.util.UtilRMI;

import stubserver.StubServer;

/**
 * Drives the app under Robolectric as Android would: the stub server on this machine, the
 * services the app starts, the launcher activity and the activities each screen starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static void startServer() {
        try {
            StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time (animations, posted work). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (background tasks post their results). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the services that the app asked for and waits until each has stopped itself. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                final ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the app from the manifest's launcher activity, after the init service has run. */
    public static Activity launch() {
        startServer();
        runStartedServices();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertTrue("no launcher activity", !found.isEmpty());
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /**
     * Starts the app process again (Application.onCreate, its services), as after the app was
     * closed: a run after the first one. Static state of the old run is not cleared.
     */
    public static Activity restart() {
        // the old run's screens are gone: drop the activities it started but no one followed
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        RuntimeEnvironment.getApplication().onCreate();
        return launch();
    }

    /** Registers a user with the backend (set-up of a test, not a job). */
    public static CustomerDTO register(String userCode, String password) {
        startServer();
        CustomerDTO dto = new CustomerDTO();
        dto.setUserCode(userCode);
        dto.setPassword(password);
        dto.setNickName(userCode.replaceAll("@.*", ""));
        RestResult result = UtilRMI.getFashionAPI().reg(dto);
        assertTrue(result.getErrorMessage(), result.isSuccess());
        return (CustomerDTO) result.getResult("customer");
    }

    /**
     * From the app's start to the console as a logged-in user: the first run's guide, then a later
     * run's login screen, where the user types the user code and password.
     */
    public static Activity login(String userCode, String password) {
        // a user of an earlier test in this JVM is still in LoginManager's static
        LoginManager.logout();
        Activity welcome = launch();
        idle(5000);
        if (!LoginManager.hasLogin()) {
            welcome = restart();
            idle(5000);
        }
        Activity screen = next(welcome);
        if (screen instanceof PageLogin) {
            submit(screen, R.id.more_setting_login_btn_login, R.id.more_setting_login_edt_username, userCode,
                    R.id.more_setting_login_edt_password, password);
            final Activity login = screen;
            // an intent of the launch (the guide) may still be pending: wait for the login's own
            waitUntil(() -> login.isFinishing());
            screen = next(login);
        }
        assertTrue("not on the console: " + screen, screen instanceof PageConsole);
        return screen;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that the given one started last, started for real. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view) {
        view.performClick();
        idle(0);
    }

    /** The text of the TextView of the given id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    /** Takes the device off the network, or puts it back on; the app checks before each call. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Hands the result of a finishing activity back to the one that started it for a result. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        waitUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** From the app's start to the login screen of a run after the first one, nobody logged in. */
    public static Activity loginScreen() {
        LoginManager.logout();
        launch();
        idle(5000);
        Activity welcome = restart();
        idle(5000);
        Activity screen = next(welcome);
        assertTrue("not on the login screen: " + screen, screen instanceof PageLogin);
        return screen;
    }

    /** Types the text into the EditText of the given id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types each text into the EditText of the id before it, then taps the button. */
    public static Activity submit(Activity activity, int button, Object... idsAndTexts) {
        for (int i = 0; i + 1 < idsAndTexts.length; i += 2) {
            type(activity, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        click(activity, button);
        return activity;
    }

    /**
     * Waits until no AsyncTask runs and their results are delivered, so that none of this test
     * posts into the next one's main looper.
     */
    public static void settle() {
        final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        do {
            waitUntil(quiet);
        } while (!quiet.getAsBoolean());
    }
}

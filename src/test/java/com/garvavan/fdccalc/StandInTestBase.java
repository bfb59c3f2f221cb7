package com.garvavan.fdccalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Starts the stand-in server for a test class, and lets the main looper run until an answer is in. */
public abstract class StandInTestBase {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** Idles the main looper until the value is there (or 15 s passed) and returns it. */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        T got = value.get();
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            got = value.get();
        }
        return got;
    }

    /** Lets the main looper run for the given time, for checks that nothing happens. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end ? true : null);
    }

    /** The texts of the dialog shown last, once one showing contains the given text. */
    static String awaitDialog(String expected) {
        String shown = await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            String text = dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
            return text.contains(expected) ? text : null;
        });
        if (shown == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog shows \"" + expected + "\"; the last one: "
                    + (dialog == null ? "none" : texts(dialog.getWindow().getDecorView())));
        }
        return shown;
    }

    /** The activity started next by the given activity's context, once there is one. */
    static Intent awaitStarted(android.app.Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** LocalBroadcastManager keeps one instance per process: each test gets its own, like a new app start. */
    @Before
    public void newLocalBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** How often the screen logs a registration broadcast under the tag while resumed, then after a pause. */
    static String heardWhileInFrontThenPaused(ActivityController<?> screen, String tag) {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
        idle(200);
        int resumed = ShadowLog.getLogsForTag(tag).size();
        screen.pause();
        broadcasts.sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
        idle(200);
        return resumed + " then " + (ShadowLog.getLogsForTag(tag).size() - resumed);
    }

    /** Taps the toolbar's navigation (back) button. */
    static void tapBack(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}

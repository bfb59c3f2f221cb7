/*
 * Each test builds one screen or dialog fragment, triggers it, and checks either the activity it
 * starts next or the text it shows.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash, StartActivity, ScrollingActivity and the picker dialog. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    @Test
    public void splashOpensTheCalculatorAfterOneSecond() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long start = System.currentTimeMillis();
        // awaitStarted keeps idling the main looper until an activity has been started, with a
        // limit of 15 s.
        assertEquals(MainViewActivity.class.getName(), StandInTestBase.awaitStarted(splash).getComponent().getClassName());
        // At least 900 ms of wall time must pass, so opening the calculator at once would fail
        // this test.
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    public void startActivityOpensTheCalculator() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The calculator is already started by the end of setup, so no waiting is needed here.
        assertEquals(MainViewActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingPageShowsThreeQuestionPanes() {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        String shown = StandInTestBase.texts(activity.childLayout);
        // Exactly three direct children are expected; the loop only checks that each question
        // occurs somewhere in their text, and the assertion message names any question that is
        // missing.
        assertEquals(3, activity.childLayout.getChildCount());
        for (String question : new String[]{"Which medications were you prescribed?",
                "How many Gonal-f pens were you prescribed?", "How many Ovidrel syringes were you prescribed?"}) {
            assertTrue(question, shown.contains(question));
        }
    }

    @Test
    public void pickerDialogReportsTheTappedEntry() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerDialogFragment picker = new PickerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("arraylist", new String[]{"Vial", "Pen", "Syringe"});
        picker.setArguments(args);
        List<String> picked = new ArrayList<>();
        // With three entries and a tap on the second, the listener is expected to report count 3
        // and position 1.
        picker.setListener((string, count, position) -> picked.add(string + " " + count + " " + position));
        picker.show(host.getSupportFragmentManager(), "picker");
        StandInTestBase.awaitDialog("Select");
        // The dialog titled Select must be showing before its list view is tapped at index 1.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("[Pen 3 1]", picked.toString());
    }
}

/*
 * Walks the patient questionnaire: pages in a ViewPager, each an OptionTypeQuestionFragment whose
 * answers sit in dynamicLayout. The helpers find the page on screen by the tag its pager adapter
 * gives it, wait for a given question text, and find an answer row by its leading text. The tests
 * cover the path to SummaryActivity and back, refused steps, a broken questionnaire file with
 * recreation, and leaving while the states load.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatientQuestionsActivityTest extends StandInTestBase {

    static ViewPager pager(PatientQuestionsActivity activity) {
        return activity.findViewById(R.id.container);
    }

    /** The page on screen, once it shows the given question. */
    static OptionTypeQuestionFragment page(PatientQuestionsActivity activity, String question) {
        return await(() -> {
            // The android:switcher tag with the container id and position is the tag
            // FragmentPagerAdapter gives its pages, so this finds the current item's fragment.
            OptionTypeQuestionFragment page = (OptionTypeQuestionFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.container + ":" + pager(activity).getCurrentItem());
            // Waiting on the question text also waits out page changes and a label that is bound
            // late. getText is a CharSequence, hence contentEquals.
            return page != null && page.lblQuestion != null && question.contentEquals(page.lblQuestion.getText()) ? page : null;
        });
    }

    /** The view in the page's answers that shows the given text (a button, or a quantity row). */
    static View answer(OptionTypeQuestionFragment page, String text) {
        return await(() -> {
            for (int i = 0; i < page.dynamicLayout.getChildCount(); i++) {
                View child = page.dynamicLayout.getChildAt(i);
                // texts ends each text with a newline, as the states assertion below shows. Adding
                // the newline stops "Texas" from matching a row whose text only begins with it.
                if (texts(child).startsWith(text + "\n")) {
                    return child;
                }
            }
            return null;
        });
    }

    static EditText quantity(OptionTypeQuestionFragment page, String option) {
        // The EditText is the row's second child; the first holds the option text that answer
        // matched.
        return (EditText) ((ViewGroup) answer(page, option)).getChildAt(1);
    }

    @Test
    public void answersLeadThroughTheStatePageToTheSummary() throws Exception {
        PatientQuestionsActivity activity = Robolectric.buildActivity(PatientQuestionsActivity.class).setup().get();
        answer(page(activity, "Which medications were you prescribed?"), "Gonadotropins (Gonal-f, Menopur)").performClick();
        quantity(page(activity, "How many Gonal-f pens were you prescribed?"), "Gonal-f 900 IU Pen").setText("2");
        shadowOf(activity).clickMenuItem(R.id.action_next);
        quantity(page(activity, "How many Menopur vials were you prescribed?"), "Menopur 75 IU Vial").setText("4");
        shadowOf(activity).clickMenuItem(R.id.action_next);

        OptionTypeQuestionFragment states = page(activity, "Shipping to (state):");
        // Waiting for Texas first makes sure the state list has loaded before it is read as a
        // whole.
        answer(states, "Texas");
        assertEquals("California\nNew York\nTexas\n", texts(states.dynamicLayout));
        // Next with no state chosen is refused with a dialog.
        shadowOf(activity).clickMenuItem(R.id.action_next);
        awaitDialog("Select shipping state");

        answer(states, "California").performClick();
        shadowOf(activity).clickMenuItem(R.id.action_next);
        Intent summary = awaitStarted(activity);
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("California", summary.getStringExtra("state"));
        JSONArray answers = new JSONArray(summary.getStringExtra("jsonArray"));
        // Each quantity page adds one object to the array, in page order. It is keyed by option
        // and holds the entered value.
        assertEquals("2", answers.getJSONObject(0).getJSONObject("gonal 900 IU Pen qty").getString("value"));
        assertEquals("4", answers.getJSONObject(1).getJSONObject("menopur 75 IU Vial qty").getString("value"));

        // the summary's Start Over
        shadowOf(activity).receiveResult(summary, Activity.RESULT_OK, new Intent().putExtra("value", "1"));
        // A result whose value is "1" sends the pager back to the first page.
        assertEquals(0, pager(activity).getCurrentItem());
        // This quantity page is no longer current, so it is fetched by its tag instead of through
        // page. Its field and its stored answers must both be empty.
        OptionTypeQuestionFragment gonal = (OptionTypeQuestionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1");
        assertEquals("", quantity(gonal, "Gonal-f 900 IU Pen").getText().toString());
        assertEquals(0, gonal.dataObject.length());
    }

    @Test
    public void nextWithoutAQuantityIsRefusedAndBackStepsOnePage() {
        PatientQuestionsActivity activity = Robolectric.buildActivity(PatientQuestionsActivity.class).setup().get();
        answer(page(activity, "Which medications were you prescribed?"), "Trigger shot only (Ovidrel)").performClick();
        OptionTypeQuestionFragment ovidrel = page(activity, "How many Ovidrel syringes were you prescribed?");
        shadowOf(activity).clickMenuItem(R.id.action_next);
        awaitDialog("Enter a quantity for your medications");
        // The pager stays on item 1, the quantity page.
        assertEquals(1, pager(activity).getCurrentItem());

        answer(ovidrel, "Need Help?").performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the contact form with value "patient", which ContactUsActivity passes on to
        // the server.
        assertEquals("patient", help.getStringExtra("value"));

        // Back on a later page steps back one page; back on the first page closes the screen.
        tapBack(activity.toolbar);
        page(activity, "Which medications were you prescribed?");
        tapBack(activity.toolbar);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theQuestionnaireShowsFromABrokenDownloadAndAfterRecreation() throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FDC.json");
        // A truncated JSON file in the files directory models an interrupted download; the first
        // question must show regardless.
        Files.write(copy.toPath(), "{\"questions\": [".getBytes(StandardCharsets.UTF_8));
        ActivityController<PatientQuestionsActivity> screen = Robolectric.buildActivity(PatientQuestionsActivity.class).setup();
        assertNotNull(page(screen.get(), "Which medications were you prescribed?"));

        // Recreation rebuilds the activity and its pager fragments, and the first question must
        // show again.
        screen.recreate();
        assertNotNull(page(screen.get(), "Which medications were you prescribed?"));
    }

    @Test
    public void leavingWhileTheStatesLoadIsHarmless() {
        ActivityController<PatientQuestionsActivity> screen = Robolectric.buildActivity(PatientQuestionsActivity.class).setup();
        PatientQuestionsActivity activity = screen.get();
        answer(page(activity, "Which medications were you prescribed?"), "Trigger shot only (Ovidrel)").performClick();
        quantity(page(activity, "How many Ovidrel syringes were you prescribed?"), "Ovidrel 250 mcg Syringe").setText("1");
        shadowOf(activity).clickMenuItem(R.id.action_next);
        // The screen is destroyed while the state request that Next started is still out.
        screen.pause().stop().destroy();
        // Waits until the server has seen that request, then idles so its reply is delivered after
        // destruction; the test passes when nothing throws.
        await(() -> server.requests.stream().anyMatch(r -> r.contains("data-host.example")) ? true : null);
        idle(500);
    }
}

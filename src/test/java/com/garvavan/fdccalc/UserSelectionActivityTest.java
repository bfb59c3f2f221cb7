/*
 * Tests the user-type chooser. Its buttons store the user type and open different screens. On
 * start it also launches registration, compares the server's update version, and downloads the
 * questionnaire into app files. Tests that change the server's settings, or close it, put it back
 * for the later tests in this class.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.garvavan.fdccalc.storage.Storage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserSelectionActivityTest extends StandInTestBase {

    @Test
    public void buttonsOpenEachPathAndRecordTheUserType() {
        UserSelectionActivity activity = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();

        // Each button stores its own user type, or for help passes value general, and opens a
        // different screen.
        activity.btnPatient.performClick();
        assertEquals(PatientQuestionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("patient", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_type", ""));

        activity.btnProvider.performClick();
        assertEquals(MainViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("provider", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_type", ""));

        activity.btnNeedHelp.performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("general", help.getStringExtra("value"));
    }

    @Test
    public void startStoresTheQuestionnaireRegistersAndPromptsForANewerVersion() throws Exception {
        // 2.1 differs from the 2.0 that the next test treats as current, so the update prompt must
        // appear.
        server.settings.setProperty("update.version", "2.1");
        UserSelectionActivity activity = Robolectric.buildActivity(UserSelectionActivity.class).setup().get();
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(awaitDialog("A new version of FDC is available.").contains("Update available"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.garvavan.fdccalc", awaitStarted(activity).getDataString());

        File copy = new File(activity.getFilesDir(), "FDC.json");
        // The download finishes asynchronously; polling waits until the file has content, then
        // reads it with Storage.
        String downloaded = await(() -> copy.length() > 0 ? new Storage(activity).readTextFile(copy.getPath()) : null);
        // The copy must match the bundled asset exactly once both are decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/FDC.json")), StandardCharsets.UTF_8), downloaded);
        // the questionnaire reads that copy, not the bundled one
        Files.write(copy.toPath(), downloaded.replace("Which medications were you prescribed?", "Downloaded question").getBytes(StandardCharsets.UTF_8));
        PatientQuestionsActivity questions = Robolectric.buildActivity(PatientQuestionsActivity.class).setup().get();
        PatientQuestionsActivityTest.page(questions, "Downloaded question");
        // Setting 2.0 again keeps later tests free of the prompt, but this line is skipped if an
        // assertion above fails.
        server.settings.setProperty("update.version", "2.0");
    }

    @Test
    public void noPromptForTheSameVersionAndANoticeWhenOffline() {
        server.requests.clear();
        server.settings.setProperty("update.version", "2.0");
        Robolectric.buildActivity(UserSelectionActivity.class).setup();
        // After the update request reaches the server, one more second gives any prompt time to
        // appear.
        await(() -> server.requests.stream().anyMatch(r -> r.contains("/update/update.json")) ? true : null);
        idle(1000);
        Dialog last = ShadowDialog.getLatestDialog();
        // The test fails only if the latest dialog is showing and offers a new version.
        assertFalse(last.isShowing() && texts(last.getWindow().getDecorView()).contains("A new version"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next start shows the no-connection dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(UserSelectionActivity.class).setup();
        awaitDialog("No Internet Connection");
    }

    @Test
    public void aFailedQuestionnaireDownloadKeepsTheEarlierCopy() throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FDC.json");
        Files.write(copy.toPath(), "earlier copy".getBytes(StandardCharsets.UTF_8));
        // With the server closed the download fails, and the copy written earlier must stay
        // unchanged.
        server.close();
        try {
            Robolectric.buildActivity(UserSelectionActivity.class).setup();
            idle(1000);
            assertEquals("earlier copy", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        } finally {
            // A new server is started in finally so that later tests and the class teardown's
            // close have one to use.
            server = new StandInServer();
        }
    }

    @Test
    public void hearsTheRegistrationBroadcastOnlyWhileInFront() {
        // "1 then 0" means the tag is logged once while the screen is resumed and not at all after
        // it pauses, so the screen stops listening once paused.
        assertEquals("1 then 0", heardWhileInFrontThenPaused(Robolectric.buildActivity(UserSelectionActivity.class).setup(), "Error Token --=-= "));
    }
}

/*
 * Drives the contact form under Robolectric against the test server. One submit leaves the phone
 * blank; a second, full submit has its recorded request and the reply's dialog checked.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends StandInTestBase {

    @Test
    public void refusesAnEmptyFieldThenSendsTheFormAndClosesOnTheAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class).putExtra("value", "patient");
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        activity.txtName.setText("Ann Lee");
        activity.txtEmail.setText("ann@example.com");
        activity.txtNote.setText("Which pharmacy ships fastest?");
        activity.btnSubmit.performClick();
        // The phone is the only blank field, so its hint names it in the message.
        awaitDialog("Please enter your phone.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // OK on the validation dialog must not close the screen; only the dialog for the server's
        // reply does that.
        assertTrue(!activity.isFinishing());

        activity.txtPhone.setText("555 0100");
        activity.btnSubmit.performClick();
        awaitDialog("Thank you, Ann Lee. We will get back to you soon.");
        // The form body is URL-encoded, so the space in the phone arrives as a plus sign. value
        // comes from the intent extra and os from Constants.OS.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST www.calc-service.example /v1.0/contact_us.php")
                && r.contains("value=patient") && r.contains("os=android") && r.contains("phone=555+0100")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> activity.isFinishing() ? true : null));
    }
}

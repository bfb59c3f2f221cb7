/*
 * Robolectric tests of the phone-verification screen. Each test opens VerifyOTPActivity with a
 * fixed phone number, stored code, country and dialing code, then drives it through its resend
 * button, code field and next menu item. One test enters the code logged under GetSuccessData and
 * expects the calculator to open with the phone data saved. The other expects a refusal dialog for
 * each bad entry and no next screen.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VerifyOTPActivityTest extends StandInTestBase {

    static VerifyOTPActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyOTPActivity.class)
                .putExtra("phoneNumber", "5550100").putExtra("otp", "0000").putExtra("country", "United States").putExtra("dialing_code", "+1");
        // setup() takes the activity through create, start and resume, so its views and options
        // menu exist before the tests click them.
        return Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();
    }

    @Test
    public void theIssuedCodeOpensTheCalculator() throws Exception {
        VerifyOTPActivity activity = open();
        activity.findViewById(R.id.btnResendPassword).performClick();
        // The lambda yields null until a GetSuccessData log entry exists, then that entry's
        // message: a JSON object whose otp field is the code entered next.
        String issued = await(() -> ShadowLog.getLogsForTag("GetSuccessData").isEmpty() ? null : ShadowLog.getLogsForTag("GetSuccessData").get(0).msg);
        activity.codeEditText.setText(new JSONObject(issued).getString("otp"));
        shadowOf(activity).clickMenuItem(R.id.action_next);

        assertEquals(MainViewActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        SharedPreferences data = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("5550100", data.getString("phoneNumber", null));
        // The saved otp is the "0000" passed in the intent, not the code typed above.
        assertEquals("0000", data.getString("otp", null));
    }

    @Test
    public void anEmptyCodeIsRefusedAndAWrongOneGetsTheServersMessage() {
        VerifyOTPActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_next);
        awaitDialog("Enter verification code");

        // Five digits: issueCode formats nextInt(10000) with %04d, which gives at most four, so
        // this can never match an issued code.
        activity.codeEditText.setText("12345");
        shadowOf(activity).clickMenuItem(R.id.action_next);
        awaitDialog("The verification code is not valid.");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

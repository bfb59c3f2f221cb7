/*
 * Gives the summary screen a single answer, two 900 IU pens shipped to California, and walks its
 * dialogs. Declining both discount questions opens the price list, while asking for more
 * information opens the contact form. Starting over finishes the screen with a result. answer
 * waits for a showing dialog with the given title, then presses the given button.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.polak.clicknumberpicker.ClickNumberPickerView;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest extends StandInTestBase {

    /** The answers as the questionnaire hands them on: two 900 IU pens, shipped to California. */
    static final String ANSWERS = "[{\"gonal 900 IU Pen qty\":{\"name\":\"gonal\",\"drug\":\"900 IU Pen\",\"value\":\"2\","
            + "\"key\":\"gonal 900 IU Pen qty\"}}]";

    /**
     * The answers go under whatever extra name the screen reads, and the state always goes under
     * state.
     */
    static Intent answers(Class<? extends Activity> screen, String arrayExtra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(arrayExtra, ANSWERS).putExtra("state", "California");
    }

    static void answer(String title, int button) {
        awaitDialog(title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void confirmWithoutDiscountOpensThePriceListForThePickedQuantities() throws Exception {
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class, answers(SummaryActivity.class, "jsonArray")).setup().get();
        // The row reads name, drug, Qty, then the picker's minus, value and plus, then the
        // shipping line.
        assertEquals("Gonal-f \n900 IU Pen: \nQty\n-\n2\n+\nShipping to California\n", texts(activity.dynamicLayout));
        ClickNumberPickerView picker = activity.findViewById(R.id.numberPicker);
        ((ViewGroup) picker).getChildAt(2).performClick();

        activity.findViewById(R.id.btnConfirm).performClick();
        answer("Have you qualified for any discount programs?", DialogInterface.BUTTON_NEGATIVE);
        answer("Would you like more information on discount programs?", DialogInterface.BUTTON_NEGATIVE);
        Intent priceList = awaitStarted(activity);
        assertEquals(ResultShowActivity.class.getName(), priceList.getComponent().getClassName());
        // The form key is the answer key lowercased with spaces replaced by underscores, and the
        // value is the picker's 3.0 rather than the answer's 2.
        assertEquals("3.0", ((ResultList) priceList.getSerializableExtra("resultUrl")).getUrlData().get("gonal_900_iu_pen_qty"));
        JSONObject coastal = new JSONObject(((ResultList) priceList.getSerializableExtra("resultList")).getPharmacies().get(0));
        // 1260.00 is three pens at 420.00 each, which is half of the 840.00 for two.
        assertEquals("1260.00", coastal.getString("total"));
    }

    @Test
    public void startOverReturnsValueOneAndMoreInformationOpensTheContactForm() {
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class, answers(SummaryActivity.class, "jsonArray")).setup().get();
        activity.findViewById(R.id.btnConfirm).performClick();
        answer("Have you qualified for any discount programs?", DialogInterface.BUTTON_NEGATIVE);
        answer("Would you like more information on discount programs?", DialogInterface.BUTTON_POSITIVE);
        Intent contact = awaitStarted(activity);
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("patient", contact.getStringExtra("type"));
        // Each answer becomes key=value followed by "&", and it keeps the original quantity 2.
        assertEquals("gonal 900 IU Pen qty=2&", contact.getStringExtra("queryString"));

        activity.findViewById(R.id.btnStartOver).performClick();
        answer("Are you sure you want start over?", DialogInterface.BUTTON_POSITIVE);
        await(() -> activity.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Start over finishes the screen with RESULT_OK and a value extra of 1.
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }
}

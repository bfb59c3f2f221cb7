/*
 * Drives the price list screen, which is built from two pharmacy records and a form map, each
 * wrapped in a ResultList extra. A promo code typed into the discount dialog gets either a
 * repriced list or an alert from the server, and the tests poll the main looper for either. One
 * test also passes a ResultList through a Parcel to show that its JSON fields survive
 * serialization.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultShowActivityTest extends StandInTestBase {

    /** The price list as the calculator opens it for two 900 IU pens shipped to California. */
    static ResultShowActivity openPriceList() {
        // commit writes synchronously, so the activity sees the state during setup; that state is
        // named in the ship-to dialog awaited below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selectedState", "California").putString("user_type", "provider").commit();
        Map<String, String> form = new HashMap<String, String>();
        form.put("state", "California");
        form.put("gonal_900_iu_pen_qty", "2");
        ArrayList<String> pharmacies = new ArrayList<String>();
        pharmacies.add("{\"name\":\"Coastal Fertility Pharmacy\",\"total\":\"840.00\"}");
        pharmacies.add("{\"name\":\"Empire Specialty Pharmacy\",\"total\":\"799.98\"}");
        // The pharmacies go under resultList and the form fields under resultUrl.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultShowActivity.class)
                .putExtra("resultList", new ResultList(pharmacies)).putExtra("resultUrl", new ResultList(form));
        return Robolectric.buildActivity(ResultShowActivity.class, intent).setup().get();
    }

    /**
     * Presses OK in the promo dialog after filling in the code. The reply arrives later, so
     * callers must await its effect.
     */
    static void enterPromoCode(ResultShowActivity activity, String code) {
        ((Button) activity.findViewById(R.id.btnDiscount)).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edittxtpc1)).setText(code);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void promoCodeRepricesTheListAndARowOpensItsPharmacy() throws Exception {
        ResultShowActivity activity = openPriceList();
        awaitDialog("You have selected California as your ship to state.");
        RecyclerView list = activity.findViewById(R.id.resultRecylerView);
        assertTrue(texts(list).contains("Coastal Fertility Pharmacy\n$840.00"));

        enterPromoCode(activity, "cc25");
        Button promo = activity.findViewById(R.id.btnDiscount);
        await(() -> "Promo Code Applied".contentEquals(promo.getText()) ? true : null);
        // The list is laid out again on every poll, because the rows are rebound asynchronously
        // and their new text shows only after a layout.
        String shown = await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 320, 400);
            String text = texts(list);
            return text.contains("$630.00") ? text : null;
        });
        // With cc25 the first total drops from 840.00 to 630.00, which is a quarter off. This
        // matches the -210.00 line the detail screen receives.
        assertEquals("Coastal Fertility Pharmacy\n$630.00\nEmpire Specialty Pharmacy\n$599.98\n", shown);

        // Tapping a row starts the detail screen with that pharmacy's JSON, whose item at index 1
        // is the discount.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), details.getComponent().getClassName());
        JSONObject pharmacy = new JSONObject(details.getStringExtra("resultData"));
        assertEquals("-210.00", pharmacy.getJSONArray("item").getJSONObject(1).getString("price"));
    }

    @Test
    public void aResultWithItsItemsAndListTravelsAsAnExtra() throws Exception {
        ResultList result = new ResultList(new ArrayList<String>());
        result.items = new JSONArray("[{\"drug\":\"Gonal-f\",\"price\":\"420.00\"}]");
        result.list = new JSONObject("{\"name\":\"Coastal Fertility Pharmacy\"}");
        Bundle extras = new Bundle();
        extras.putSerializable("resultList", result);
        // Going through a Parcel forces real serialization, which a Bundle kept in memory would
        // skip.
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader is set before getSerializable so that ResultList can be resolved when
        // the bytes are read.
        received.setClassLoader(ResultList.class.getClassLoader());
        ResultList copy = (ResultList) received.getSerializable("resultList");
        assertEquals("420.00", copy.items.getJSONObject(0).getString("price"));
        assertEquals("Coastal Fertility Pharmacy", copy.list.getString("name"));
    }

    @Test
    public void unknownPromoCodeShowsTheServersAlertWhoseOkCloses() {
        ResultShowActivity activity = openPriceList();
        enterPromoCode(activity, "half");
        // An unknown code brings an alert that names it, and its OK finishes the activity.
        awaitDialog("The promo code half is not valid.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> activity.isFinishing() ? true : null));
    }
}

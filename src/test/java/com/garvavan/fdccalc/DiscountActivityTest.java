/*
 * Checks DiscountActivity's paths into the price list. The first discount button with a 50% pick
 * sends a promo code and halves the first pharmacy's total. Declining the fourth button's offer
 * sends no promo code.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest extends StandInTestBase {

    @Test
    public void discountProgramPostsItsPromoCodeAndThePriceListHidesThePromoButtonForPatients() throws Exception {
        DiscountActivity activity = Robolectric.buildActivity(DiscountActivity.class, SummaryActivityTest.answers(DiscountActivity.class, "array")).setup().get();
        activity.btn1Discount.performClick();
        MainViewActivityTest.pick("50%");
        Intent priceList = awaitStarted(activity);
        // resultUrl carries the form sent to the server, and resultList the pharmacies it
        // returned, as JSON strings.
        assertEquals("cc50", ((ResultList) priceList.getSerializableExtra("resultUrl")).getUrlData().get("promo_code"));
        JSONObject coastal = new JSONObject(((ResultList) priceList.getSerializableExtra("resultList")).getPharmacies().get(0));
        // The discount appears as a negative second item: the 840.00 total, which the no-promo
        // test below expects, minus 420.00 gives 420.00.
        assertEquals("-420.00", coastal.getJSONArray("item").getJSONObject(1).getString("price"));
        assertEquals("420.00", coastal.getString("total"));

        // Stored before ResultShowActivity is built, so the patient setting is in place when that
        // screen sets up its discount button.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("user_type", "patient").commit();
        ResultShowActivity prices = Robolectric.buildActivity(ResultShowActivity.class, priceList).setup().get();
        assertEquals(View.GONE, prices.findViewById(R.id.btnDiscount).getVisibility());
        // The texts of a row are joined line by line, so the name and the price show as two lines.
        assertTrue(texts(prices.findViewById(R.id.resultRecylerView)).contains("Coastal Fertility Pharmacy\n$420.00"));
    }

    @Test
    public void learnMoreDeclinedPostsWithoutAPromoCode() throws Exception {
        DiscountActivity activity = Robolectric.buildActivity(DiscountActivity.class, SummaryActivityTest.answers(DiscountActivity.class, "array")).setup().get();
        activity.btn4Discount.performClick();
        SummaryActivityTest.answer("Would you like more information on discount programs?", DialogInterface.BUTTON_NEGATIVE);
        Intent priceList = awaitStarted(activity);
        // A negative answer must leave promo_code out of the form entirely, not send it empty.
        assertFalse(((ResultList) priceList.getSerializableExtra("resultUrl")).getUrlData().containsKey("promo_code"));
        assertEquals("840.00", new JSONObject(((ResultList) priceList.getSerializableExtra("resultList")).getPharmacies().get(0)).getString("total"));
    }
}

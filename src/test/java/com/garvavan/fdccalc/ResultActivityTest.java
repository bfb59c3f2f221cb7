/*
 * Opens the pharmacy detail screen from a JSON extra and reads back its rows' text in order.
 * PHARMACY carries a SERVICES placeholder that each test replaces with a JSON array, so one record
 * covers both the listed and the empty services case.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    static final String PHARMACY = "{\"name\":\"Coastal Fertility Pharmacy\",\"phone\":\"(619) 555-0101\","
            + "\"fax\":\"(619) 555-0102\",\"service\":SERVICES,\"hours\":\"Mon-Fri 9am-6pm,Sat 10am-2pm\","
            + "\"address\":\"12 Ocean Ave, San Diego\",\"last_updated\":\"12/01/2026\",\"message\":\"Prices include shipping.\","
            + "\"item\":[{\"drug\":\"Gonal-f\",\"type\":\"900 IU Pen\",\"qty\":\"2\",\"price\":\"840.00\"},"
            + "{\"drug\":\"Promo code cc25\",\"type\":\"25% off\",\"qty\":\"\",\"price\":\"-210.00\"}],\"total\":\"630.00\"}";

    /**
     * Runs the full lifecycle, then measures the list and lays it out at 320 by 2000 pixels. The
     * rows are bound only after this layout, so texts and findViewHolderForAdapterPosition can see
     * them, and the tall height fits every row.
     */
    static RecyclerView open(String pharmacy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("resultData", pharmacy);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultRecylerView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }

    @Test
    public void showsItemsDiscountTotalAndPharmacyDetails() {
        // The expected text shows the formatting: the quantity follows "   X ", a negative price
        // puts its minus sign before the dollar sign, services are bulleted, and the hours and
        // address are split at their commas.
        String shown = StandInTestBase.texts(open(PHARMACY.replace("SERVICES", "[\"Overnight shipping\",\"Weekend delivery\"]")));
        assertEquals("Gonal-f\n900 IU Pen   X 2\n$840.00\n"
                + "Promo code cc25\n25% off   \n-$210.00\n"
                + "Total\n$630.00\nPhone\n(619) 555-0101\nFax\n(619) 555-0102\nPrices include shipping.\n"
                + "Services\n\u2022    Overnight shipping\n\u2022    Weekend delivery\n\n"
                + "Mon-Fri 9am-6pm\nSat 10am-2pm\n12 Ocean Ave\n San Diego\n12/01/2026\n", shown);
    }

    @Test
    public void hidesServicesWhenThePharmacyHasNone() {
        RecyclerView list = open(PHARMACY.replace("SERVICES", "[]"));
        // Position 2 is the row after the two item rows; with an empty services array its services
        // block is gone while the phone number in it still shows.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.serviceLayout).getVisibility());
        assertTrue(StandInTestBase.texts(list).contains("(619) 555-0101"));
    }
}

/*
 * Exercises the drug calculator screen under Robolectric against the test server: loading the drug
 * list, filling in a quantity and a state, and the form and results that Calculate hands to the
 * price list. Shared helpers open the screen, fetch a laid-out row holder, touch a view and pick
 * from a list dialog; DiscountActivityTest reuses pick. Other tests cover refused calculations, a
 * failed location lookup, share and link intents, the registration broadcast and the store version
 * check.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainViewActivityTest extends StandInTestBase {

    /** The calculator with its list loaded from data.json: three drugs and the button row. */
    static MainViewActivity openCalculator() {
        MainViewActivity activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The lambda returns null to keep waiting until the adapter exists and holds all four
        // rows, then hands back the activity.
        return await(() -> activity.mAdapter != null && activity.mAdapter.getItemCount() == 4 ? activity : null);
    }

    static RecyclerView.ViewHolder row(MainViewActivity activity, int position) {
        RecyclerView list = activity.mRecyclerView;
        // Scrolling only asks for a layout that nothing runs here. So each poll measures and lays
        // out the list at its current size, until a holder exists for the position.
        list.scrollToPosition(position);
        return await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(position);
        });
    }

    static void tap(View view) {
        // Sends a lone ACTION_UP at 0,0 with no ACTION_DOWN before it. It reaches touch listeners
        // that act on the up event, but it is not a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Picks the entry with the given text in the list dialog shown last. */
    static void pick(String entry) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their String.valueOf text. The first match is clicked through
            // the list's shadow; no match fails the test and names the entry.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    @Test
    public void calculateOpensThePriceListWithPricesForTheChosenQuantity() throws Exception {
        // The token is stored before the screen opens, and the form must carry it as device_token.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Token", "token-1").commit();
        MainViewActivity activity = openCalculator();
        RecyclerAdapter.DataObjectHolder gonal = (RecyclerAdapter.DataObjectHolder) row(activity, 0);
        assertEquals("Gonal-f", gonal.label.getText().toString());
        tap(gonal.lblDropDown);
        // The chosen size decides which quantity key the 3 is sent under, as asserted below.
        pick("450 IU Pen");
        gonal.txt_qty.setText("3");
        RecyclerAdapter.ButtonCell buttons = (RecyclerAdapter.ButtonCell) row(activity, 3);
        assertEquals("Calculate Your IVF Protocol Today", buttons.btnLink.getText().toString());
        tap(buttons.lblDropDown);
        pick("New York");
        buttons.btnCalculate.performClick();

        Intent priceList = awaitStarted(activity);
        assertEquals(ResultShowActivity.class.getName(), priceList.getComponent().getClassName());
        Map<String, String> form = ((ResultList) priceList.getSerializableExtra("resultUrl")).getUrlData();
        assertEquals("3", form.get("gonal_450_iu_pen_qty"));
        assertEquals("New York", form.get("state"));
        // The city is not chosen by the user; it comes from the server's location lookup.
        assertEquals("Sacramento", form.get("ip_based_city"));
        assertEquals("token-1", form.get("device_token"));
        // Calculate also remembers the chosen state in the default preferences.
        assertEquals("New York", PreferenceManager.getDefaultSharedPreferences(activity).getString("selectedState", null));
        // only Empire ships to New York: 3 x 205.00
        JSONObject pharmacy = new JSONObject(((ResultList) priceList.getSerializableExtra("resultList")).getPharmacies().get(0));
        assertEquals("Empire Specialty Pharmacy", pharmacy.getString("name"));
        assertEquals("615.00", pharmacy.getString("total"));
    }

    @Test
    public void calculateAsksForAQuantityThenAStateAndAgainAfterReset() {
        MainViewActivity activity = openCalculator();
        RecyclerAdapter.ButtonCell buttons = (RecyclerAdapter.ButtonCell) row(activity, 3);
        buttons.btnCalculate.performClick();
        awaitDialog("Please select a quantity for your medications.");
        ShadowDialog.getLatestDialog().dismiss();

        // a quantity taken back to 0 is no quantity
        EditText menopur = ((RecyclerAdapter.DataObjectHolder) row(activity, 1)).txt_qty;
        menopur.setText("2");
        menopur.setText("0");
        buttons.btnCalculate.performClick();
        awaitDialog("Please select a quantity for your medications.");
        ShadowDialog.getLatestDialog().dismiss();

        menopur.setText("2");
        buttons.btnCalculate.performClick();
        // With a quantity in place, the next missing input is the state, so quantity is checked
        // before state.
        awaitDialog("Please select a state.");

        buttons.btnReset.performClick();
        ((RecyclerAdapter.ButtonCell) row(activity, 3)).btnCalculate.performClick();
        awaitDialog("Please select a quantity for your medications.");
        // None of the refused attempts may have started the price list.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void aFailedLocationLookupStillLoadsTheListAndSendsEmptyLocationFields() {
        // Removed in finally, so the failing lookup does not outlast this test even when an
        // assertion fails.
        server.settings.setProperty("location.status", "fail");
        try {
            MainViewActivity activity = openCalculator();
            assertNotNull("the list loads", activity);
            ((RecyclerAdapter.DataObjectHolder) row(activity, 2)).txt_qty.setText("1");
            RecyclerAdapter.ButtonCell buttons = (RecyclerAdapter.ButtonCell) row(activity, 3);
            tap(buttons.lblDropDown);
            pick("California");
            buttons.btnCalculate.performClick();
            Map<String, String> form = ((ResultList) awaitStarted(activity).getSerializableExtra("resultUrl")).getUrlData();
            // A failed lookup yields an empty city string, not a missing key.
            assertEquals("", form.get("ip_based_city"));
            assertEquals("1", form.get("ovidrel_250_mcg_syringe_qty"));
        } finally {
            server.settings.remove("location.status");
        }
    }

    @Test
    public void shareMenuSendsTheAppLinkAndTheLinkButtonOpensTheSite() {
        MainViewActivity activity = openCalculator();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share chooser wraps the real send intent as EXTRA_INTENT, and the link travels as
        // that intent's EXTRA_TEXT.
        assertEquals("http://www.fertilitydrugcalculator.com/app_redirect",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        ((RecyclerAdapter.ButtonCell) row(activity, 3)).btnLink.performClick();
        // The link button starts an intent whose data is the site address.
        assertEquals("http://fertilitydrugcalculator.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void hearsTheRegistrationBroadcastOnlyWhileInFront() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sentTokenToServer", true).commit();
        // The expected "1 then 0" means the broadcast is heard once while the screen is in front,
        // and not at all once it is paused.
        assertEquals("1 then 0", heardWhileInFrontThenPaused(Robolectric.buildActivity(MainViewActivity.class).setup(), "Sent Token --=-= "));
    }

    @Test
    public void storeCheckPromptsOnlyForANewerVersion() {
        // Old requests are cleared, so the wait below only matches this screen's store lookup.
        server.requests.clear();
        server.settings.setProperty("store.version", "2.0");
        MainViewActivity current = openCalculator();
        await(() -> server.requests.stream().anyMatch(r -> r.contains("/store/apps/details")) ? true : null);
        // Extra idling lets the store reply be handled before isOldVersion is read; seeing the
        // request does not mean the answer has arrived.
        idle(1000);
        // A store version of 2.0 must not count as newer than the installed app, while 2.1 below
        // must.
        assertFalse(current.isOldVersion);

        server.settings.setProperty("store.version", "2.1");
        MainViewActivity old = openCalculator();
        await(() -> old.isOldVersion ? true : null);
        awaitDialog("please update you app");
        // Put back to 2.0 for later tests.
        server.settings.setProperty("store.version", "2.0");
    }
}

/*
 * Runs the main calculator screen. It downloads a drug list and a state list, shows them in a
 * RecyclerView through RecyclerAdapter, and gathers the user's type and quantity choices into
 * objectData through the adapter's delegate callbacks. On start it asks an IP lookup service for
 * the device's region. That reply is kept in result, may preselect the state, and later feeds the
 * location fields of the calculate request. didTapOnCalculate turns objectData, the selected
 * state, the time zone, the stored device token and the location into a POST form, and opens
 * ResultShowActivity when pharmacies come back. A background task reads the store listing's
 * version, and on resume the screen may show an update prompt.
 */
package com.garvavan.fdccalc;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Passes itself to the adapters as their delegate or listener, so the list rows call back here for
 * type picks, state picks, quantity edits, calculate, reset and link taps.
 */
public class MainViewActivity extends AppCompatActivity implements ShareActionProvider.OnShareTargetSelectedListener, RecyclerAdapter.RecyclerAdapterDelegate, ResultAdapter.ResultAdapterListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Tag for the pharmacy results
     */
    private static final String TAG_PHARMACY = "pharmacy";


    /**
     * Assigned in onCreate from the application's default tracker; setAnalyticsEvent and
     * didTapOnCalculate send hits through it, so they rely on onCreate having run.
     */
    public static Tracker mTracker;
    Boolean isResume;
    /**
     * Set only by didTapOnReset; once true, getData stops dismissing the progress dialog from
     * inside its drug loop, though the dismiss after parsing still runs.
     */
    Boolean isReset;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerAdapter mAdapter;
    /**
     * result holds the parsed IP lookup reply and stays null until that lookup parses; objectData
     * maps "name_" to "type_qty=qty" and is set to null by refresh and reset; null or empty is
     * what didTapOnCalculate treats as "no quantities chosen".
     */
    JSONObject result, objectData;
    private static String url = "https://www.fertilitydrugcalculator.com/v1.0/data.json";
    /**
     * Reassigned and extended inside didTapOnCalculate on every calculate; the POST request itself
     * is sent to its own literal address, not to this field.
     */
    private static String urlResult = "https://www.fertilitydrugcalculator.com/v1.0/api.php?";
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * strSelectedState starts from the "selectedState" default preference and stays null until the
     * IP lookup or the state dialog sets it, which blocks calculate.
     */
    String strQty, strType, strName, bannerText, strSelectedState;
    /**
     * Cleared and refilled from the server's "drug" array on each getData, so a refresh shows the
     * server's current list.
     */
    ArrayList<JSONObject> dataList;
    ArrayList<String> resultList;
    /**
     * Built by pgDialog as non-cancelable, so it stays up until getData's callbacks or the version
     * task dismiss it.
     */
    ProgressDialog pDialog;
    /**
     * Emptied by didTapOnReset.
     */
    ArrayList<String> positions;
    /**
     * A private preferences file separate from the default preferences that hold "selectedState",
     * "Token" and "sentTokenToServer".
     */
    SharedPreferences prefs;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled in onCreate from the saved "recycler_data" string; when non-empty, getData builds the
     * adapter with it so earlier entries are shown again.
     */
    Map<String, String> savedObjectData = new HashMap<String, String>();
    /**
     * Shared by reference with the adapter as mAdapter.map, and its toString is what
     * onSaveInstanceState stores.
     */
    Map<String, String> recyclerData = new HashMap<String, String>();
    /**
     * Both are built in the calculate response handler and passed as extras to ResultShowActivity:
     * urlResults wraps the form parameters and listData the pharmacy strings.
     */
    ResultList urlResults;
    ResultList listData;
    private static final String TAG_DRUG = "drug";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Cleared and refilled from the server's "state" array on each getData; the IP lookup adopts
     * its region only if that region is already in this list.
     */
    ArrayList stateList = new ArrayList();
    /**
     * Set by GetLatestVersion when the store version is newer, so later resumes show the update
     * prompt without fetching again.
     */
    Boolean isOldVersion = false;

    /**
     * Builds the screen in a set order. Views are bound before the toolbar is configured, and the
     * tracker is fetched before the screen hit is sent. The progress dialog is shown only when
     * online. The data request starts from loadLocation at the end, so the list loads after the
     * location lookup answers or fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_view);
        ButterKnife.bind(this);
        isResume = false;
        isReset = false;
        dataList = new ArrayList<JSONObject>();
        resultList = new ArrayList<String>();
        objectData = new JSONObject();

        if (toolbar != null) {
            // The navigation icon only finishes the activity, so "up" behaves like closing this
            // screen.
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        final TextView noInternet = findViewById(R.id.lblNoInternet);

        // Both preference sources are read here: the private "test" file for scroll flags and the
        // default preferences for the saved state.
        prefs = this.getApplicationContext().getSharedPreferences("test", Context.MODE_PRIVATE);
        strSelectedState = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("selectedState",null);

        // Reads the "sentTokenToServer" flag from default preferences whenever a broadcast arrives
        // and only logs the outcome; it changes no screen state.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.d("Sent Token --=-= ", "Sent Successfully");

                } else {
                    Log.d("Error Token --=-= ", "Token Error");
                }
            }
        };


        FDC application = (FDC) getApplication();
        mTracker = application.getDefaultTracker();

        // checkPlayServices returns false for any non-success code and may also finish the
        // activity, so the registration service starts only when Play Services are ready.
        if (checkPlayServices()) {
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        positions = new ArrayList<String>();

        //Analytics for Screen Track
        Log.i("Screen", "FDC Calc First Screen");
        // Setting the screen name before send makes the screen-view hit carry that name.
        mTracker.setScreenName("FDC Calc First Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        /*
        *  Pull To Refresh
        * */

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull to refresh reloads only when a network is present; otherwise it just stops the
        // spinner so the indicator does not hang.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // we check if the network is enabled first
                if (!isNetworkAvailable())
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
                else
                {
                    // Clearing objectData first drops earlier quantity choices, so a refreshed
                    // list starts with no pending calculate input.
                    objectData = null;
                    getData();
                }
            }

        });

        mRecyclerView = findViewById(R.id.section_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        /*
        * Recycler View to hide the  keyboard
        * */
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            // Any tap on a row hides the soft keyboard; the row's own controls still handle the
            // tap through the adapter.
            @Override
            public void onItemClick(View view, int position) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }));

        /*
        * Special Recycler Event to detect the scrolling
        * */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                prefs.edit().putBoolean("RecyclerScrolling",true).apply();
            }
        });

        // When offline, the progress dialog is never shown and a "No Internet Connection" dialog
        // and label appear instead; loadLocation still runs below.
        if (isNetworkAvailable()) {
            pgDialog();
            noInternet.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", "No Internet Connection");
            validationDialogFragment.setArguments(bundle);
            noInternet.setVisibility(View.VISIBLE);
            validationDialogFragment.show(getSupportFragmentManager(), "validation");
        }

        // Rebuilds savedObjectData from the HashMap.toString form written by onSaveInstanceState;
        // the "{}" check skips the empty map.
        if (savedInstanceState != null)
        {
            String ans = savedInstanceState.getString("recycler_data");
            if (ans != null && !ans.equals("{}"))
            {
                // Strips the braces and splits on commas, then on "=": "{a=1, b=2}" becomes "a=1"
                // and " b=2", trimmed to a→1 and b→2; keys and values must not contain commas or
                // equals signs.
                String[] entries = ans.substring(1, ans.length() - 1).split(",");
                for (String s : entries) {
                    String[] pair = s.split("=");
                    savedObjectData.put(pair[0].trim(), pair[1].trim());
                }
            }
        }
        // The drug list request is made from loadLocation's callbacks, so it always waits for the
        // location lookup to finish or fail.
        loadLocation();
    }

    /**
     * Issues a GET to an IP geolocation service and stores the parsed reply in result for later
     * use by didTapOnCalculate. On any reply, even one that fails to parse, or on a network error
     * it then calls getData.
     */
    public void loadLocation() {
        RequestQueue queue = FDCWebService.getQueue(this);
        FDCWebService request = new FDCWebService(Request.Method.GET, "http://ip-api.com/json", null, new FDCWebServiceListener() {
            @Override
            public void didGetResponse(String response) {
                Log.d("TAG", response);
                try {
                    result = new JSONObject(response);
                    Log.d("SC", result.optString("city"));
                    // The region is saved as the selected state only when stateList already
                    // contains it; an unknown region leaves strSelectedState as it was.
                    if (stateList.contains(result.optString("regionName"))) {
                        strSelectedState = result.optString("regionName");
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putString("selectedState", strSelectedState).commit();
                    }
                }
                catch (Exception localException) {
                }
                getData();
            }
        }, new Response.ErrorListener() {
            // A failed lookup still loads the drug list; result stays null and the calculate
            // request sends empty location fields.
            @Override
            public void onErrorResponse(VolleyError error) {
                getData();
            }
        });
        queue.add(request);
    }

        /*
    * Share Intent menu
    * */

    // Call to update the share intent
    public Intent doShare() {
        // Builds a plain-text send intent holding the share_link string resource; the share menu
        // item builds its own intent rather than calling this.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
        return intent;

    }

    /*
        * Save all state of the activity so TypeBox and their Qtys can be save
        * */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // HashMap.toString yields "{key=value, key2=value2}", which is the exact format onCreate
        // splits apart when restoring.
        outState.putString("recycler_data", recyclerData.toString());
        if (objectData != null) {
            outState.putString("type_qty", objectData.toString());
        }
        super.onSaveInstanceState(outState);
    }

        /* hides the keyboard when the screen is touched */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide virtual keyboard
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for any touch that reaches the activity; returning true marks the
        // event as consumed.
        View focus = getCurrentFocus();
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(),
                    0);
        }
        return true;
    }

    /**
     * Creates a new dialog on each call, so pDialog always points to the most recent one and the
     * dismiss checks only affect that one.
     */
    void pgDialog() {
        pDialog = new ProgressDialog(this);
        // Set progressdialog message
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // Show progressdialog
        pDialog.show();
    }

    /**
     * Fetches the drug and state JSON and rebuilds the adapter from it. The banner text, stateList
     * and dataList are filled first, then the adapter is given the data, the delegate, the banner
     * text and recyclerData. The list height is then set from the item count. Parse errors are
     * only logged. Both the success and error paths dismiss the progress dialog.
     */
    void getData() {

        FDCWebService.getJsonfromURL(this, url, new FDCWebServiceListener() {
            @Override
            public void didGetResponse(String response) {
                if (response != null) {


                    try {
                        // Clearing before parsing keeps states and drugs from piling up across
                        // refreshes; if the parse then fails, both lists stay empty.
                        stateList.clear();
                        dataList.clear();
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray drugs = jsonObj.getJSONArray(TAG_DRUG);
                        JSONArray states = jsonObj.getJSONArray("state");

                        // Takes the "text" of the first banner_text entry when the key is present,
                        // otherwise a built-in default title.
                        if (jsonObj.has("banner_text")) {
                            JSONArray text = jsonObj.getJSONArray("banner_text");
                            bannerText = text.getJSONObject(0).getString("text");
                        } else {
                            bannerText = "Calculate Your IVF Protocol Today";
                        }

                        for (int i = 0; i < states.length(); i++) {
                            stateList.add(states.getString(i));
                            Log.d("TAG", stateList.toString());
                        }
                        // looping through All type >>>>>>>>>>>>>>>>>
                        for (
                                int i = 0;
                                i < drugs.length(); i++)

                        {
                            JSONObject m = drugs.getJSONObject(i);
                            // dataList was cleared above, so the guard always passes.
                            if (dataList.size() < drugs.length()) {
                                dataList.add(m);
                            }
                            if (!isReset && pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }



                        /* !!_ Code for save Type Box and their Qtys */
                            if (savedObjectData.size() != 0) {
                                mAdapter = new

                                        RecyclerAdapter(dataList, savedObjectData, stateList,getApplicationContext());


                            } else {
                                mAdapter = new

                                        RecyclerAdapter(dataList, stateList, getApplicationContext());

                            }
                            // The delegate must be set so that the adapter's callbacks reach this
                            // activity's did… methods.
                            mAdapter.delegate = MainViewActivity.this;

                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.bannerText = bannerText;
                            // The adapter writes into the same recyclerData map this activity
                            // saves, so entries survive recreation through onSaveInstanceState.
                            mAdapter.map = recyclerData;

                            // The runnable re-sizes the list and stops the refresh spinner; it
                            // runs once per drug, and the last run sets the final height.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // dismiss the progress dialog once the adapter is set
                                    if (!isReset && pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // convert the DP to PX and change its layout params height
                                    float density = getApplicationContext().getResources().getDisplayMetrics().density;
                                    // Height in pixels is count × 80.3 × density, rounded: 5 drugs
                                    // at density 2.0 give 5 × 80.3 × 2 + 0.5 = 803.5, truncated to
                                    // 803.
                                    int dpf = (int) (dataList.size() * 80.3 * density + 0.5);
                                    Log.d("Array Size ", String.valueOf(dataList.size()));

                                    // hide keyboard from screen on interval or no button press
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) MainViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    // call swipe refresh false if adapter has data inflated
                                    swipeRefreshLayout.setRefreshing(false);
                                    // A fixed height replaces the list's layout params, so the
                                    // RecyclerView is sized to fit every row.
                                    mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            dpf));

                                }
                            });
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("ErrorHandler", "Couldn't get any data from the url");
                }

                // Runs whether or not parsing succeeded, so the loading dialog always closes once
                // a response arrives.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                Log.e("Error =-=-= ", error.toString());

                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }

        );
        // Runs right after the request is queued, so the spinner stops before the response
        // arrives; the UI runnable stops it again later.
        swipeRefreshLayout.setRefreshing(false);
    }



    /*
        * Check the Google Play Services availability
        * $ return boolean result.
        * */
    private boolean checkPlayServices() {
        // A user-resolvable problem shows Play Services' own error dialog; any other failure
        // finishes the activity. Both cases return false.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // PLAY_SERVICES_RESOLUTION_REQUEST is the request code the dialog reports back
                // with if it starts a resolution activity.
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("TAG", "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /*
    * Unregister the registration receiver
    * */
    @Override

    protected void onPause() {
        // Unregistering on every pause stops the receiver from getting token broadcasts while the
        // screen is not in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /* Menu bar for the Activity*/
    @Override
    // create main menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The share item's tap is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }


    /*
    * * Handling the menu select function*
    *
    *
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the share item is handled here; every item, including share, still goes to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.share:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Shares a fixed redirect address through the system chooser; any failure to
                    // start it is ignored.
                    String shareBody = "http://www.fertilitydrugcalculator.com/app_redirect";
                    String shareSub = "FDC";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
    *
    *   Recycler Adapter Delegate Method>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> *
    * */


    @Override
    public void didTapOnAdapter(JSONObject recyclerData) {

    }

    /**
     * Shows a non-cancelable list of types for one drug row. On a pick, the row button's text is
     * updated and the choice is stored in innerObject. objectData is updated the same way as in
     * didTextChanged, using the qty value passed in when the dialog opened.
     */
    @Override
    public void didSelectOnBtnType(final String[] types, final TextView btnSelectType, final Integer position, final Integer flag, final String name, final String qty, final JSONObject innerObject, final String typeTitle) {


        Log.d("TAG", innerObject.toString());

            /*
        * Dialog/options Box for selecting the type
        * */


        AlertDialog.Builder builder = new AlertDialog.Builder(MainViewActivity.this);
        builder.setCancelable(false);
        builder.setTitle(typeTitle);
        builder.setItems(types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("TEST", types[which]);
                btnSelectType.setText(types[which]);
                strQty = qty;
                strType = types[which];
                strName = name;

                try {
                    // Keyed as "type " plus the row position, so position 3 writes "type 3" and
                    // overwrites any earlier pick for that row.
                    innerObject.put("type" + " " + String.valueOf(position), types[which]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or 0 quantity removes the drug's entry, so a type picked before any
                // quantity is not sent.
                if (qty.length() <= 0 || qty.equals("0")) {
                    if (objectData != null) {
                        objectData.remove(strName + "_");
                    }
                } else {
                    try {
                        if (objectData == null) {
                            objectData = new JSONObject();

                        }
                        // Stores one entry per drug name, replacing earlier ones: name "x", type
                        // "Vial", qty "2" gives "x_" → "Vial_qty=2".
                        objectData.put(strName + "_", strType + "_qty=" + strQty);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        final AlertDialog alert = builder.create();
        ListView listView = alert.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.separator))); // set color
            listView.setDividerHeight(2); // set height
        }

        // Because builder.setCancelable(false) blocks the usual back dismissal, back is handled
        // here and closes the dialog on key release.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        alert.dismiss();
                }
                // Returning false lets the key keep its default handling after the dismiss.
                return false;
            }
        });
        alert.show();
    }

    /**
     * Shows a non-cancelable state list. The chosen state is written to the "selectedState"
     * preference with commit before the button text changes. A later launch reads that value back
     * in onCreate.
     */
    @Override
    public void didSelectState(final String[] stateArray, final AutofitTextView btnSelectType) {


        /*
        * Dialog/options Box for selecting the state
        * */

        AlertDialog.Builder builder = new AlertDialog.Builder(MainViewActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Select State");
        builder.setItems(stateArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strSelectedState = stateArray[which];
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("selectedState", strSelectedState).commit();
                btnSelectType.setText(strSelectedState);
            }
        });

        final AlertDialog alert = builder.create();
        ListView listView = alert.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.separator))); // set color
            listView.setDividerHeight(2); // set height
        }

        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        alert.dismiss();
                }
                return false;
            }
        });
        alert.show();
    }

    /**
     * Sends an "Action" event with the given unit text in both the action name and the custom
     * field.
     */
    void setAnalyticsEvent(final String event) {

        // Build and send anEvent.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("FDC Calc Units " + event)
                .setLabel("FDC Calc Units")
                .set("FDC Calc Units ", event)
                .build());
    }

    /**
     * Percent-encodes every byte that is a control or space (≤ 32), non-ASCII (≥ 127) or one of
     * the listed symbols, as %XX in uppercase hex. For example, "a b" becomes "a%20b", and "é" in
     * UTF-8 (bytes C3 A9) becomes "%C3%A9".
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String str, String encoding) throws UnsupportedEncodingException {

        byte[] bytes = str.getBytes(encoding);
        StringBuilder encoded = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns Java's signed byte into 0–255, so bytes above 127 are escaped instead
            // of becoming negative numbers.
            int ch = bytes[i] & 0x000000FF;
            if (ch <= 32 || ch >= 127 || ch == '"'
                    || ch == '%' || ch == '<' || ch == '>' || ch == ' '
                    || ch == '[' || ch == '\\' || ch == ']' || ch == '^'
                    || ch == '`' || ch == '{' || ch == '|' || ch == '}') {
                encoded.append(String.format("%%%02X", ch));
            } else {
                encoded.append((char) ch);
            }
        }

        return encoded.toString();
    }



    /**
     * Called by the adapter as a quantity changes. An empty string or exactly "0" removes the
     * entry for that name from objectData, and any other value stores "type_qty=qty" under
     * "name_".
     */
    @Override
    public void didTextChanged(String qty, String type, String name) {

        strQty = qty;
        strType = type;
        strName = name;

         /**
         * A quantity of 0 counts as none
         * **/
        if (qty.length() <= 0 || qty.equals("0")) {
            if (objectData != null) {
                objectData.remove(strName + "_");
            }
        } else {
            try {
                if (objectData == null) {
                    objectData = new JSONObject();

                }
                objectData.put(strName + "_", strType + "_qty=" + strQty);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Checks that a network is present, that a quantity was chosen and that a state was picked, in
     * that order. It then builds the form parameters and posts them. If the response lists
     * pharmacies, it opens ResultShowActivity. If the list is empty, it shows the server's alert
     * or a default message.
     */
    @Override
    public void didTapOnCalculate() {

        if (isNetworkAvailable()) {

            // A null or empty objectData, at the start or after a refresh or reset, fails first,
            // even when no state is picked either.
            if (objectData == null || objectData.length() == 0) {

                ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", "Please select a quantity for your medications.");
                validationDialogFragment.setArguments(bundle);
                validationDialogFragment.show(getSupportFragmentManager(), "validation");
            } else if (strSelectedState == null) {
                ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", "Please select a state.");
                validationDialogFragment.setArguments(bundle);
                validationDialogFragment.show(getSupportFragmentManager(), "validation");
            } else {

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MainViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                final Map<String, String> jsonParam = new HashMap<String, String>();
                // Walks every drug entry, sending one analytics event per value and adding it both
                // to jsonParam and to the query string.
                Iterator<?> keys = objectData.keys();
                String queryString = "";
                String deviceToken = "";
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {

                        Object value = objectData.get(key);

                        // Sending Event to the server
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("onSubmit")
                                .setAction("FDC Calculate Button Event with " + value)
                                .setLabel("FDC Calc Units")
                                .build());


                        // Lowercases, replaces spaces with underscores and strips commas, hyphens,
                        // slashes and percent signs: "Vial 10/ml_qty=2" becomes "vial_10ml_qty=2".
                        String formatted = value.toString().replace(" ", "_").toLowerCase().replace(",", "").replace("-", "").replace("/", "").replace("%", "");
                        // Splitting on "=" gives the parameter suffix and the quantity: key "abc_"
                        // with "vial_10ml_qty=2" becomes jsonParam["abc_vial_10ml_qty"] = "2".
                        String[] parts = formatted.split("=");
                        jsonParam.put(key + parts[0], parts[1]);
                        // Each entry adds "key" + "formatted&", e.g. "abc_vial_10ml_qty=2&".
                        queryString += key + "" + String.format("%s&", formatted);

                    } catch (JSONException e) {
                        // Something went wrong!
                    }
                }

                try {
                    urlResult = "https://www.fertilitydrugcalculator.com/v1.0/api.php?";
                    // None of the base address's characters fall in the escaped set, so the
                    // encoded string equals the input.
                    urlResult = stringByAddingPercentEscapesUsingEncoding(urlResult, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TimeZone tz = TimeZone.getDefault();

                // The time zone, state, stored "Token" and a fixed patient flag of "0" are always
                // part of the form, whatever the location lookup returned.
                jsonParam.put("timezone", tz.getID());
                jsonParam.put("state", strSelectedState);
                deviceToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "");
                jsonParam.put("device_token", deviceToken);
                jsonParam.put("patient", "0");
                try {
                    //current location
                    String Ip_based_city = "";
                    String Ip_based_state = "";
                    String Ip_based_zipcode = "";
                    String Ip_based_longitude = "";
                    String Ip_based_latitude = "";
                    // A key the reply lacks, as in a failed lookup's reply, is sent as "", so the
                    // ip_based fields are always sent.
                    if (result != null) {
                        Ip_based_city = (result.has("city") ? result.getString("city") : "");
                        Ip_based_state = (result.has("regionName") ? result.getString("regionName") : "");
                        Ip_based_zipcode = (result.has("zip") ? result.getString("zip") : "");
                        Ip_based_longitude = (result.has("lon") ? result.getString("lon") : "");
                        Ip_based_latitude = (result.has("lat") ? result.getString("lat") : "");
                    }
                    jsonParam.put("ip_based_city", Ip_based_city);
                    jsonParam.put("ip_based_state", Ip_based_state);
                    jsonParam.put("ip_based_zipcode", Ip_based_zipcode);
                    jsonParam.put("ip_based_longitude", Ip_based_longitude);
                    jsonParam.put("ip_based_latitude", Ip_based_latitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Adds the patient, timezone and state pairs after the drug pairs; the result only
                // extends urlResult, which is passed nowhere below.
                String finalqueryString = queryString + "&patient=" + "0" + "&timezone=" + tz.getID() + "&State=" + strSelectedState;
                urlResult += finalqueryString;
                Log.d("queryString", jsonParam.toString());

                RequestQueue queue = FDCWebService.getQueue(MainViewActivity.this);

                // The POST sends jsonParam as its parameters through FDCWebService; the response
                // handler below decides between opening results and showing a message.
                FDCWebService request = new FDCWebService(Request.Method.POST, "https://www.fertilitydrugcalculator.com/v1.0/api.php?", jsonParam, new FDCWebServiceListener() {

                    @Override
                    public void didGetResponse(String jsonResponse) {
                        // A fresh list each time, so results from an earlier calculate never mix
                        // with this one.
                        resultList = new ArrayList<String>();
                        String Alerts = null;
                        if (jsonResponse != null && !jsonResponse.equals("")) {
                            try {
                                JSONObject jsonObj = new JSONObject(jsonResponse);

                                // Getting JSON Array node
                                JSONArray result = jsonObj.getJSONArray(TAG_PHARMACY);
                                // An "alert" string is read only when present and is shown only if
                                // the pharmacy list comes back empty.
                                if (jsonObj.has("alert"))
                                    Alerts = jsonObj.getString("alert");
                                Log.d("Alerts ", String.valueOf(Alerts));
                                for (int i = 0; i < result.length(); i++) {

                                    JSONObject c = result.getJSONObject(i);
                                    String jsonObject = c.toString();
                                    resultList.add(jsonObject);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ErrorHandler", "Couldn't get any data from the url");
                        }


                        // The form parameters and the pharmacy strings are wrapped separately and
                        // sent as the "resultUrl" and "resultList" extras.
                        urlResults = new ResultList(jsonParam);
                        listData = new ResultList(resultList);
                        if (resultList != null) {
                            if (resultList.size() != 0) {
                                Intent i = new Intent(MainViewActivity.this, ResultShowActivity.class);
                                i.putExtra("resultList", listData);
                                i.putExtra("resultUrl", urlResults);
                                startActivity(i);
                            } else {
                                // With no pharmacies and no alert, a generic "try again later"
                                // message is shown; this also covers an empty or unparseable
                                // response.
                                if (Alerts == null) {
                                    ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", "We are currently updating our system.  Please try again later.");
                                    validationDialogFragment.setArguments(bundle);
                                    validationDialogFragment.show(getSupportFragmentManager(), "validation");
                                } else {
                                    ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", Alerts);
                                    validationDialogFragment.setArguments(bundle);
                                    validationDialogFragment.show(getSupportFragmentManager(), "validation");
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request gets the same message as an empty answer.
                        ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "We are currently updating our system.  Please try again later.");
                        validationDialogFragment.setArguments(bundle);
                        validationDialogFragment.show(getSupportFragmentManager(), "validation");
                    }
                });
                queue.add(request);
            }

        } else {
            // Offline calculate only stops the refresh spinner and shows a dialog; nothing is
            // sent.
            swipeRefreshLayout.setRefreshing(false);
            ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", "No Internet Connection");
            validationDialogFragment.setArguments(bundle);
            validationDialogFragment.show(getSupportFragmentManager(), "validation");
        }

    }

    /**
     * Sets isReset, clears positions, drops objectData and reloads. Until a new quantity is
     * entered, calculate asks for quantities again.
     */
    @Override
    public void didTapOnReset() {
        isReset = true;
        positions.clear();
        objectData = null;
        getData();
    }

    @Override
    public void didTapOnLink() {
        // Opens the site over http in whatever app handles VIEW for that address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://fertilitydrugcalculator.com")));
    }

    /*
    *
    * Network Alert dialog
    * */
    // Check Network connectivity /info
    private boolean isNetworkAvailable() {
        // Reports connected only when an active network exists and is connected; a present but
        // disconnected network counts as offline.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * After an outdated version has been found, each resume shows the update prompt straight away;
     * otherwise it checks the store again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        if (isOldVersion)
            showUpdateDialog();
        else
            new GetLatestVersion().execute();
    }

    /**
     * The positive button opens the store listing for this package. Pressing back on key release
     * finishes the activity, so the screen cannot be used without updating.
     */
    private void showUpdateDialog() {
        android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(this);
        alertbox.setTitle("FDC");
        alertbox.setMessage("For the accurate and most up to date pricing and information please update you app.");
        alertbox.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            // open the store page when the button is clicked
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: scheme needs a store app; if none handles it, the same listing
                    // opens through https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        finish();
                }
                return false;
            }
        });
        alertbox.show();
    }


    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        return false;
    }


    /**
     * Reads the store listing page in the background and compares its version text with
     * currentVersion. Any failure leaves latestVersion null, which skips the comparison.
     */
    private class GetLatestVersion extends AsyncTask<Void, Void, Void> {

        String latestVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //It retrieves the latest version by scraping the content of current version from play store at runtime
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.garvavan.fdccalc").timeout(3000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
                Log.d("Latest Version ", latestVersion);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("sdcard-err2:", (e.getMessage() == null) ? "SD Card failed" : e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the fetch, so it may dismiss the progress dialog and
            // show the update prompt directly.
            if (latestVersion != null) {
                String currentVersion = "";
                try {
                    currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Log.d("Current Version", currentVersion);
                Log.d("Latest Version ", latestVersion);
                Version currentV = new Version(currentVersion);
                Version latestV = new Version(latestVersion);
                // Only a compareTo result of exactly -1, current older than latest, sets
                // isOldVersion and shows the prompt; the loading dialog is closed first so the
                // prompt is visible.
                if (currentV.compareTo(latestV) == -1) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    isOldVersion = true;
                    showUpdateDialog();
                }else if(!currentV.equals(latestV)) {
                    Log.d("TAG", "Testing -=-=-=-=-=-=-=-=-=-=");
                }
            }
        }
    }

}

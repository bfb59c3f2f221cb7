/*
 * Lets the user pick a discount program tier, then posts a price query to the server and opens a
 * result screen with the pharmacy entries it returns. The query is built from the intent's state
 * and drug array, an optional promo code, the device token and an IP-based location. onCreate
 * starts the location lookup, reads the intent extras and wires each button either to a popup or
 * straight to loadPriceList. The popups and buttons only set the shared promoCode field and then
 * call loadPriceList, which reads result, array and selectedState as onCreate and loadLocation
 * left them. Answers arrive in Volley callbacks, and the success path hands both the sent
 * parameters and the parsed list to ResultShowActivity.
 */
package com.garvavan.fdccalc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends AppCompatActivity {

    @BindView(R.id.btn1Discount)
    Button btn1Discount;
    @BindView(R.id.btn2Discount)
    Button btn2Discount;
    @BindView(R.id.btn3Discount)
    Button btn3Discount;
    @BindView(R.id.btn4Discount)
    Button btn4Discount;

    /**
     * Both are set only in the success callback, where they wrap the result list and the sent
     * parameters as extras for the next screen.
     */
    ResultList listData;
    ResultList urlResults;
    ProgressDialog pDialog;

    /**
     * Set by every button or popup path just before loadPriceList runs; an empty value means no
     * promo_code parameter is sent.
     */
    String promoCode;
    String selectedState = "";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds the parsed reply of loadLocation; it stays null until that request answers, or for
     * good if the request fails or the reply is not valid JSON, and then the location parameters
     * go out empty.
     */
    JSONObject result;//for location
    /**
     * Parsed from the "array" extra in onCreate; it stays null when that extra is missing or is
     * not a valid JSON array.
     */
    JSONArray array = null;
    /**
     * Rebuilt from scratch for every server response, so entries from an earlier query never carry
     * over.
     */
    ArrayList<String> resultList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);

        // The location request starts first so it has time to answer before the user picks a
        // discount, but it runs asynchronously and may still be pending when loadPriceList reads
        // result.
        loadLocation();

        // The state is used unchecked; if the extra is absent it is null and is sent to the server
        // as that value.
        selectedState = getIntent().getStringExtra(Constants.TAG_STATE);
        String arrayString = getIntent().getStringExtra("array");

        // A parse failure is only logged and leaves array null.
        try {
            array = new JSONArray(arrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The toolbar's back arrow simply finishes this activity, returning to the previous
        // screen.
        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        btn1Discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscount1Popup();
            }
        });
        btn2Discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscount2Popup();
            }
        });
        // This program has a single fixed promo code, so the query is sent at once with no popup.
        btn3Discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCode = "military";
                loadPriceList();
            }
        });
        // Clears any earlier promo code before asking; Yes opens the contact form without sending
        // a query, and No sends the query with no promo code.
        btn4Discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCode = "";
                askToLearnMore();
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user must answer Yes or No to leave it.
     */
    void askToLearnMore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DiscountActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Would you like more information on discount programs?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(DiscountActivity.this, ContactUsActivity.class);
                startActivity(i);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadPriceList();
            }
        });
        AlertDialog alert = builder.create();
        // This dialog has no item list, so the null check lets it skip the divider styling that
        // the item popups use.
        ListView listView = alert.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.separator)));
            listView.setDividerHeight(2);
        }
        alert.show();
    }


    /**
     * The item index picks the promo code; tapping "50%" gives which = 1 and promoCode "cc50". The
     * last item clears the code, and every choice then sends the query.
     */
    void showDiscount1Popup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DiscountActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Compassionate Care Program by EMD Serono");
        CharSequence arr[] = new CharSequence[]{"25%", "50%", "75%", "None of above"};
        // Choosing an item closes the dialog, and because it cannot be cancelled, the only way out
        // is to pick one, which always triggers a query.
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        promoCode = "cc25";
                        loadPriceList();
                        break;
                    case 1:
                        promoCode = "cc50";
                        loadPriceList();
                        break;
                    case 2:
                        promoCode = "cc75";
                        loadPriceList();
                        break;
                    case 3:
                        promoCode = "";
                        loadPriceList();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        ListView listView = alert.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.separator)));
            listView.setDividerHeight(2);
        }
        alert.show();
    }

    /**
     * Same pattern as the first popup, but with five items: indices 0 to 3 map to fs5, fs25, fs50
     * and fs75, and index 4 clears the code.
     */
    void showDiscount2Popup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DiscountActivity.this);
        builder.setCancelable(false);
        builder.setTitle("ReUnite Assist Program");
        CharSequence arr[] = new CharSequence[]{"5%", "25%", "50%", "75%", "None of above"};
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        promoCode = "fs5";
                        loadPriceList();
                        break;
                    case 1:
                        promoCode = "fs25";
                        loadPriceList();
                        break;
                    case 2:
                        promoCode = "fs50";
                        loadPriceList();
                        break;
                    case 3:
                        promoCode = "fs75";
                        loadPriceList();
                        break;
                    case 4:
                        promoCode = "";
                        loadPriceList();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        ListView listView = alert.getListView();
        if (listView != null) {
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.separator)));
            listView.setDividerHeight(2);
        }
        alert.show();
    }

    /**
     * When offline, shows a message and sends nothing. Otherwise it shows a blocking progress
     * dialog, hides the keyboard, collects all parameters into jsonParam and posts them. The
     * progress dialog is dismissed in both the success and the error callback.
     */
    void loadPriceList() {
        if (!isNetworkAvailable()) {
            ValidationDialogFragment dialog = new ValidationDialogFragment();
            Bundle b = new Bundle();
            b.putString("message", "No Internet Connection");
            dialog.setArguments(b);
            dialog.show(getSupportFragmentManager(), "validation");
        } else {
            pDialog = new ProgressDialog(DiscountActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Uses the focused view's window token to close the soft keyboard; if nothing has
            // focus, this step is skipped.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // This plain address is the fallback; if the escaping call throws, the unescaped URL
            // is used as is.
            String url = "https://www.calc-service.example/v1.0/api.php?";
            try {
                url = stringByAddingPercentEscapesUsingEncoding("https://www.calc-service.example/v1.0/api.php?", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Declared final because the response listener captures it and forwards it to the
            // result screen.
            final Map<String, String> jsonParam = new HashMap<String, String>();
            jsonParam.put("timezone", TimeZone.getDefault().getID());
            jsonParam.put(Constants.TAG_STATE, selectedState);
            jsonParam.put("patient", "1");
            // Reads the token saved under "Token" in the default shared preferences, falling back
            // to an empty string if none was stored.
            jsonParam.put("device_token", PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", ""));


            try {
                // Empty defaults mean the five ip_based keys are still sent when result is null or
                // lacks a key, unless a getString call throws first.
                String city = "", state = "", zipcode = "", longitude = "", latitude = "";

                if (result != null) {

                    if (result.has("city")) {
                        city = result.getString("city");
                    }
                    if (result.has("regionName")) {
                        state = result.getString("regionName");
                    }
                    if (result.has("zip")) {
                        zipcode = result.getString("zip");
                    }
                    if (result.has("lon")) {
                        longitude = result.getString("lon");
                    }
                    if (result.has("lat")) {
                        latitude = result.getString("lat");
                    }
                }

                jsonParam.put("ip_based_city", city);
                jsonParam.put("ip_based_state", state);
                jsonParam.put("ip_based_zipcode", zipcode);
                jsonParam.put("ip_based_longitude", longitude);
                jsonParam.put("ip_based_latitude", latitude);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            String value;
            // Each element is expected to be an object whose keys map to objects carrying a
            // "value" string. A JSONException skips the rest of that element's keys, and the loop
            // moves on to the next element.
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    Iterator iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        JSONObject subObject = (JSONObject) object.get(key);
                        value = subObject.getString("value");
                        // Lowercases the key, turns spaces into underscores and removes commas,
                        // hyphens, slashes and percent signs; for example, "Dose Per Day, mg"
                        // becomes "dose_per_day_mg". A key that normalizes to a name already in
                        // the map replaces that earlier value.
                        jsonParam.put(key.replace(" ", "_").toLowerCase().replace(",", "").replace("-", "").replace("/", "").replace("%", "").toLowerCase(), value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // promoCode is never null here because every caller sets it first; an empty code
            // leaves the promo_code key out.
            if (promoCode.length() > 0) {
                jsonParam.put("promo_code", promoCode);
            }
            Log.d("queryString", jsonParam.toString());

            RequestQueue requestQueue = FDCWebService.getQueue(this);
            // The request goes through FDCWebService's shared queue, with the parameter map as the
            // POST body data.
            FDCWebService postRequest = new FDCWebService(Request.Method.POST, url, jsonParam,

                    new FDCWebServiceListener() {
                        @Override
                        public void didGetResponse(String responseString) {
                            // An empty or null response leaves this list empty, which leads to the
                            // fallback message below.
                            resultList = new ArrayList<String>();

                            String Alert = null;
                            if ((responseString != null) && (!responseString.equals(""))) {
                                try {
                                    JSONObject reader = new JSONObject(responseString);
                                    // If the reply has no pharmacy array, this throws before alert
                                    // is read, so the list stays empty and the default message is
                                    // shown.
                                    JSONArray datas = reader.getJSONArray(Constants.TAG_PHARMACY);

                                    if (reader.has("alert"))
                                        Alert = reader.getString("alert");

                                    Log.d("Alerts ", String.valueOf(Alert));

                                    // Each pharmacy object is stored as its JSON text; if one
                                    // entry fails to parse, the entries added before it are kept.
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject parser = datas.getJSONObject(i);
                                        String result = parser.toString();
                                        resultList.add(result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e("ErrorHandler", "Couldn't get any data from the url");
                            }
                            // The sent parameters are passed along with the results, so the next
                            // screen receives the exact query.
                            urlResults = new ResultList(jsonParam);
                            listData = new ResultList(resultList);

                            // A non-empty list opens the result screen. An empty list shows the
                            // server's alert text if there was one, or else the default message.
                            if (resultList != null) {
                                if (resultList.size() != 0) {
                                    Intent intent = new Intent(DiscountActivity.this, ResultShowActivity.class);
                                    intent.putExtra("resultList", listData);
                                    intent.putExtra("resultUrl", urlResults);
                                    startActivity(intent);
                                } else {
                                    if (Alert == null) {
                                        ValidationDialogFragment dialog = new ValidationDialogFragment();
                                        Bundle b = new Bundle();
                                        b.putString("message", "We are currently updating our system.  Please try again later.");
                                        dialog.setArguments(b);
                                        dialog.show(getSupportFragmentManager(), "validation");
                                    } else {
                                        ValidationDialogFragment dialog = new ValidationDialogFragment();
                                        Bundle b = new Bundle();
                                        b.putString("message", Alert);
                                        dialog.setArguments(b);
                                        dialog.show(getSupportFragmentManager(), "validation");
                                    }
                                }
                            }
                            // Dismissed only after the outcome has been handled, so the progress
                            // dialog covers the whole response handling.
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog is closed first, so the message dialog does not sit
                    // behind it.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // A failed request gets the same message as an empty answer.
                    ValidationDialogFragment dialog = new ValidationDialogFragment();
                    Bundle b = new Bundle();
                    b.putString("message", "We are currently updating our system.  Please try again later.");
                    dialog.setArguments(b);
                    dialog.show(getSupportFragmentManager(), "validation");
                }
            });
            requestQueue.add(postRequest);
        }
    }

    /**
     * Counts as online only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Encodes str to bytes in the given charset. Bytes from 33 to 126 are kept as characters
     * unless they appear in the switch list, and every other byte is written as a percent sign
     * plus two uppercase hex digits. The builder starts with one slot per byte and grows as
     * escapes are added.
     */
    public static  String stringByAddingPercentEscapesUsingEncoding(String str, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes(encoding);
        StringBuilder encodedStringBuilder = new StringBuilder(bytes.length);

        for (int byteValueI : bytes) {
            int byteValue = byteValueI;
            // Java bytes are signed, so adding 256 maps them to the 0 to 255 range; for example,
            // -61 becomes 195 and is written as %C3.
            if (byteValue < 0)
                byteValue = 256 + byteValue;

            // Printable ASCII is kept as is, except characters that must be escaped
            if (byteValue > 32 && byteValue < 127) {
                switch (byteValue) {
                    case 34:
                    case 37:
                    case 60:
                    case 62:
                    case 32:
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 96:
                    case 123:
                    case 124:
                    case 125:
                        encodedStringBuilder.append(String.format("%%%02X", byteValue));
                        break;
                    default:
                        encodedStringBuilder.append((char) byteValue);
                }
            } else {
                encodedStringBuilder.append(String.format("%%%02X", byteValue));
            }
        }
        return encodedStringBuilder.toString();
    }

    /**
     * Sends a GET with no parameters and keeps the parsed JSON reply in result for loadPriceList
     * to read. Errors are ignored, so result simply stays null.
     */
    public void loadLocation() {
        String url = "http://ip-api.com/json";
        RequestQueue requestQueue = FDCWebService.getQueue(DiscountActivity.this);
        FDCWebService postRequest = new FDCWebService(Request.Method.GET, url, null,
                new FDCWebServiceListener() {
                    @Override
                    public void didGetResponse(String responseString) {
                        Log.d("TAG", responseString);
                        try {
                            // result is assigned before the city lookup, so a reply without "city"
                            // still keeps the parsed object; the exception thrown by that lookup
                            // is swallowed.
                            result = new JSONObject(responseString);
                            Log.d("SC", result.getString("city"));
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(postRequest);
    }
}

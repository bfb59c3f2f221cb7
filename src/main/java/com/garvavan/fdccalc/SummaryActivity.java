/*
 * Shows the drug quantities picked on an earlier screen, lets the user adjust them, then leads
 * through two yes/no dialogs to one of three next steps. onCreate parses the "jsonArray" extra
 * into array and builds one block per entry, with a number picker for each drug. It also fills
 * queryString, and picker edits are written back into the same JSON objects. Confirm runs
 * askForDiscountQualified, which either opens the discount screen or moves on to askToLearnMore,
 * whose No answer calls loadPriceList. loadPriceList posts the quantities, state, device token and
 * IP-based location, which loadLocation fetched into result earlier. It then opens the results
 * screen or shows a message.
 */
package com.garvavan.fdccalc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polak.clicknumberpicker.ClickNumberPickerListener;
import pl.polak.clicknumberpicker.ClickNumberPickerView;
import pl.polak.clicknumberpicker.PickerClickType;

/**
 * Views are bound in onCreate; the other fields carry state between onCreate, the dialog handlers
 * and the network callbacks.
 */
@SuppressLint("SetTextI18n")
public class SummaryActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.dynamic)
    LinearLayout dynamicLayout;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    /**
     * Parsed from the "jsonArray" extra. Each element is an object whose values are objects with
     * "drug", "value" and "name" fields, and the number pickers edit those objects in place.
     */
    JSONArray array = null;
    /**
     * Built once in onCreate as key=value& pairs with the starting quantities; loadPriceList
     * rewrites it in place, so a later contact request gets the normalized form.
     */
    String queryString = "";
    /**
     * IP-based location answer from loadLocation; stays null until that request succeeds, and
     * loadPriceList then sends empty location fields.
     */
    JSONObject result;
    /**
     * From the "state" extra; shown in the shipping line and sent with both the discount screen
     * and the price request.
     */
    String selectedState = "";

    /**
     * Pharmacy entries of the last price answer, each kept as a JSON string.
     */
    ArrayList<String> resultList;
    /**
     * These two wrap the posted parameters and the pharmacy list for passing to
     * ResultShowActivity.
     */
    ResultList urlResults;
    ResultList listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        // Must run right after setContentView so the bound fields are set before txtTitle and
        // toolbar are used below.
        ButterKnife.bind(SummaryActivity.this);
        // Loaded once and reused for every title, cell and the shipping line.
        Typeface myfont=Typeface.createFromAsset(getAssets(),"fonts/Raleway-Medium.ttf");
        txtTitle.setTypeface(myfont,Typeface.BOLD);

        // Started early because the request is asynchronous; its answer is read only later by
        // loadPriceList, if it has arrived by then.
        loadLocation();
        if (toolbar != null) {
            toolbar.setNavigationIcon(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("Summary");
            // The back arrow closes this screen without setting a result, unlike Start Over.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        RelativeLayout mRelativeLayout;
        LinearLayout layout;
        String jsonArraystring = getIntent().getStringExtra("jsonArray");
        selectedState = getIntent().getStringExtra("state");
        // Both buttons are wired before the data is parsed, so they still respond if parsing fails
        // below.
        try {
            Button confirmButton  = findViewById(R.id.btnConfirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG","Confirm");
                    askForDiscountQualified();
                }
            });
            Button btnStartOver  = findViewById(R.id.btnStartOver);
            btnStartOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG","btnStaerOver");
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SummaryActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Start Over?");
                    alertDialog.setMessage("Are you sure you want start over?");
                    // Yes returns RESULT_OK with "value" = "1" to the caller; No only closes the
                    // dialog.
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentBack = new Intent();
                            intentBack.putExtra("value","1");
                            setResult(RESULT_OK,intentBack);
                            finish();
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.create().show();
                }
            });

            // Any exception from here on, such as bad JSON, a value that is not an object or an
            // empty name, is caught below and stops building the remaining blocks and the shipping
            // line.
            array = new JSONArray(jsonArraystring);
            // Removes whatever the container already held, so only the blocks built here are
            // shown.
            dynamicLayout.removeAllViews();
            dynamicLayout.setOrientation(LinearLayout.VERTICAL);
            for(int i = 0; i<array.length(); i++){
                JSONObject obj = array.getJSONObject(i);
                Log.d("TAG",obj.toString());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0, 0, 0);

                // One block per array element: a title, a vertical list of drug cells below it,
                // and a one-pixel divider below the list.
                mRelativeLayout = new RelativeLayout(this);
                mRelativeLayout.setId(i);
                mRelativeLayout.setPadding(16,10,16,0);
                mRelativeLayout.setLayoutParams(params);

                final TextView txt = new TextView(this);

                txt.setTextColor(getResources().getColor(R.color.background));
                txt.setTypeface(myfont, Typeface.BOLD);
                txt.setTextSize(15);
                // The ids give the BELOW rules their targets: the title gets i + 1 and the cell
                // list i + 1000, so for i = 2 the list sits below view 3 and the divider below
                // view 1002.
                txt.setId(i + 1);
                mRelativeLayout.addView(txt);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.BELOW, txt.getId());
                params2.setMargins(0,5,0, 10);

                layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setId(i + 1000);
                layout.setLayoutParams(params2);
                layout.setPadding(0,10,0,0);
                // Every key of the element becomes one cell; the title is overwritten with each
                // value's name, so the last key's name is the one shown.
                Iterator<String> keys = obj.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    // Final so that the picker listener below edits this same object inside array.
                    final JSONObject value = (JSONObject) obj.get(key);
                    View inflatedLayout= View.inflate(this, R.layout.summary_cell, null);
                    TextView drugName = inflatedLayout.findViewById(R.id.txtDrug);
                    // The ": " suffix keeps the string non-empty, so substring(0, 1) works even
                    // for an empty drug name.
                    String rawString = value.getString("drug")+": ";
                    // Example: drug "hcg 5000IU" gives "hcg 5000IU: ", then "Hcg 5000IU: " once
                    // the first letter is capitalized, then "hCG 5,000IU: " after the
                    // replacements, which are case-sensitive and include their trailing space or
                    // colon.
                    String cap = rawString.substring(0, 1).toUpperCase() + rawString.substring(1);
                    cap = cap.replace("Pio ","PIO ").replace("Mcg ","mcg ").replace("Iu ", "IU ").replace("Mg ","mg ").replace("iu:","IU:").replace("Mdv:","MDV:").replace("5000IU","5,000IU").replace("10000IU","10,000IU").replace("Hcg","hCG");
                    drugName.setTypeface(myfont);

                    drugName.setText(cap);
                    TextView qtytxt = inflatedLayout.findViewById(R.id.txtQty);
                    qtytxt.setTypeface(myfont);

                    ClickNumberPickerView clickNumberPickerView = inflatedLayout.findViewById(R.id.numberPicker);
                    // The starting quantity must be an integer string; "2.5" would throw and end
                    // the build.
                    int val = Integer.parseInt(value.getString("value"));
                    clickNumberPickerView.setPickerValue(val);

                    layout.addView(inflatedLayout);
                    clickNumberPickerView.setClickNumberPickerListener(new ClickNumberPickerListener() {
                        @Override
                        public void onValueChange(float previousValue, float currentValue,
                                                  PickerClickType pickerClickType) {
                            try {
                                // Stores the picker's float in the shared object, so after a
                                // change from 2 to 3, getString("value") returns "3.0"; array sees
                                // the change, while queryString keeps the starting value.
                                value.put("value",currentValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    StringBuilder strb = new StringBuilder(value.getString("name"));
                    // An empty name throws here.
                    strb.setCharAt(0, Character.toUpperCase(strb.charAt(0)));
                    txt.setText( strb.toString() );
                    // Pairs use the raw key, e.g. key "A b" with value 2 adds "A b=2&"; the
                    // trailing & stays at the end.
                    queryString += key+ "=" + value.getString("value") + "&";
                }
                // Matches only when the last name shown is exactly "Gonal"; the replacement text
                // keeps a trailing space.
                if(txt.getText().toString().equals("Gonal")){
                    txt.setText("Gonal-f ");
                }

                mRelativeLayout.addView(layout);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                params1.height = 1;
                params1.addRule(RelativeLayout.BELOW, layout.getId());
                params1.setMargins(0,20,0,0);
                View lineView = new View(this);
                lineView.setLayoutParams(params1);
                lineView.setBackgroundColor(getResources().getColor(R.color.graytextcolor));
                mRelativeLayout.addView(lineView);
                dynamicLayout.addView(mRelativeLayout);
            }
            // The shipping line follows all blocks with a 30 px top margin; padding and margins
            // here are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,30,0, 0);
            TextView shipTo = new TextView(this);
            shipTo.setTextColor(getResources().getColor(R.color.background));
            shipTo.setTypeface(myfont);
            shipTo.setTextSize(15);
            shipTo.setText("Shipping to "+selectedState);
            shipTo.setPadding(15,0,15,0);
            shipTo.setLayoutParams(params);
            dynamicLayout.addView(shipTo);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * First of two chained questions, with no way to dismiss it without answering. Yes opens
     * DiscountActivity with the current array, including picker edits, and the state. No moves on
     * to askToLearnMore.
     */
    void askForDiscountQualified(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Have you qualified for any discount programs?");
        alertDialog.setMessage("(e.g. ReUnite Assist, Compassionate Care...)");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(SummaryActivity.this, DiscountActivity.class);
                i.putExtra("array", array.toString());
                i.putExtra("state", selectedState);
                startActivity(i);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                askToLearnMore();
            }
        });

        AlertDialog alert = alertDialog.create();

        // Divider styling only applies when the dialog has a list view, so the null case is
        // skipped.
        ListView list = alert.getListView();
        if(list!=null) {
            ColorDrawable categoryDivider = new ColorDrawable(getResources().getColor(R.color.separator));
            list.setDivider(categoryDivider);
            list.setDividerHeight(2);
        }
        alert.show();
    }

    /**
     * Second question. Yes opens ContactUsActivity with queryString and type "patient"; No
     * requests prices through loadPriceList.
     */
    void askToLearnMore(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Would you like more information on discount programs?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(SummaryActivity.this, ContactUsActivity.class);
                i.putExtra("queryString", queryString);
                i.putExtra("type", "patient");
                startActivity(i);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loadPriceList();
            }
        });

        AlertDialog alert = alertDialog.create();

        ListView list = alert.getListView();
        if(list!=null) {
            ColorDrawable categoryDivider = new ColorDrawable(getResources().getColor(R.color.separator));
            list.setDivider(categoryDivider);
            list.setDividerHeight(2);
        }
        alert.show();
    }

    /**
     * Posts the current quantities with state, device token, time zone and IP-based location, then
     * routes the answer. Pharmacies go to ResultShowActivity; an empty list shows the server's
     * alert or a generic message. Without a connection, only the "No Internet Connection" message
     * is shown.
     */
    void loadPriceList(){
        if (isNetworkAvailable()) {
            // Hides the keyboard if any view holds focus.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            final Map<String, String> jsonParam = new HashMap<>();
            // Normalizes in place, e.g. "Gonal-f 300 IU=2&" becomes "gonalf_300_iu=2&"; running it
            // again leaves it unchanged.
            queryString = queryString.replace(" ","_").toLowerCase();
            queryString = queryString.replace(",", "");
            queryString = queryString.replace("-", "");
            queryString = queryString.replace("/", "");
            queryString = queryString.replace("%", "");
            queryString = queryString.toLowerCase();
            String escapedURL = null;
            try {
                escapedURL = "https://www.pricing-service.example/v1.0/api.php?";
                // The fixed base URL holds only plain ASCII and none of the escaped characters, so
                // it comes back unchanged.
                escapedURL = stringByAddingPercentEscapesUsingEncoding("https://www.pricing-service.example/v1.0/api.php?","UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            TimeZone tz = TimeZone.getDefault();
            jsonParam.put("timezone",tz.getID());
            // Device token saved under "Token" in the default preferences; an empty string is sent
            // when none is stored.
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Token", "");
            jsonParam.put("patient","1");
            jsonParam.put("state",selectedState);
            jsonParam.put("device_token",token);

            String city ="";
            String regionName = "";
            String zip ="";
            String lon ="";
            String lat ="";
            try {
                // Each location field falls back to an empty string when loadLocation has not
                // filled result or the answer lacks that key.
                if(result !=null) {

                    city = result.has("city") ? result.getString("city") : "";
                    regionName = result.has("regionName") ? result.getString("regionName") : "";
                    zip = result.has("zip") ? result.getString("zip") : "";
                    lon = result.has("lon") ? result.getString("lon") : "";
                    lat = result.has("lat") ? result.getString("lat") : "";
                }
                jsonParam.put("ip_based_city",city);
                jsonParam.put("ip_based_state",regionName);
                jsonParam.put("ip_based_zipcode",zip);
                jsonParam.put("ip_based_longitude",lon);
                jsonParam.put("ip_based_latitude",lat);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Appended to the url only, so queryString doesn't grow with each request.
            String url = escapedURL+queryString+"&patient=1&timezone="+tz.getID()+"&"+"State="+selectedState;
            // Each drug key is normalized like queryString and mapped to its current value, so
            // picker edits are sent here. Keys that normalize alike overwrite one another in the
            // map, as does a key equal to a fixed field such as "state".
            for(int i = 0; i<array.length(); i++){
                try {
                    JSONObject obj = array.getJSONObject(i);
                    Iterator<String> keys = obj.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        final JSONObject value = (JSONObject) obj.get(key);
                        String keysend = key.replace(" ","_").toLowerCase();
                        keysend = keysend.replace(",", "");
                        keysend = keysend.replace("-", "");
                        keysend = keysend.replace("/", "");
                        keysend = keysend.replace("%", "");
                        keysend = keysend.toLowerCase();
                        jsonParam.put(keysend,value.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            Log.d( "queryString", jsonParam.toString());
            RequestQueue requestQueue = FDCWebService.getQueue(this);

            // Posts jsonParam to the fixed endpoint; the answer goes to didGetResponse, failures
            // to onErrorResponse.
            FDCWebService request = new FDCWebService(Request.Method.POST, "https://www.pricing-service.example/v1.0/api.php?", jsonParam, new FDCWebServiceListener() {

                @Override
                public void didGetResponse(String response) {
                    // Reset for every answer so pharmacies from an earlier request never carry
                    // over.
                    resultList = new ArrayList<>();

                    String alert = null;
                    if(response == null || response.equals("")) {
                        Log.e("ErrorHandler", "Couldn't get any data from the url");

                    }else{

                        try {
                            // A body without a "pharmacy" array throws before "alert" is read,
                            // leaving an empty list and a null alert, which leads to the generic
                            // message.
                            JSONObject resConf = new JSONObject(response);
                            JSONArray jsonArray = resConf.getJSONArray("pharmacy");

                            if(resConf.has("alert")) {
                                alert = resConf.getString("alert");
                            }
                            Log.d("Alerts ", String.valueOf(alert));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String obj = jsonArray.getJSONObject(i).toString();
                                resultList.add(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both wrappers are rebuilt even when the list is empty; only a non-empty list
                    // opens ResultShowActivity.
                    urlResults = new ResultList(jsonParam);
                    listData = new ResultList(resultList);

                    if(resultList != null) {
                        if(resultList.size() != 0){

                            Intent mIntent = new Intent(SummaryActivity.this, ResultShowActivity.class);
                            mIntent.putExtra("resultList", listData);
                            mIntent.putExtra("resultUrl", urlResults);
                            startActivity(mIntent);
                        }else{
                            // With no pharmacies, the server's alert text is shown if there was
                            // one, otherwise the generic retry message.
                            if(alert == null){
                                FragmentManager manager = getSupportFragmentManager();
                                ValidationDialogFragment alertDialog = new ValidationDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "We are currently updating our system.  Please try again later.");
                                alertDialog.setArguments(bundle);
                                alertDialog.show(manager, "validation");
                            }else{

                                FragmentManager manager = getSupportFragmentManager();
                                ValidationDialogFragment alertDialog = new ValidationDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", alert);
                                alertDialog.setArguments(bundle);
                                alertDialog.show(manager, "validation");
                            }
                        }
                    }

                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request gets the same message as an empty answer.
                    ValidationDialogFragment alertDialog = new ValidationDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "We are currently updating our system.  Please try again later.");
                    alertDialog.setArguments(bundle);
                    alertDialog.show(getSupportFragmentManager(), "validation");
                }
            }
            );



            requestQueue.add(request);


        } else {

            FragmentManager manager = getSupportFragmentManager();
            ValidationDialogFragment alertDialog = new ValidationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", "No Internet Connection");
            alertDialog.setArguments(bundle);
            alertDialog.show(manager, "validation");
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        //connected to the internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null &&  activeNetworkInfo.isConnected();
    }

    /**
     * Percent-encodes a string byte by byte in the given charset; an unknown charset name throws
     * UnsupportedEncodingException. For example, "a b" gives "a%20b", and "é" in UTF-8 (bytes C3
     * A9) gives "%C3%A9".
     */
    public static String stringByAddingPercentEscapesUsingEncoding ( String string, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = string.getBytes(encoding);
        StringBuilder out = new StringBuilder(bytes.length);

        for (int b: bytes) {
            // Java bytes are signed, so -61 becomes 0x100 - 61 = 195 (0xC3), keeping every escape
            // at two hex digits.
            b = (b < 0) ? 0x100 + b : b;

            /* Printable ASCII passes through, except the characters listed
             * here; everything else is percent-escaped. */
            if (b > 0x20 && b < 0x7f
                    && b != '"' && b != '%' && b != '<' && b != '>'
                    && b != ' ' && b != '[' && b != '\\' && b != ']'
                    && b != '^' && b != '`' && b != '{' && b != '|' && b != '}') {
                out.append((char) b);
            } else {
                // Two uppercase hex digits follow the %, e.g. byte 0x0A gives "%0A".
                out.append(String.format("%%%02X", b));
            }
        }

        return out.toString();
    }

    /**
     * Asks ip-api.com for the IP-based location and stores the parsed object in result. Parse and
     * network failures are ignored, leaving result as it was.
     */
    public void loadLocation(){
        RequestQueue requestQueue = FDCWebService.getQueue(this);

        FDCWebService request = new FDCWebService(Request.Method.GET, "http://ip-api.com/json", null, new FDCWebServiceListener() {

            @Override
            public void didGetResponse(String response) {
                Log.d("TAG",response);
                try {
                    // result is assigned before the city is logged, so an answer without "city" is
                    // still kept.
                    result = new JSONObject(response);
                    Log.d("SC",result.getString("city"));
                } catch (Exception e) {
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );

        requestQueue.add(request);

    }

}

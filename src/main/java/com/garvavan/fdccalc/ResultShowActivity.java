/*
 * Lists results passed in from the previous screen and lets the user open one of them or resend
 * the request with a promo code. onCreate reads two ResultList extras: "resultList", whose strings
 * are parsed into the JSONObjects a ResultAdapter shows, and "resultUrl", whose parameter map is
 * kept in urlData. A tapped row reaches didTapOnAdapter, which opens ResultActivity with that
 * object and the same urlData. The discount button posts those parameters plus promo_code; a
 * response with "alert" shows a ValidationDialogFragment, and any other response rebuilds the
 * adapter from its pharmacy array.
 */
package com.garvavan.fdccalc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultShowActivity extends AppCompatActivity implements ShareActionProvider.OnShareTargetSelectedListener,ResultAdapter.ResultAdapterListener , ValidationDialogFragment.ValidationDialogFragmentListener {

    private static final String TAG_PHARMACY = "pharmacy";
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    ResultList urlData;

    @BindView(R.id.barLayout)
    AppBarLayout barLayout;
    /**
     * Static, so every instance of this activity shares it; onCreate sets it before the promo
     * dialog's listener can use it.
     */
    public static Tracker mTracker;
    ProgressDialog pDialog;
    /**
     * Parsed rows handed to ResultAdapter; the promo response appends to this same list before a
     * new adapter is built over it.
     */
    ArrayList<JSONObject> resultList;
    private RecyclerView resultRecyclerView;
    private ResultAdapter resultAdapter;
    TextView lblResultNotFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_show);
        ButterKnife.bind(this);
        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("Price List");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String selectedState = preferences.getString("selectedState", null);
              // Holds the one-time notice flag, separate from the default preferences read just
              // above for the selected state.
              SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("test", MODE_PRIVATE);
            Log.d("TAG", String.valueOf(mPrefs.getBoolean("isFirstTimeSubmitted", false)));
            if (mPrefs.getBoolean("isFirstTimeSubmitted", false)) {
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("FDC");
                builder.setMessage("FDC now supports regional pharmacies. You have selected " + selectedState + " as your ship to state. You can select alternate states from the dropdown on the selection screen.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                // The flag is set as soon as the dialog is shown, not when it is dismissed, so the
                // notice appears once even if the user leaves without pressing Ok.
                mPrefs.edit().putBoolean("isFirstTimeSubmitted", true).apply();
            }
            resultRecyclerView = findViewById(R.id.resultRecylerView);

            LinearLayoutManager resultLayoutManager = new LinearLayoutManager(this);

            // Both extras are required: a missing one yields null, and the next dereference
            // throws.
            ResultList pharmacyList = (ResultList) getIntent().getSerializableExtra("resultList");
            final ArrayList<String> pharmacies = pharmacyList.getPharmacies();
        urlData = (ResultList) getIntent().getSerializableExtra("resultUrl");


        // This map is only logged here; the promo dialog fetches it again through urlData.
        final Map<String, String> mapItems = urlData.getUrlData();
            //Instantiate the Tracker
            mTracker = ((FDC) getApplication()).getDefaultTracker();
        Log.d("ResultShowTag",mapItems.toString());
            //Log in Google Analytics
            Log.i("Screen", "FDC Price List");
            mTracker.setScreenName("FDC Price List " );
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            resultList = new ArrayList<>();
            // A string that fails to parse is skipped after logging, so resultList can be shorter
            // than pharmacies.
            for (String str : pharmacies) {
                try {
                    resultList.add(new JSONObject(str));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        final Button btnDiscount = findViewById(R.id.btnDiscount);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userType = sharedPreferences.getString("user_type", "");
        // The match ignores case; a missing user_type reads as "" and keeps the button visible.
        if(userType.equalsIgnoreCase("patient")){
            btnDiscount.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnDiscount.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW,barLayout.getId());
        }

        btnDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(ResultShowActivity.this);
                View promptsView = li.inflate(R.layout.prompts, null);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                        ResultShowActivity.this);

                // set prompts.xml to be the layout file of the alertdialog builder
                alertDialogBuilder.setView(promptsView);

                final EditText txtPromocode = promptsView
                        .findViewById(R.id.edittxtpc1);

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Submit",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // send the entered promo code with the original request data
                                        RequestQueue requestQueue = FDCWebService.getQueue(ResultShowActivity.this);

                                        // getUrlData returns the map held by urlData itself, so
                                        // the put below writes promo_code into it. The code then
                                        // also travels with urlData to ResultActivity and stays in
                                        // later submissions from this screen, and a second
                                        // submission overwrites the previous code.
                                        Map<String, String> mapItems = urlData.getUrlData();
                                        String prCode = txtPromocode.getText().toString();

                                        mapItems.put("promo_code", prCode);
                                        // The entered code goes into the analytics event action,
                                        // so each distinct code produces its own action text.
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("onPromoCode")
                                                .setAction("Promo Code " + prCode)
                                                .setLabel("FDC Calc Promo Code")
                                                .build());

                                        FDCWebService fdcWebService = new FDCWebService(Request.Method.POST, "https://www.calc-service.example/v1.0/api.php?", mapItems, new FDCWebServiceListener() {
                                            @Override
                                            public void didGetResponse(String response) {
                                                Log.d("TAG",response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // An "alert" key takes precedence over any pharmacy
                                                    // data; this activity implements the dialog's
                                                    // listener, and its didTapOnOkButton finishes the
                                                    // screen.
                                                    if(jsonObject.has("alert")){
                                                        ValidationDialogFragment dialogFragment = new ValidationDialogFragment();
                                                        Bundle args = new Bundle();
                                                        args.putString("message",jsonObject.getString("alert"));
                                                        dialogFragment.setArguments(args);
                                                        dialogFragment.show(getSupportFragmentManager(),"validation");

                                                    }else {
                                                        // The label changes only on a response without an
                                                        // alert, not on an alert or a network error.
                                                        btnDiscount.setText("Promo Code Applied");
                                                        JSONArray jsonArray = jsonObject.getJSONArray(TAG_PHARMACY);
                                                        // The list starts as jsonArray.length() nulls so
                                                        // that each index can be set in order; three
                                                        // pharmacies give three slots, filled 0 to 2. Each
                                                        // object is turned into text here and parsed back
                                                        // below.
                                                        ArrayList<String> results = new ArrayList<String>(Arrays.asList(new String[jsonArray.length()]));
                                                        for (int i= 0;i<jsonArray.length();i++){
                                                            results.set(i,jsonArray.getJSONObject(i).toString());
                                                        }
                                                        resultAdapter.clearData();
                                                        for (String str : results) {
                                                            try {
                                                                resultList.add(new JSONObject(str));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                        // A new adapter is built over resultList, and this
                                                        // activity is set again as its listener, so taps on
                                                        // the new rows still reach didTapOnAdapter.
                                                        resultAdapter = new ResultAdapter(ResultShowActivity.this,resultList);
                                                        resultRecyclerView.setAdapter(resultAdapter);
                                                        resultAdapter.listener = ResultShowActivity.this;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                    }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("TAG",String.valueOf(error));
                                                // the code was not applied: say so, and keep the list
                                                new AlertDialog.Builder(ResultShowActivity.this).setTitle("FDC")
                                                        .setMessage("We are currently updating our system.  Please try again later.")
                                                        .setPositiveButton("Ok", null).show();
                                            }
                                        });

                                        requestQueue.add(fdcWebService);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                // The dialog has a custom view and no list items, so getListView can return null;
                // the divider styling runs only when a list exists.
                ListView listView = alertDialog.getListView();
                if(listView != null) {
                    listView.setDivider(new ColorDrawable(getResources().getColor(R.color.separator)));
                    listView.setDividerHeight(2);
                }
                // show it
                alertDialog.show();


            }
        });
        Log.d("Object",String.valueOf(pharmacies));
        // The first adapter is attached here; resultAdapter is the field that a successful promo
        // response later replaces.
        resultRecyclerView.setLayoutManager(resultLayoutManager);

        resultAdapter = new ResultAdapter(this, resultList);
        resultAdapter.listener = this;

        resultRecyclerView.setAdapter(resultAdapter);




    }

    /**
     * Builds the plain-text share intent from the share_link string; onCreateOptionsMenu attaches
     * it to the share action.
     */
    public Intent doShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_link));
        return shareIntent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem action_item = menu.findItem(R.id.share);
        ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(action_item);
        // The menu must hold a share item backed by a ShareActionProvider; otherwise the provider
        // is null and this call throws.
        mShareActionProvider.setOnShareTargetSelectedListener(ResultShowActivity.this);
        // Attach an intent to this ShareActionProvider.
        mShareActionProvider.setShareIntent(doShare());
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Percent-encodes a string byte by byte in the given encoding. Java bytes are signed, so a
     * negative byte gains 256 to fall in 0-255. Printable ASCII from 0x21 to 0x7E is kept except
     * for the listed characters; every other byte becomes % followed by two uppercase hex digits.
     * With UTF-8, "a b" gives "a%20b", "é" gives "%C3%A9", and "x=1&y" stays unchanged. An unknown
     * encoding name throws UnsupportedEncodingException.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String self, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = self.getBytes(encoding);

        StringBuilder encodedStringBuilder = new StringBuilder(bytes.length);
        for(int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if(b < 0) b += 256;
            if((b > 0x20 && b < 0x7F) && b != '"' && b != '%' && b != '<' && b != '>' && b != ' ' && b != '[' && b != '\\' && b != ']' && b != '^' && b != '`' && b != '{' && b != '|' && b != '}')
                encodedStringBuilder.append((char)b);
            else
                encodedStringBuilder.append(String.format("%%%02X", b));
        }

        return encodedStringBuilder.toString();
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        return false;
    }

    @Override
    public void didTapOnAdapter(JSONObject obj) {
        // The object travels as its JSON text and urlData as a Serializable extra, so any promo
        // code already put into the map goes along.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("resultData", obj.toString());
        intent.putExtra("resultUrl", urlData);
        startActivity(intent);

    }

    @Override
    public void didTapOnOkButton() {
        // Part of the validation dialog's listener interface, so confirming the alert ends this
        // screen.
        finish();
    }
}

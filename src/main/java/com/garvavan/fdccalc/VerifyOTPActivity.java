/*
 * Lets the user enter a verification code for a phone number passed in the starting intent and
 * submits it from the action bar's next item. requestLogin posts the code and number; on a true
 * "status" it saves the number and the intent's otp extra to the "data" preferences and opens
 * MainViewActivity, and otherwise it shows the server's message. resendOTP posts the country,
 * dialing code and number from the same extras to the login endpoint and only logs the reply. Both
 * requests share one progress dialog field, which each listener dismisses.
 */
package com.garvavan.fdccalc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity {
    /**
     * Replaced by each request; because the listeners read the field when they run, they dismiss
     * whichever dialog is current at that time.
     */
    ProgressDialog ringProgressDialog;
    EditText codeEditText;
    String phoneNumber;
    String otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        Button btnResend = findViewById(R.id.btnResendPassword);
        codeEditText = findViewById(R.id.password);
        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras, since getExtras() is used without a null
        // check.
        phoneNumber = extras.getString("phoneNumber");
        otp = extras.getString("otp");

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });


        codeEditText.requestFocus();
        // Focus is taken at once, but the keyboard is requested 500 ms later from a posted task.
        codeEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(codeEditText, 0);
            }
        }, 500);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // The inflated menu supplies the action_next item that submits the code.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Choosing this item is the only way the entered code is submitted.
            case R.id.action_next:
                requestLogin();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    void requestLogin(){
        // Only an empty field is rejected locally; text of any other length is sent to the server
        // as it is.
        if(codeEditText.getText().toString().length() == 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(VerifyOTPActivity.this).create();
            alertDialog.setTitle("FDC");
            alertDialog.setMessage("Enter verification code");
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {
            try {
                ringProgressDialog = new ProgressDialog(this);
                ringProgressDialog.setMessage("Loading...");
                ringProgressDialog.setCancelable(false);
                ringProgressDialog.show();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("otp", codeEditText.getText().toString());
                jsonObject.put("mobile_number", phoneNumber);
                // For a POST, Volley builds the body from getParams, so the JSON travels as the
                // string value of form field "data", not as a JSON body.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.dosing-app.example/v1.0/check_otp.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    ringProgressDialog.dismiss();
                                    Log.d("GetSuccessData", response);
                                    JSONObject responseData = new JSONObject(response);
                                    // A missing "status" key or a reply that is not JSON throws
                                    // into the catch, which only closes the dialog.
                                    if (responseData.getBoolean("status")) {
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("phoneNumber", phoneNumber);
                                        // otp here is the intent extra read in onCreate, not the
                                        // typed code. commit writes synchronously, so the values
                                        // are on disk before MainViewActivity starts.
                                        editor.putString("otp", otp);
                                        editor.commit();
                                        Intent intent = new Intent(VerifyOTPActivity.this, MainViewActivity.class);
                                        VerifyOTPActivity.this.startActivity(intent);
                                    }else {
                                        AlertDialog alertDialog = new AlertDialog.Builder(VerifyOTPActivity.this).create();
                                        alertDialog.setTitle("FDC");
                                        alertDialog.setMessage(responseData.getString("message"));
                                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                } catch (Exception ex) {
                                    ringProgressDialog.dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("RESPONSE", error.toString());
                                ringProgressDialog.dismiss();
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() {
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("data", jsonObject.toString());
                            return params;
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                };
                try {
                    stringRequest.setShouldCache(false);
                    // The first attempt waits 60 s and the single retry waits 60 + 60 × 1.0 = 120
                    // s, so a silent server can keep the dialog up for about three minutes.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                            1,
                            1.0f));
                    stringRequest.setTag("verify");
                    // Sent through the app's one request queue.
                    FDCWebService.getQueue(this).add(stringRequest);
                } catch (Exception ex) {
                    ringProgressDialog.dismiss();
                }
            }catch (Exception ex) {
                ringProgressDialog.dismiss();
            }

        }
    }

    /**
     * Asks the server for a new code using the country, dialing code and phone number from the
     * intent extras, with the same dialog handling as requestLogin.
     */
    void resendOTP() {
        try {
            ringProgressDialog = new ProgressDialog(this);
            ringProgressDialog.setMessage("Loading...");
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
            Bundle extras = getIntent().getExtras();
            // Reads the extras again, which also refreshes phoneNumber from the intent.
            phoneNumber = extras.getString("phoneNumber");
            String country = extras.getString("country");
            String dialingCode = extras.getString("dialing_code");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("country", country);
            jsonObject.put("country_code", dialingCode);
            jsonObject.put("mobile_number", phoneNumber);
            JSONObject json_string = new JSONObject();
            // json_string is only logged; the request body comes from jsonObject through
            // getParams.
            json_string.put("data", jsonObject.toString());
            Log.d("request", json_string.toString());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.dosing-app.example/v1.0/login.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is only parsed and logged, and the finally block closes
                            // the dialog whether or not parsing succeeds.
                            try {
                                JSONObject responseData = new JSONObject(response);
                                Log.d("GetSuccessData", responseData.toString());
                            } catch (Exception ex) {

                            } finally {
                                ringProgressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("RESPONSE", error.toString());
                            ringProgressDialog.dismiss();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("data", jsonObject.toString());
                        return params;
                    } catch (Exception ex) {
                        return null;
                    }
                }
            };
            try {
                stringRequest.setShouldCache(false);
                // Same timeouts as requestLogin: 60 s, then one retry of 120 s.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                        1,
                        1.0f));
                stringRequest.setTag("login");
                FDCWebService.getQueue(this).add(stringRequest);
            } catch (Exception ex) {
                ringProgressDialog.dismiss();
            }
        }catch (Exception ex) {
            ringProgressDialog.dismiss();
        }
    }

}

/*
 * Collects the contact form, checks it and POSTs it through the shared Volley queue. onCreate
 * binds the views and wires the back arrow and the submit button. submit either stops at the first
 * blank field with a ValidationDialogFragment, or builds the form, shows pDialog and queues an
 * FDCWebService request. Whichever callback runs then dismisses pDialog.
 */
package com.garvavan.fdccalc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's name, email, phone and note, together with the extras the screen was started
 * with ("value", or "type" and "queryString"), and shows the server's answer; acknowledging it
 * closes the screen.
 */
public class ContactUsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.txtEmail)
    EditText txtEmail;
    @BindView(R.id.txtPhone)
    EditText txtPhone;
    @BindView(R.id.txtNote)
    EditText txtNote;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("Contact Us");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        // Fields are checked in form order and only the first blank one is reported. Spaces alone
        // count as blank because of trim; for example, a phone of three spaces with the hint Phone
        // gives "Please enter your phone.".
        for (EditText field : new EditText[]{txtName, txtEmail, txtPhone, txtNote}) {
            if (field.getText().toString().trim().length() == 0) {
                ValidationDialogFragment validationDialogFragment = new ValidationDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", "Please enter your " + field.getHint().toString().toLowerCase() + ".");
                validationDialogFragment.setArguments(bundle);
                validationDialogFragment.show(getSupportFragmentManager(), "validation");
                return;
            }
        }

        // Values go out as typed, untrimmed; only the blank check uses trimmed text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", txtName.getText().toString());
        params.put("email", txtEmail.getText().toString());
        params.put("phone", txtPhone.getText().toString());
        params.put("note", txtNote.getText().toString());
        params.put("os", Constants.OS);
        // Each extra is added only when the starting intent carries it, so an absent key is left
        // out of the form rather than sent empty.
        for (String key : new String[]{"value", "type", "queryString"}) {
            String extra = getIntent().getStringExtra(key);
            if (extra != null) {
                params.put(key, extra);
            }
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Not cancelable, so submit cannot be tapped again while the request is out; only the two
        // callbacks below dismiss it.
        pDialog.setCancelable(false);
        pDialog.show();

        FDCWebService request = new FDCWebService(Request.Method.POST, Constants.SERVERURL + "contact_us.php", params, new FDCWebServiceListener() {
            @Override
            public void didGetResponse(String response) {
                pDialog.dismiss();
                // Falls back to the raw body: if the body is not JSON or has no "message" key, the
                // JSONException is caught and the body itself is shown.
                String message = response;
                try {
                    message = new JSONObject(response).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The answer dialog cannot be dismissed by back or an outside tap, so OK is the
                // only way out and it always closes the screen.
                new AlertDialog.Builder(ContactUsActivity.this)
                        .setTitle("FDC")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error shows nothing; the form keeps its text and can be submitted again.
                pDialog.dismiss();
            }
        });
        // getQueue keeps one application-wide queue, and for this POST, getParams turns the params
        // map into the form body.
        FDCWebService.getQueue(this).add(request);
    }
}

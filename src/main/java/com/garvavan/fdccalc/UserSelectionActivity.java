/*
 * Shows the start screen where the user picks the patient or provider path or asks for help, and
 * starts background work on launch. That work is a Play services check that gates a registration
 * service, a download of patient data into internal storage, and a fetch of an update manifest.
 * The manifest's "update" array is kept in versionObject. downloadUpdate checks it as soon as it
 * arrives and onResume checks it again on later resumes, in both cases showing a non-cancelable
 * dialog that leads to the store listing when the listed version is higher than the installed one.
 * Choosing a user type also records it under "user_type" in default shared preferences.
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
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.garvavan.fdccalc.storage.Storage;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSelectionActivity extends AppCompatActivity {

        @BindView(R.id.btnPatient)
        Button btnPatient;
        @BindView(R.id.btnProvider)
        Button btnProvider;
        @BindView(R.id.lblTitle)
        TextView lblTitle;
        @BindView(R.id.lblSelectUser)
        TextView lblSelectUser;
        @BindView(R.id.btnNeedHelp)
        Button btnNeedHelp;

        /**
         * Only logs whether the "sentTokenToServer" flag in default shared preferences is true
         * when a broadcast arrives.
         */
        private BroadcastReceiver mRegistrationBroadcastReceiver;
        /**
         * Request code handed to the Play services error dialog, so a resolution result can be
         * told apart from other activity results.
         */
        private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        /**
         * Blocking progress dialog created by downloadUpdate and dismissed by whichever of its
         * listeners runs.
         */
        ProgressDialog ringProgressDialog;
        /**
         * The manifest's "update" array, null until downloadUpdate gets a parseable response with
         * that key; onResume skips its check while this is null.
         */
        JSONArray versionObject;

        /**
         * Created first in onCreate, because downloadFile needs its internal files directory and
         * file helpers.
         */
        Storage storage;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            storage = new Storage(getApplicationContext());
            // The display density factor (for example 2.0 on an xhdpi screen) is only logged;
            // nothing else uses it.
            float density = getResources().getDisplayMetrics().density;
            Log.d("SCREEN SIZE", String.valueOf(density));
            setContentView(R.layout.activity_user_selection);
            // Binding must come after setContentView because it looks the annotated views up in
            // the inflated layout; the typeface and listener calls below would otherwise hit null
            // fields.
            ButterKnife.bind(this);

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                    if (sentToken) {
                        Log.d("Sent Token --=-= ", "Sent Successfully");
                    } else {
                        Log.d("Error Token --=-= ", "Token Error");
                    }

                }
            };

            // The registration service starts only when checkPlayServices reports success;
            // otherwise the user sees a resolution dialog or the activity is finished.
            if (checkPlayServices()) {
                // Start the registration service.
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }

            // The bold face goes to the title, then the medium face is loaded once and reused for
            // the label and both choice buttons.
            Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Raleway-Bold.ttf");
            lblTitle.setTypeface(type);
            type = Typeface.createFromAsset(getAssets(),"fonts/Raleway-Medium.ttf");
            lblSelectUser.setTypeface(type);
            btnPatient.setTypeface(type);
            // getDimension returns a pixel value already scaled for density, so it is applied in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            btnPatient.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_max_font));
            btnProvider.setTypeface(type);
            btnProvider.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.activity_max_font));
            btnPatient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next screen can read "user_type" even though it is
                    // started before the write.
                    Intent intent = new Intent(UserSelectionActivity.this, PatientQuestionsActivity.class);
                    startActivity(intent);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("user_type","patient").apply();
                }
            });
            btnProvider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the patient button, but it records "provider" and opens the
                    // main calculator screen instead of the questions screen.
                    Intent intent = new Intent(UserSelectionActivity.this, MainViewActivity.class);
                    startActivity(intent);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("user_type","provider").apply();

                }
            });
            btnNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserSelectionActivity.this, ContactUsActivity.class);
                    // Passes "general" under the "value" extra for ContactUsActivity to read.
                    intent.putExtra("value", "general");
                    startActivity(intent);
                }
            });

            // Both network tasks run on every onCreate: the patient file is fetched again into
            // FDC.json in the internal files directory, then the update manifest is requested.
            String serverURL = "https://www.dosing-app.example/v1.0/patient.json";
            String locateFileName = storage.getInternalFilesDirectory() +"/FDC.json";
            downloadFile(serverURL, locateFileName);
            downloadUpdate();
        }

        /**
         * Returns true only when Play services report SUCCESS. A user-resolvable problem shows the
         * system dialog and a non-resolvable one finishes the activity, and both return false;
         * onCreate itself still runs to its end either way.
         */
        private boolean checkPlayServices() {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                            .show();
                } else {
                    Log.i("TAG", "This device is not supported.");
                    finish();
                }
                return false;
            }
            return true;
        }

    /**
     * Repeats downloadUpdate's version check against the stored manifest, so a user who leaves for
     * the store and comes back without updating sees the dialog again. On the first resume after
     * launch the manifest request has normally not answered yet, so versionObject is null and
     * nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        // Any failure here, such as a missing key, an unparseable version or a missing package, is
        // swallowed and no dialog is shown.
        try {
            //app version check
            if(versionObject != null) {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                for(int i=0;i<versionObject.length();i++) {
                    JSONObject json_data = versionObject.getJSONObject(i);
                    String app_id = json_data.getString("app_id");
                    // Only the entry whose app_id matches this package, ignoring case, is used,
                    // and the loop stops at that first match whether or not a dialog was shown.
                    if (app_id.equalsIgnoreCase("com.garvavan.fdccalc")) {
                        json_data = json_data.getJSONObject("android");
                        String latestVersion = json_data.getString("version");
                        // Both strings are compared part by part as versions. For example, a
                        // manifest version "2.10" is newer than an installed "2.9", and the
                        // dialog appears.
                        Version latestV = new Version(latestVersion);
                        Version currentV = new Version(version);
                        if (latestV.compareTo(currentV) > 0) {
                            String title = json_data.getString("title");
                            String message = json_data.getString("message");
                            // setCancelable(false) means back or an outside tap cannot close it.
                            // OK first opens the store app's details page and falls back to the
                            // store web page when no activity can handle that link.
                            AlertDialog alertDialog = new AlertDialog.Builder(UserSelectionActivity.this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String appPackageName = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            }).setCancelable(false).show();
                        }
                        break;
                    }
                }

            }
        }catch(Exception e) {

        }

    }


    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Has Ion stream the server response into a file beside the local path, and only once that
     * download is complete replaces any earlier copy with it, so a failed download keeps the
     * earlier copy. The completion callback reads the file back only to log it.
     */
    private void downloadFile(String serverURL, final String fileLocalPath) {
        try {
            // noCache makes Ion fetch a fresh copy rather than reuse a cached response, and
            // progress is printed to standard output as "downloaded / total" bytes.
            Ion.with(this)
                    .load(serverURL)
                    .noCache()
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            System.out.println("" + downloaded + " / " + total);
                        }
                    })
                    .write(new File(fileLocalPath + ".download"))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // A failed download delivers no file.
                            if (file == null) {
                                return;
                            }
                            if(storage.deleteFile(fileLocalPath)){
                                Log.d("ATAG", "Previous file");
                            }
                            file.renameTo(new File(fileLocalPath));
                            // Reads the whole saved file back as text just to log its contents.
                            String patientData = storage.readTextFile(fileLocalPath);
                            Log.d("TAG DOWNLOAD",patientData);
                        }
                    });
        } catch (Exception e) {
            // Errors raised while setting up the request are printed and otherwise ignored, so the
            // activity carries on without the file.
            e.printStackTrace();
        }
    }

    /**
     * When online, hides the keyboard, shows the blocking progress dialog and asks FDCWebService
     * for the update manifest. The success listener stores the "update" array and runs the same
     * version check as onResume, and both listeners close the dialog. When offline it shows
     * ValidationDialogFragment with a no-connection message instead.
     */
    void downloadUpdate() {
        if(isOnline()) {
            // getCurrentFocus returns null when no view has focus, and there is then no window
            // token to hide the keyboard from.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            ringProgressDialog = new ProgressDialog(this);
            ringProgressDialog.setMessage("Loading...");
            // Non-cancelable, so the user cannot use the screen until a response or an error
            // closes it.
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
            String URL = "https://www.dosing-app.example/update/update.json";
            FDCWebService.getJsonfromURL(UserSelectionActivity.this, URL, new FDCWebServiceListener() {
                @Override
                public void didGetResponse(String response) {
                    Log.d("TAG", response);
                    try {
                        JSONObject responseData = new JSONObject(response);
                        // Stored before any further parsing, so onResume can repeat the check
                        // later even if reading the version fields below throws.
                        versionObject = responseData.getJSONArray("update");

                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;
                        for(int i=0;i<versionObject.length();i++) {
                            JSONObject json_data = versionObject.getJSONObject(i);
                            String app_id = json_data.getString("app_id");
                            if (app_id.equalsIgnoreCase("com.garvavan.fdccalc")) {
                                json_data = json_data.getJSONObject("android");
                                String latestVersion = json_data.getString("version");
                                Version latestV = new Version(latestVersion);
                                Version currentV = new Version(version);
                                if (latestV.compareTo(currentV) > 0) {
                                    String title = json_data.getString("title");
                                    String message = json_data.getString("message");
                                    AlertDialog alertDialog = new AlertDialog.Builder(UserSelectionActivity.this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    }).setCancelable(false).show();
                                }
                                // Stops at the first matching app_id, as in onResume.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every success-path outcome, including a parse failure, so the
                        // dialog never stays up after a response.
                        ringProgressDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error =-=-= ", error.toString());
                    // The null and isShowing guard skips dismissing when no dialog is currently
                    // showing.
                    if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                }
            });
        }
        else {
            // The message travels in the fragment's "message" argument.
            ValidationDialogFragment newFragment = new ValidationDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", "No Internet Connection");
            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(), "validation");
        }
    }

    /**
     * True when there is an active network that is connected or still connecting, so a network
     * that is only partway up already counts as online; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

}

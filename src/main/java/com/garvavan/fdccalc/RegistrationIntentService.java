/*
 * Runs on an IntentService worker thread to fetch a GCM registration token and store it under
 * "Token" in the default preferences. It then reports the token and the notification setting to
 * the server through an HTTP GET, and subscribes the token to each topic. "sentTokenToServer"
 * records whether these steps finished without an exception. A local "registrationComplete"
 * broadcast is sent after either outcome.
 */
package com.garvavan.fdccalc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegistrationIntentService extends IntentService {

    SharedPreferences prefs;
    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as "/topics/" plus its name.
     */
    private static final String[] TOPICS = {"global"};

    /**
     * IntentService needs a no-argument constructor; TAG names the worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {


            prefs = getApplicationContext().getSharedPreferences(
                    "test", Context.MODE_PRIVATE);

            // A blocking call, which is acceptable here because onHandleIntent runs off the main
            // thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            // commit writes synchronously, so the token is saved before the network steps begin.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Token", token).commit();

            sendRegistrationToServer(token);

            subscribeTopics(token);
            // sendData swallows its own errors, so only a token or subscribe failure sets this
            // flag to false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent after both success and failure, so listeners always learn that registration ended.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void sendRegistrationToServer(String token) {

        // NotificationsUtils' result, converted to the string "true" or "false" for the query.
        final String isAllowPushNotification = String.valueOf(NotificationsUtils.isNotificationEnabled(getApplicationContext()));
        sendData(token, isAllowPushNotification);

    }

    private void sendData(String Token,String pushAllowed){

        HttpClient httpClient = new DefaultHttpClient();
        // Parameters are joined by plain string concatenation; os is fixed to android.
        String url = "https://www.calc-service.example/v1.0/user.php?device_token="+Token+"&allow_push_notification="+pushAllowed+"&os=android";

        Log.d("URUD -=-=-=-=",url);

        try {

            HttpGet httpGet = new HttpGet(url);

            // BasicResponseHandler returns the body as a string and throws on error statuses; any
            // exception is ignored.
            String ServerStr = httpClient.execute(httpGet, new BasicResponseHandler());
            Log.d("ServerStr ",ServerStr);

        } catch (Exception ex) {
        }
    }


    /**
     * IOException propagates, so a failed subscribe sets "sentTokenToServer" to false.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}

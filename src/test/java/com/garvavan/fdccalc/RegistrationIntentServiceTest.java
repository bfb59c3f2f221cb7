/*
 * Runs the registration service's handler with notifications switched off. It then checks the
 * stored token, the sent flag, the request line the test server logged and the local completion
 * broadcast. The receiver is registered before the handler runs, so a broadcast sent during it
 * cannot be missed.
 */
package com.garvavan.fdccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest extends StandInTestBase {

    @Test
    public void storesTheTokenSendsItWithTheNotificationSettingAndBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        // Switching notifications off is what puts allow_push_notification=false into the request
        // that the assertion below expects.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AtomicBoolean completed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(true);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // onHandleIntent is called directly on the created instance, so the handler body runs on
        // the test thread instead of through startService.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String token = prefs.getString("Token", "");
        // Only the length of 32 is checked; the token's value is reused to build the expected
        // request line.
        assertEquals(32, token.length());
        assertTrue(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertTrue(server.requests.contains("GET www.calc-service.example /v1.0/user.php?device_token=" + token
                + "&allow_push_notification=false&os=android "));
        // await idles the main looper until the receiver sets the flag, or returns null after 15
        // s, which fails the test.
        assertTrue(await(() -> completed.get() ? true : null));
    }
}

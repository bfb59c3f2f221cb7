/*
 * Stand-in for GCM's topic subscriptions (not served by any registry here). Records each
 * subscribed topic for its token in private preferences, as "token topic" entries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gcm_pubsub_stand_in", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Set<String> topics = new HashSet<>(prefs.getStringSet("subscriptions", new HashSet<String>()));
        topics.add(registrationToken + " " + topic);
        prefs.edit().putStringSet("subscriptions", topics).commit();
    }
}

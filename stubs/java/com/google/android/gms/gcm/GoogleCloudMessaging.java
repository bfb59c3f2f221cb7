/*
 * Stand-in for Google Cloud Messaging (not served by any registry here): only the scope constant
 * that InstanceID tokens are requested for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}

/*
 * Both overloads report ConnectionResult.SUCCESS whatever the context or minimum version. With
 * this shadow active, code that checks Play services availability goes ahead in tests.
 */
package com.garvavan.fdccalc;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Play services "available" in tests (org.robolectric:shadows-playservices stops at 4.13 and breaks 4.18.1). */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailabilityStub {
  @Implementation
  protected int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) { return ConnectionResult.SUCCESS; }
}

/*
 * Stand-in for Google Play services' LocationCallback (Play services can't run here; see README, stubs/).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}

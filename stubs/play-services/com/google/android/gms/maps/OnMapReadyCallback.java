/*
 * Stand-in for the Google Maps callback (Play services can't run here; see README, stubs/).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

/*
 * Stand-in for Google Maps' BitmapDescriptor (Play services can't run here; see README, stubs/):
 * the drawable resource of a marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /**
     * Public here; real descriptors are opaque.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

/*
 * Stand-in for Google Maps' CameraUpdateFactory (Play services can't run here; see README, stubs/).
 * A bounds update moves the camera to the bounds' centre and keeps the zoom, as there is no
 * rendered map whose size would give a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return position;
            }
        };
    }

    /**
     * Padding is ignored here; the real update uses it when fitting the bounds to the view.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition(bounds.getCenter(), current.zoom);
            }
        };
    }
}

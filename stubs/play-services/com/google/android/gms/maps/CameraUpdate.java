/*
 * Stand-in for Google Maps' CameraUpdate (Play services can't run here; see README, stubs/):
 * turns the map's current camera into the next one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}

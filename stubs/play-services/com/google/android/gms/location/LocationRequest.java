/*
 * Stand-in for Google Play services' LocationRequest (Play services can't run here; see README, stubs/).
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Defaults to 0 here; the real request defaults to balanced power accuracy.
     */
    private int priority;
    private long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    int getPriority() {
        return priority;
    }

    long getInterval() {
        return interval;
    }
}

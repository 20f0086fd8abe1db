/*
 * Stand-in for Google Play services' GoogleAnalytics (not served; see README, stubs/).
 * It sends nothing anywhere: it hands out in-memory Trackers and takes the activity reports.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The resource id is ignored here; the real GoogleAnalytics configures the Tracker from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}

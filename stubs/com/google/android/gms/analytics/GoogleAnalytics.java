/*
 * Stand-in for Google Analytics' entry point. No analytics service is reached.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object per call; the library reuses one.
        return new GoogleAnalytics();
    }

    /** Gives the tracker configured by the given xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}

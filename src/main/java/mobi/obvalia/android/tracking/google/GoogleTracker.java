/*
 * Implements the empty Tracker type by building a Google Analytics tracker from the given
 * configuration resource id during construction and keeping it in a private field.
 */
package mobi.obvalia.android.tracking.google;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import mobi.obvalia.android.tracking.core.Tracker;

public class GoogleTracker implements Tracker {
    private final com.google.android.gms.analytics.Tracker tracker;

    public GoogleTracker(Context context, int trackerId) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(trackerId);
    }
}

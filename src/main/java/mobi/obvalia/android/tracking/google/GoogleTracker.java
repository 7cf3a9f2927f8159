package mobi.obvalia.android.tracking.google;

import android.content.Context;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.g;

import mobi.obvalia.android.tracking.core.Tracker;

public class GoogleTracker implements Tracker {
    private final g tracker;

    public GoogleTracker(Context context, int trackerId) {
        // The tracker is fetched once, here, for the given tracker id.
        tracker = c.a(context).a(trackerId);
    }
}

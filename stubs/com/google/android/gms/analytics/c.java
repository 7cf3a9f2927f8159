/*
 * Stand-in for Google Analytics' entry point, under the name the project's code uses. No analytics
 * service is reached.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class c {

    private c() {
    }

    public static c a(Context context) {
        return new c();
    }

    /** Gives the tracker configured by the given xml resource. */
    public g a(int configResId) {
        return new g();
    }
}

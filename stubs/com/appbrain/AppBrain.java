/*
 * Stand-in for the AppBrain SDK's entry point. It hands out the one ad service.
 */
package com.appbrain;

import android.content.Context;

public final class AppBrain {
    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    /** Starts the SDK; the stand-in needs nothing from the context. */
    public static void init(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }
}

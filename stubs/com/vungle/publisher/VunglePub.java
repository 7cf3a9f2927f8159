/*
 * Stand-in for the Vungle video ad SDK. No ad is playable unless a test's own call says so;
 * playing one uses it up.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private boolean adPlayable;
    private int playCount;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    /** For tests only. */
    public void setAdPlayable(boolean adPlayable) {
        this.adPlayable = adPlayable;
    }

    public void playAd() {
        if (adPlayable) {
            adPlayable = false;
            playCount++;
        }
    }

    public int getPlayCount() {
        return playCount;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

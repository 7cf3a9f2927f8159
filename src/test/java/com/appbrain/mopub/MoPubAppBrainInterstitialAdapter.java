/*
 * Test interstitial network that tests switch on through the static present flag. It keeps the
 * listener of the latest request in a static field, so a test can make the load answer whenever it
 * chooses, and showing reports an opening straight away.
 */
package com.appbrain.mopub;

import android.content.Context;

import com.appbrain.mediation.InterstitialAdapter;

/**
 * The MoPub interstitial network for the tests: absent until a test makes it present; once
 * present it answers only when the test calls its listener.
 */
public class MoPubAppBrainInterstitialAdapter implements InterstitialAdapter {
    public static boolean present;
    public static Listener listener;

    public MoPubAppBrainInterstitialAdapter() {
        if (!present) {
            throw new IllegalStateException("network SDK absent");
        }
    }

    @Override
    public void requestInterstitial(Context context, String serverParams, Listener listener) {
        MoPubAppBrainInterstitialAdapter.listener = listener;
    }

    @Override
    public boolean showInterstitial() {
        // onOpened is called synchronously, so the presentation is reported before
        // showInterstitial returns.
        listener.onOpened();
        return true;
    }

    @Override
    public void destroy() {
    }
}

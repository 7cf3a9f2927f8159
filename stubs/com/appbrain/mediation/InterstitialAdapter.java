/*
 * Stand-in for the AppBrain SDK's interstitial adapter interface, which each ad network's adapter
 * implements.
 */
package com.appbrain.mediation;

import android.content.Context;

import com.appbrain.mediator.MediationError;

public interface InterstitialAdapter {
    interface Listener {
        void onLoaded();

        void onLoadFailed(MediationError error);

        void onOpened();

        void onClosed();

        void onClicked();
    }

    void requestInterstitial(Context context, String serverParams, Listener listener);

    boolean showInterstitial();

    void destroy();
}

/*
 * Stand-in for the AppBrain SDK's banner adapter interface, which each ad network's adapter
 * implements.
 */
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import com.appbrain.mediator.MediationError;

public interface BannerAdapter {
    interface Listener {
        void onAdLoaded();

        void onAdFailed(MediationError error);

        void onAdClicked();
    }

    /** Starts loading; answers false when no load could be started. */
    boolean requestBanner(Context context, String serverParams, Listener listener);

    View getView();

    void pause();

    void resume();

    void destroy();
}

/*
 * Stand-in for the AppBrain SDK's ad service. Its interstitial call runs through the project's
 * own mediator: the first call for an activity starts a mediated request, later calls show the
 * interstitial once it has loaded.
 */
package com.appbrain;

import android.app.Activity;

import com.appbrain.mediator.InterstitialController;

public final class AdService {
    private Activity activity;
    private InterstitialController controller;

    AdService() {
    }

    /** Shows a loaded interstitial and answers true; otherwise starts loading one and answers false. */
    public boolean showInterstitial(Activity activity) {
        if (controller != null && this.activity == activity) {
            return controller.showInterstitial();
        }
        this.activity = activity;
        controller = InterstitialController.create(activity, AdId.DEFAULT, new InterstitialCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onPresented() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onDismissed(boolean clicked) {
            }

            @Override
            public void onFailedToLoad(ErrorReason reason) {
            }
        });
        controller.requestAd();
        return false;
    }
}

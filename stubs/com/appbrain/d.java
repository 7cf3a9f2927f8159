/*
 * Stand-in for the AppBrain SDK's entry point, under the name the project's code uses. Its
 * interstitial call runs through the project's own mediator: the first call for an activity
 * starts a mediated request, later calls show the interstitial once it has loaded.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

import com.appbrain.mediator.InterstitialController;

public final class d {
    private static final d INSTANCE = new d();
    private Activity activity;
    private InterstitialController controller;

    private d() {
    }

    /** Starts the SDK; the stand-in needs nothing from the context. */
    public static void a(Context context) {
    }

    public static d a() {
        return INSTANCE;
    }

    /** Shows a loaded interstitial and answers true; otherwise starts loading one and answers false. */
    public boolean a(Activity activity) {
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

/*
 * Stand-in for the AppBrain SDK's interstitial callback, with the events the mediator reports.
 */
package com.appbrain;

public interface InterstitialCallback {
    enum ErrorReason {
        NO_FILL
    }

    void onLoaded();

    void onPresented();

    void onClicked();

    void onDismissed(boolean clicked);

    void onFailedToLoad(ErrorReason reason);
}

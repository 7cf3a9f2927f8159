/*
 * Forwards the events of one mediated interstitial to its InterstitialController, the tracker and
 * the app's InterstitialCallback. A failed load moves the controller on to the next waterfall
 * entry. A failed open or a close ends the whole request.
 */
package com.appbrain.mediator;

import com.appbrain.model.Mediation.AdSpec;

/**
 * Listens and reacts to a single InterstitialAdapter.
 */
final class InterstitialAdapterListener implements MediatedInterstitial.InterstitialListener {
    final InterstitialController controller;
    final AdSpec pick;
    private boolean clicked;

    InterstitialAdapterListener(InterstitialController controller, AdSpec pick) {
        this.controller = controller;
        this.pick = pick;
    }

    @Override
    public final void onLoaded() {
        // Read before chain.onLoaded() is called, so the app listener is notified only when this
        // check was false beforehand.
        boolean otherLoaded = controller.chain.hasLoaded();
        // This is the adapter that loaded, so notify the chain of this event.
        controller.chain.onLoaded();
        MediationTracker.getInstance().reportLoaded(controller.requestId, pick.getTrackingId());
        if (!otherLoaded) {
            controller.listener.onLoaded();
        }
    }

    @Override
    public final void onLoadFailed(MediationError code) {
        // After a no-fill, later picks in this request use their fallback server params, if they
        // have any.
        if (code == MediationError.NO_FILL) {
            // Don't use the regular server param for future requests.
            controller.firstPick = false;
        }
        // Recorded before loadNext, which may start another adapter at once.
        MediationTracker.getInstance().reportLoadFailure(controller.requestId, pick.getTrackingId(), code);
        // Start another loading attempt.
        controller.loadNext();
    }

    @Override
    public final void onOpened() {
        MediationTracker.getInstance().reportImpression(controller.requestId, pick.getTrackingId());
        controller.listener.onPresented();
    }

    @Override
    public final void onOpenFailed(MediationError code) {
        // We couldn't actually show this interstitial.
        MediationTracker.getInstance().reportShowFailure(controller.requestId, pick.getTrackingId(), code);
        // No fallback to another loaded ad is tried; a failed open ends the whole request.
        controller.finishRequest();
    }

    @Override
    public final void onShowTimeout() {
        // Only reported. State and request are left as they are, so a late open or close still
        // gets through.
        MediationTracker.getInstance().reportShowTimeout(controller.requestId, pick.getTrackingId());
    }

    @Override
    public final void onClosed() {
        MediationTracker.getInstance().reportClosed(controller.requestId);
        // The request is finished before the app hears onDismissed. clicked records whether any
        // click happened during this display.
        controller.finishRequest();
        controller.listener.onDismissed(clicked);
    }

    @Override
    public final void onClicked() {
        // Kept so onClosed can pass it to onDismissed.
        clicked = true;
        MediationTracker.getInstance().reportClick(controller.requestId);
        controller.listener.onClicked();
    }
}

/*
 * Tracks every mediated interstitial started for one request and decides which one to show. The
 * caller adds each one as it starts and calls onLoaded when one reports a load. isBusy and
 * hasLoading tell it whether to start the next pick or keep waiting, and destroyAll ends the
 * request.
 */
package com.appbrain.mediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediated interstitials of one request, in the order they were started. The first one that
 * loads is the one to show.
 */
final class InterstitialChain {
    private final List<MediatedInterstitial> interstitials = new ArrayList<>();
    private MediatedInterstitial loaded;

    void add(MediatedInterstitial interstitial) {
        interstitials.add(interstitial);
    }

    /**
     * True while one is loading within its timeout or one has loaded: no further pick is needed.
     */
    boolean isBusy() {
        // Unlike hasLoading, an interstitial in LOADING_TIMEOUT does not count here, so a
        // timed-out load lets the next pick start.
        return loaded != null || hasState(MediatedInterstitial.InterstitialState.LOADING);
    }

    /**
     * True while one is loading, also after its timeout, so it may still load.
     */
    boolean hasLoading() {
        return hasState(MediatedInterstitial.InterstitialState.LOADING)
            || hasState(MediatedInterstitial.InterstitialState.LOADING_TIMEOUT);
    }

    boolean hasLoaded() {
        return loaded != null;
    }

    /**
     * Called when one has loaded; the first loaded one is kept.
     */
    void onLoaded() {
        for (MediatedInterstitial interstitial : interstitials) {
            // Scans in start order and never replaces a kept one, so if several are LOADED at this
            // call the earliest added wins; once one is kept, later calls change nothing.
            if (loaded == null && interstitial.getState() == MediatedInterstitial.InterstitialState.LOADED) {
                loaded = interstitial;
            }
        }
    }

    /**
     * The loaded interstitial while it is ready to show, else null.
     */
    MediatedInterstitial getLoaded() {
        // The kept interstitial is checked again because its state may have moved on from LOADED
        // since onLoaded kept it.
        return loaded != null && loaded.getState() == MediatedInterstitial.InterstitialState.LOADED ? loaded : null;
    }

    void destroyAll() {
        for (MediatedInterstitial interstitial : interstitials) {
            interstitial.destroy();
        }
        interstitials.clear();
        // Clearing the kept one makes isBusy and hasLoaded report false afterwards.
        loaded = null;
    }

    private boolean hasState(MediatedInterstitial.InterstitialState state) {
        for (MediatedInterstitial interstitial : interstitials) {
            if (interstitial.getState() == state) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Receives the callbacks of one banner load attempt and applies them to the owning MediatedBanner
 * on the UI thread. Each callback first checks the attempt's state, so events for attempts that
 * were already destroyed or replaced are dropped. A success installs the wrapper as the owner's
 * banner and starts the refresh timer. A failure destroys the attempt and hands control back to
 * the owner's waterfall.
 */
package com.appbrain.mediator;

import android.util.Log;

import com.appbrain.mediation.BannerAdapter;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.util.UiThread;

/**
 * Listens and reacts to a single BannerAdapter.
 */
final class BannerAdapterListener implements BannerAdapter.Listener {
    final MediatedBanner owner;
    final MediatedBanner.LoadAttempt attempt;
    final AdSpec pick;

    BannerAdapterListener(MediatedBanner owner, MediatedBanner.LoadAttempt attempt, AdSpec pick) {
        this.owner = owner;
        this.attempt = attempt;
        this.pick = pick;
    }

    @Override
    public final void onAdLoaded() {
        UiThread.assertOnUiThread();
        // Only care about this callback if we're in an expected state.
        if (attempt.state != MediatedBanner.LoadState.LOADING && attempt.state != MediatedBanner.LoadState.FAILED) {
            // Also accepts FAILED, which a timed-out attempt gets, so a late success still becomes
            // the banner.
            return;
        }

        Log.println(Log.DEBUG, "AppBrain", "Successfully loaded mediated banner from " + pick.getNetwork());
        // The state must become LOADED before cancelAttempts runs, because that method destroys
        // only LOADING and FAILED attempts. This keeps the wrapper that is about to be shown
        // alive.
        attempt.state = MediatedBanner.LoadState.LOADED;
        owner.cancelAttempts();

        // The banner is placed on screen right away, so loaded, shown and impression are all
        // reported at once.
        MediationTracker tracker = MediationTracker.getInstance();
        tracker.reportLoaded(owner.requestId, pick.getTrackingId());
        tracker.reportShown(owner.requestId);
        tracker.reportImpression(owner.requestId, pick.getTrackingId());

        // Set the banner state to the given view
        owner.banner = attempt.wrapper;
        owner.listener.onBannerChanged(owner.banner.getView());
        // After refreshMs the owner's refresh runnable fires onBannerEmpty, unless the banner was
        // destroyed first.
        UiThread.postDelayed(owner.refreshRunnable, owner.refreshMs);
    }

    @Override
    public final void onAdFailed(MediationError errorCode) {
        UiThread.assertOnUiThread();
        if (attempt.state != MediatedBanner.LoadState.LOADING && attempt.state != MediatedBanner.LoadState.FAILED) {
            return;
        }
        // An attempt that had already timed out (FAILED) lands here too, so onAdapterFailed is
        // reported a second time for the same pick.
        attempt.wrapper.destroy();
        attempt.state = MediatedBanner.LoadState.DESTROYED;
        if (errorCode == MediationError.NO_FILL) {
            // Don't use the regular server param for future requests.
            owner.firstPick = false;
        }
        owner.onAdapterFailed(pick, errorCode);
    }

    @Override
    public final void onAdClicked() {
        UiThread.assertOnUiThread();
        // Clicks count only for the attempt that became the displayed banner.
        if (attempt.state != MediatedBanner.LoadState.LOADED) {
            return;
        }
        Log.println(Log.DEBUG, "AppBrain", "Mediated banner from " + pick.getNetwork() + " clicked");
        MediationTracker.getInstance().reportClick(owner.requestId);
        owner.listener.onBannerClicked();
    }
}

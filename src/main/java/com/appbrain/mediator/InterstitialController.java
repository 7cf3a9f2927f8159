package com.appbrain.mediator;

import android.app.Activity;

import com.appbrain.AdId;
import com.appbrain.InterstitialCallback;
import com.appbrain.core.ActivityTracker;
import com.appbrain.core.ServerSettings;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.protocol.ads.AdIdProto;
import com.appbrain.util.BackgroundExecutor;
import com.appbrain.util.UiThread;

/**
 * Controller to manage the process of mediating an interstitial.
 */
public class InterstitialController {
    /**
     * Mediates one interstitial request tied to an activity. When the activity finishes, the
     * request ends.
     */
    static final String TAG = "InterstitialController";
    final Activity activity;
    final AdId adId;
    final InterstitialCallback listener;
    final String requestId;
    private final ActivityTracker.Listener activityListener;
    final Waterfall waterfall = new Waterfall();
    final InterstitialChain chain = new InterstitialChain();
    boolean firstPick = true;
    boolean retryScheduled;
    boolean destroyed;

    private InterstitialController(Activity activity, AdId adId, String requestId, InterstitialCallback listener) {
        this.activity = activity;
        this.adId = adId;
        this.requestId = requestId;
        this.listener = listener;

        // The registration is kept so finishRequest can unregister it.
        this.activityListener = ActivityTracker.register(activity, new ActivityTracker.Listener() {
            @Override
            public void onActivityResumed() {
                // Do not care about resumes.
            }

            @Override
            public void onActivityPaused() {
                // Do not care about pauses.
            }

            @Override
            public void onActivityFinished() {
                finishRequest();
            }
        });
    }

    /**
     * Only starts tracking; loading begins with requestAd.
     */
    public static InterstitialController create(Activity activity, AdId adId, InterstitialCallback listener) {
        String requestId = MediationTracker.getInstance().startRequest(adId, AdIdProto.AdType.INTERSTITIAL);
        return new InterstitialController(activity, adId, requestId, listener);
    }

    final void notifyNoFill() {
        MediationTracker.getInstance().reportNoFill(requestId);
        finishRequest();
        listener.onFailedToLoad(InterstitialCallback.ErrorReason.NO_FILL);
    }

    /**
     * Loads the next interstitial from the waterfall, unless one is already loading or loaded.
     */
    final void loadNext() {
        // Skips picks whose adapter cannot be created and reports each as ADAPTER_NOT_FOUND. It
        // stops once one adapter starts loading or the chain is busy.
        while (!chain.isBusy()) {
            AdSpec pick = waterfall.next();
            if (pick == null) {
                if (chain.hasLoading()) {
                    // We still have a loading mediated interstitial, so schedule a retry.
                    if (!retryScheduled) {
                        retryScheduled = true;
                        // Default wait is 10 s before retrying while an interstitial is still
                        // loading.
                        long delay = ServerSettings.getInstance().getLong("medinwati", 10000L);
                        UiThread.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (destroyed) {
                                    return;
                                }
                                retryScheduled = false;
                                loadNext();
                            }
                        }, delay);
                    }
                    return;
                }
                notifyNoFill();
                return;
            }
            AdapterFactory.InterstitialWrapper wrapper = AdapterFactory.createInterstitial(pick);
            if (wrapper != null) {
                MediatedInterstitial current = new MediatedInterstitial(activity, wrapper, pick,
                    new InterstitialAdapterListener(this, pick));
                // Added to the chain before load, so callbacks fired during load see it.
                chain.add(current);
                current.load(firstPick);
                break;
            }
            MediationTracker.getInstance().reportLoadFailure(requestId, pick.getTrackingId(), MediationError.ADAPTER_NOT_FOUND);
        }
    }

    /**
     * Requests the mediation config and starts loading an interstitial.
     */
    public final void requestAd() {
        // The config is fetched through the background executor. ConfigCallback drops the result
        // if the request has finished by then.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                ConfigLoader.getInstance().loadConfig(adId, AdIdProto.AdType.INTERSTITIAL, new ConfigCallback(InterstitialController.this));
            }
        });
    }

    /**
     * Shows the currently loaded ad.
     * @return <code>true</code> if there was an interstitial to show, and <code>false</code> otherwise.
     */
    public final boolean showInterstitial() {
        if (destroyed) {
            return false;
        }
        MediatedInterstitial interstitial = chain.getLoaded();
        if (interstitial == null) {
            return false;
        }
        boolean showing = interstitial.show();
        if (showing) {
            MediationTracker.getInstance().reportShown(requestId);
        }
        return showing;
    }

    /**
     * Stops the request: destroys all mediated interstitials and unregisters the activity
     * listener. Only the first call has an effect.
     */
    public final void finishRequest() {
        // Posted to the UI thread, so it can be called from any thread. The destroyed flag is read
        // and written only there.
        UiThread.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (destroyed) {
                    // Already destroyed
                    return;
                }
                destroyed = true;

                // Destroy all mediated interstitials and stop listening to the activity.
                chain.destroyAll();
                ActivityTracker.unregister(activityListener);
            }
        });
    }
}

/*
 * Runs one banner request: it fetches the mediation config, walks the waterfall one adapter at a
 * time, and shows the first banner that loads. Each try is a LoadAttempt whose int state is
 * changed by this class and by BannerAdapterListener. Only one attempt may be LOADING at a time. A
 * timeout moves it to FAILED, and the next entry is tried, while the timed-out attempt can still
 * win late. When the waterfall runs out while any attempt is FAILED, loadNext is retried after a
 * delay. With none left, the listener gets a null banner. Pending timers check destroyed or the
 * attempt's state, so they do nothing after destroy.
 */
package com.appbrain.mediator;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.appbrain.AdId;
import com.appbrain.core.ServerSettings;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.model.Mediation.MediationConfig;
import com.appbrain.protocol.ads.AdIdProto;
import com.appbrain.util.ResultCallback;
import com.appbrain.util.UiThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage a banner with mediated waterfalls. Handles loading, pausing, and resuming.
 */
public class MediatedBanner {
    static final String TAG = "MediatedBanner";
    final Waterfall waterfall = new Waterfall();
    /**
     * Grows by one attempt per started load and is emptied by cancelAttempts.
     */
    private final List<LoadAttempt> attempts = new ArrayList<>();
    private final Context context;
    final AdId adId;
    final String requestId;
    final BannerListener listener;
    /**
     * Per-attempt load timeout from server settings, 5000 ms by default.
     */
    private final long timeoutMs;
    private boolean retryScheduled;
    boolean firstPick = true;
    boolean destroyed;

    /**
     * Posted after each successful load. It only tells the listener the banner is empty, and
     * leaves banner as it is.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            listener.onBannerEmpty();
        }
    };

    /**
     * The current banner, if one is loaded.
     */
    AdapterFactory.BannerWrapper banner;
    /**
     * Delay before the refresh callback, one minute (60000 ms) by default.
     */
    final long refreshMs;

    private MediatedBanner(Context context, AdId adId, String requestId, BannerListener listener) {
        this.context = context;
        this.adId = adId;
        this.requestId = requestId;
        this.listener = listener;
        this.timeoutMs = ServerSettings.getInstance().getLong("medbaloti", 5000L);
        this.refreshMs = ServerSettings.getInstance().getLong("medbarefti", DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Creates a MediatedBanner and loads an ad for it.
     */
    public static MediatedBanner create(Context context, AdId adId, BannerListener listener) {
        // The config is requested right away, so the returned object may already be loading by the
        // time the caller gets it.
        String newRequestId = MediationTracker.getInstance().startRequest(adId, AdIdProto.AdType.BANNER);

        final MediatedBanner mediated = new MediatedBanner(context, adId, newRequestId, listener);
        ResultCallback callback = new ResultCallback() {
            @Override
            public final void onConfigLoaded(Object config) {
                // A banner destroyed while its config loaded drops the result.
                if (mediated.destroyed) {
                    return;
                }
                // A missing or empty network list is reported as no fill, and the listener gets
                // onBannerChanged(null).
                if (config == null || ((MediationConfig) config).getNetworkCount() == 0) {
                    mediated.failLoad();
                    return;
                }
                MediationTracker.getInstance().reportLoaded(mediated.requestId, ((MediationConfig) config).getRequestToken());
                mediated.waterfall.setConfig((MediationConfig) config);
                mediated.loadNext();
            }
        };
        ConfigLoader.getInstance().loadConfig(mediated.adId, AdIdProto.AdType.BANNER, callback);
        return mediated;
    }

    /**
     * Each failure is logged and tracked, and then the next waterfall entry is tried.
     */
    final void onAdapterFailed(AdSpec pick, MediationError code) {
        Log.println(Log.DEBUG, "AppBrain", "Failed to load mediated banner from " + pick.getNetwork()
            + ": " + code);
        MediationTracker.getInstance().reportLoadFailure(requestId, pick.getTrackingId(), code);
        loadNext();
    }

    /**
     * Does nothing while a banner is shown or an attempt is still LOADING. FAILED attempts do not
     * block, which is how the waterfall moves past a timed-out network.
     */
    final void loadNext() {
        // If we are already loading or showing a banner, do not load another one.
        if (banner != null) {
            return;
        }
        for (LoadAttempt attempt : attempts) {
            if (attempt.state == LoadState.LOADING) {
                return;
            }
        }
        // Entries that fail at once, such as a missing adapter or a load that does not start,
        // recurse through onAdapterFailed back here, one entry per call.
        final AdSpec pick = waterfall.next();
        if (pick == null) {
            // Example: with waterfall [A, B], A times out after 5000 ms (FAILED) and B fails. Here
            // the pick is null, A is still FAILED, so a retry runs 5000 ms later (medbawati). If A
            // loads meanwhile, its listener installs it. Otherwise the retry reaches this point
            // again.
            if (hasLoadingAttempt()) {
                // If we reach the end of the waterfall and there are still loading ads, we'll
                // retry after a little bit.
                if (!retryScheduled) {
                    retryScheduled = true;
                    long delay = ServerSettings.getInstance().getLong("medbawati", 5000L);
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
            } else {
                failLoad();
            }
            return;
        }
        Log.println(Log.DEBUG, "AppBrain", "Loading mediated banner from " + pick.getNetwork());
        final AdapterFactory.BannerWrapper wrapper = AdapterFactory.createBanner(pick);
        // Reported as ADAPTER_NOT_FOUND, and the next entry is tried.
        if (wrapper == null) {
            onAdapterFailed(pick, MediationError.ADAPTER_NOT_FOUND);
            return;
        }
        // firstPick becomes false after any no-fill, so later picks use their fallback params when
        // they have one.
        String serverParams = AdapterFactory.getServerParams(pick, firstPick);
        final LoadAttempt attempt = new LoadAttempt(wrapper);
        attempts.add(attempt);
        boolean loadStarted = wrapper.load(context, serverParams, new BannerAdapterListener(this, attempt, pick));
        // The attempt is marked DESTROYED before onAdapterFailed runs, so the loadNext inside it
        // does not see a LOADING attempt and can go on.
        if (!loadStarted) {
            attempt.wrapper.destroy();
            attempt.state = LoadState.DESTROYED;
            onAdapterFailed(pick, MediationError.ERROR);
            return;
        }
        // Set a timeout for this loading operation.
        UiThread.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Only a still-LOADING attempt times out. Loaded, failed or destroyed ones make
                // this runnable do nothing.
                if (attempt.state == LoadState.LOADING) {
                    attempt.state = LoadState.FAILED;
                    onAdapterFailed(pick, MediationError.TIMEOUT);
                }
            }
        }, timeoutMs);
    }

    /**
     * Checks for FAILED, the state of timed-out attempts that may still load late, and not for
     * LOADING.
     */
    private boolean hasLoadingAttempt() {
        for (LoadAttempt attempt : attempts) {
            if (attempt.state == LoadState.FAILED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not touch banner or attempts.
     */
    final void failLoad() {
        MediationTracker.getInstance().reportNoFill(requestId);
        listener.onBannerChanged(null);
    }

    /**
     * The attempt in state LOADED is skipped, and its wrapper lives on as banner. Clearing the
     * list drops every attempt from later state scans.
     */
    final void cancelAttempts() {
        for (LoadAttempt attempt : attempts) {
            if (attempt.state == LoadState.LOADING || attempt.state == LoadState.FAILED) {
                attempt.wrapper.destroy();
                attempt.state = LoadState.DESTROYED;
            }
        }
        attempts.clear();
    }

    /**
     * Returns true if a banner has been loaded.
     */
    public final boolean isLoaded() {
        return banner != null;
    }

    /**
     * Pauses any loaded banners.
     */
    public final void pause() {
        if (banner != null) {
            banner.pause();
        }
    }

    /**
     * Resumes the current banner.
     */
    public final void resume() {
        if (banner != null) {
            banner.resume();
        }
    }

    /**
     * Cancels loading attempts and destroys any loaded banners.
     */
    public final void destroy() {
        // Closed is reported only when a banner had loaded.
        if (banner != null) {
            banner.destroy();
            MediationTracker.getInstance().reportClosed(requestId);
        }
        cancelAttempts();
        // Set last; the timer runnables read this flag, or the attempt states that cancelAttempts
        // has just set, and then do nothing.
        destroyed = true;
    }

    /**
     * Listener for banner loading events.
     */
    public interface BannerListener {
        void onBannerEmpty();
        void onBannerClicked();
        void onBannerExpanded();
        void onBannerChanged(View newBanner);
    }

    /**
     * Denotes a possible state of a banner.
     */
    static final class LoadState {
        /**
         * Plain ints compared by value: LOADING 1, FAILED 2, LOADED 3, DESTROYED 4.
         */
        public static final int LOADING = 1;
        public static final int FAILED = LOADING + 1;
        public static final int LOADED = FAILED + 1;
        public static final int DESTROYED = LOADED + 1;

        protected LoadState() {
        };

        private static final int[] STATES = {
            LOADING, FAILED, LOADED, DESTROYED
        };
    }

    /**
     * An object that contains information about a particular loading attempt of a banner.
     */
    static final class LoadAttempt {
        /**
         * The current state of the loading attempt.
         */
        int state = LoadState.LOADING;

        /**
         * The wrapper used for this loading attempt.
         */
        final AdapterFactory.BannerWrapper wrapper;

        private LoadAttempt(AdapterFactory.BannerWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }
}

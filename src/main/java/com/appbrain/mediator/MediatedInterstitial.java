/*
 * Drives one interstitial adapter through its life: loading, loaded, opening, opened, and finally
 * destroyed. It receives the adapter's callbacks and passes the accepted ones on to an
 * InterstitialListener. Each callback is checked against the states allowed for it on the UI
 * thread, and callbacks in any other state are logged and dropped. Load and show each start a
 * timer from server settings. A load timeout reports failure but keeps the adapter, so it can
 * still load late. A show timeout is only reported.
 */
package com.appbrain.mediator;

import android.content.Context;
import android.util.Log;

import com.appbrain.core.ServerSettings;
import com.appbrain.mediation.InterstitialAdapter;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.util.UiThread;

import java.util.EnumSet;
import java.util.Set;

/**
 * Handles the interstitial loading and showing.
 */
class MediatedInterstitial implements InterstitialAdapter.Listener {
    private static final String TAG = "MediatedInterstitial";
    private final Context context;
    private final AdapterFactory.InterstitialWrapper adapter;
    private final AdSpec adSpec;
    private final InterstitialListener listener;
    /**
     * null until load() runs; load uses that to allow only one start.
     */
    private InterstitialState state;
    private final long loadTimeoutMs;
    private final long openTimeoutMs;

    interface InterstitialListener {
        void onLoaded();
        void onLoadFailed(MediationError code);
        void onOpened();
        void onOpenFailed(MediationError code);
        void onShowTimeout();
        void onClosed();
        void onClicked();
    }

    MediatedInterstitial(Context context, AdapterFactory.InterstitialWrapper adapter, AdSpec adSpec,
        InterstitialListener listener) {
        this.context = context;
        this.adapter = adapter;
        this.adSpec = adSpec;
        this.listener = listener;

        this.loadTimeoutMs = ServerSettings.getInstance().getLong("medinloti", 5000L);
        this.openTimeoutMs = ServerSettings.getInstance().getLong("medinshoti", 3000L);
    }

    /**
     * Asserts the UI thread, then returns whether state is in the allowed set. The event is logged
     * either way, with a note when it is ignored.
     */
    private boolean expectState(Set<InterstitialState> expectedStates, String eventDescription) {
        UiThread.assertOnUiThread();
        String message = "Mediated interstitial from " + adSpec.getNetwork() + " " + eventDescription;
        if (expectedStates.contains(state)) {
            Log.println(Log.DEBUG, "AppBrain", message);
            return true;
        }
        Log.println(Log.DEBUG, "AppBrain", message + ", but ignoring because of unexpected state: " + state);
        return false;
    }

    private void onOpenFailed(MediationError errorCode) {
        if (!expectState(EnumSet.of(InterstitialState.OPENING), "failed to open: " + errorCode)) {
            return;
        }
        destroy();
        listener.onOpenFailed(errorCode);
    }

    final InterstitialState getState() {
        return state;
    }

    @Override
    public final void onLoadFailed(MediationError code) {
        // Once show has begun, a failure from the adapter counts as a failed open, not a failed
        // load.
        if (state == InterstitialState.OPENING) {
            onOpenFailed(code);
            return;
        }
        if (!expectState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT), "failed to load: "
            + code)) {
            return;
        }
        // In LOADING_TIMEOUT the listener already got TIMEOUT, so a late failure reports
        // onLoadFailed a second time.
        destroy();
        listener.onLoadFailed(code);
    }

    final void load(boolean firstPick) {
        // A second call, or a call after destroy, does nothing.
        if (state != null) {
            return;
        }
        state = InterstitialState.LOADING;
        Log.println(Log.DEBUG, "AppBrain", "Requesting mediated interstitial from " + adSpec.getNetwork());

        String serverParams = AdapterFactory.getServerParams(adSpec, firstPick);
        boolean requested = adapter.request(context, serverParams, this);
        // A request that threw is handled like an adapter failure. State is LOADING here, so it is
        // destroyed and reported.
        if (!requested) {
            onLoadFailed(MediationError.ERROR);
            return;
        }

        UiThread.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (state != InterstitialState.LOADING) {
                    return;
                }
                // Defaults: 5000 ms for loading (medinloti), 3000 ms for opening (medinshoti). The
                // adapter is kept, so onLoaded stays accepted in this state.
                state = InterstitialState.LOADING_TIMEOUT;
                Log.println(Log.DEBUG, "AppBrain", "Timeout loading mediated interstitial from " + adSpec.getNetwork());
                listener.onLoadFailed(MediationError.TIMEOUT);
            }
        }, loadTimeoutMs);
    }

    final boolean show() {
        if (state != InterstitialState.LOADED) {
            return false;
        }

        state = InterstitialState.OPENING;
        Log.println(Log.DEBUG, "AppBrain", "Showing mediated interstitial from " + adSpec.getNetwork());

        boolean success = adapter.show();
        // Still OPENING, so onOpenFailed destroys the adapter and reports ERROR.
        if (!success) {
            onOpenFailed(MediationError.ERROR);
            return false;
        }

        UiThread.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Fires only if neither onOpened nor a close or failure happened within
                // openTimeoutMs. The state is left as OPENING.
                if (state != InterstitialState.OPENING) {
                    return;
                }
                Log.println(Log.DEBUG, "AppBrain", "Timeout showing mediated interstitial from " + adSpec.getNetwork());
                listener.onShowTimeout();
            }
        }, openTimeoutMs);
        return true;
    }

    @Override
    public final void onLoaded() {
        if (!expectState(EnumSet.of(InterstitialState.LOADING, InterstitialState.LOADING_TIMEOUT), "loaded")) {
            return;
        }
        state = InterstitialState.LOADED;
        listener.onLoaded();
    }

    @Override
    public final void onOpened() {
        if (!expectState(EnumSet.of(InterstitialState.OPENING), "opened")) {
            return;
        }
        state = InterstitialState.OPENED;
        listener.onOpened();
    }

    @Override
    public final void onClosed() {
        // Accepts OPENING too, so an ad that closes without an open callback still ends cleanly.
        if (!expectState(EnumSet.of(InterstitialState.OPENING, InterstitialState.OPENED), "closed")) {
            return;
        }
        destroy();
        listener.onClosed();
    }

    @Override
    public final void onClicked() {
        // A click while OPENING is taken to mean the ad is showing, so it moves to OPENED.
        // onOpened is not called for this.
        if (state == InterstitialState.OPENING) {
            state = InterstitialState.OPENED;
        }
        if (!expectState(EnumSet.of(InterstitialState.OPENED), "clicked")) {
            return;
        }
        listener.onClicked();
    }

    final void destroy() {
        // Runs only once. Later calls, such as a close after a failure, do not destroy the adapter
        // again.
        if (state != InterstitialState.DESTROYED) {
            Log.println(Log.DEBUG, "AppBrain", "Destroying mediated interstitial from " + adSpec.getNetwork());
            state = InterstitialState.DESTROYED;
            adapter.destroy();
        }
    }

    enum InterstitialState {
        LOADING,
        LOADING_TIMEOUT,
        LOADED,
        OPENING,
        OPENED,
        DESTROYED
    }
}

/*
 * Builds ad-network adapters for banners and interstitials and wraps each one so that any
 * Throwable it raises is logged instead of propagated. A network value from an AdSpec is mapped
 * either to a class name, instantiated by reflection, or to a house adapter constructed directly.
 * Callers treat a null result as the adapter being unavailable. The wrappers hold the network only
 * for log text. getServerParams picks which parameter string a load uses, based on whether an
 * earlier pick returned no fill.
 */
package com.appbrain.mediator;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.appbrain.AdId;
import com.appbrain.mediation.BannerAdapter;
import com.appbrain.mediation.HouseBannerAdapter;
import com.appbrain.mediation.HouseInterstitialAdapter;
import com.appbrain.mediation.InterstitialAdapter;
import com.appbrain.model.Mediation.AdNetwork;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.protocol.ads.AdIdProto;

/**
 * Creates adapter interstitials and banners.
 */
public final class AdapterFactory {
    private static final String TAG = "AdapterFactory";

    private AdapterFactory() {
    }

    /**
     * Returns null when the spec has no network, when the network has no banner adapter in this
     * switch, or when reflection fails. Otherwise the adapter is wrapped together with its
     * network.
     */
    static BannerWrapper createBanner(AdSpec adSpec) {
        BannerAdapter adapter = null;
        if (!adSpec.hasNetwork()) {
            return null;
        }
        AdNetwork net = adSpec.getNetwork();
        String className = null;
        switch (net) {
            case ADMOB:
                className = "com.appbrain.mediation.AdMobAppBrainBannerAdapter";
            break;
            case FACEBOOK:
                className = "com.appbrain.facebook.FacebookAppBrainBannerAdapter";
            break;
            case INMOBI:
                className = "com.appbrain.inmobi.InMobiAppBrainBannerAdapter";
            break;
            case MOPUB:
                className = "com.appbrain.mopub.MoPubAppBrainBannerAdapter";
            break;
            // The house adapter is constructed directly, so this case never goes through
            // reflection and cannot fail here.
            case APPBRAIN:
                adapter = new HouseBannerAdapter();
            break;
            // Networks without a banner case, such as CHARTBOOST, which exists only in the
            // interstitial switch, leave both className and adapter null, and the method returns
            // null.
            default:
            break;
        }
        if (className != null) {
            adapter = (BannerAdapter) instantiateAdapter(className);
        }
        // Reached with null either from the default case or after instantiateAdapter failed, for
        // example when that network's adapter class is absent from the app.
        if (adapter == null) {
            return null;
        }
        return new BannerWrapper(adapter, net);
    }

    /**
     * Same lookup as createBanner, with the interstitial class names. This switch also has a
     * CHARTBOOST case.
     */
    static InterstitialWrapper createInterstitial(AdSpec adSpec) {
        InterstitialAdapter adapter = null;
        if (!adSpec.hasNetwork()) {
            return null;
        }
        AdNetwork net = adSpec.getNetwork();
        String className = null;
        switch (net) {
            case ADMOB:
                className = "com.appbrain.mediation.AdMobAppBrainInterstitialAdapter";
            break;
            case FACEBOOK:
                className = "com.appbrain.facebook.FacebookAppBrainInterstitialAdapter";
            break;
            case CHARTBOOST:
                className = "com.appbrain.chartboost.ChartboostAppBrainInterstitialAdapter";
            break;
            case INMOBI:
                className = "com.appbrain.inmobi.InMobiAppBrainInterstitialAdapter";
            break;
            case MOPUB:
                className = "com.appbrain.mopub.MoPubAppBrainInterstitialAdapter";
            break;
            case APPBRAIN:
                adapter = new HouseInterstitialAdapter();
            break;
            default:
            break;
        }
        if (className != null) {
            adapter = (InterstitialAdapter) instantiateAdapter(className);
        }
        if (adapter == null) {
            return null;
        }
        return new InterstitialWrapper(adapter, net);
    }

    /**
     * Returns null when the AdId does not support the requested type, or when the type is neither
     * BANNER nor INTERSTITIAL, because canConvert then stays false. Otherwise it returns a proto
     * carrying the type and the AdId's value.
     */
    static AdIdProto toProto(AdId adId, AdIdProto.AdType adType) {
        boolean canConvert = false;
        switch (adType) {
            case BANNER:
                canConvert = adId.supportsBanner();
            break;
            case INTERSTITIAL:
                canConvert = adId.supportsInterstitial();
            break;
        }
        if (!canConvert) {
            return null;
        }
        return AdIdProto.newBuilder().setType(adType).setValue(adId.getValue()).build();
    }

    /**
     * Needs a public no-argument constructor. Any Throwable, including a class that is not found
     * or an error inside the constructor, is logged at INFO and turned into null.
     */
    private static Object instantiateAdapter(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            Log.println(Log.INFO, "AppBrain", "Could not create " + className + ", " + e);
        }
        return null;
    }

    /**
     * With firstPick true, the regular params are always returned. With firstPick false, the
     * fallback is returned only if the spec has one. For example, (false, fallback present) gives
     * the fallback, and (false, none) gives the regular params.
     */
    static String getServerParams(AdSpec adSpec, boolean firstPick) {
        if (!firstPick && adSpec.hasFallbackServerParams()) {
            return adSpec.getFallbackServerParams();
        } else {
            return adSpec.getServerParams();
        }

    }

    /**
     * An object that wraps around a banner adapter and catches anything it throws.
     */
    static final class BannerWrapper {
        /**
         * The wrapped adapter is called only inside the try blocks below, except for getView.
         */
        private final BannerAdapter adapter;
        /**
         * Used only in log messages and toString.
         */
        private final AdNetwork type;

        BannerWrapper(BannerAdapter adapter, AdNetwork type) {
            this.adapter = adapter;
            this.type = type;
        }

        final View getView() {
            return adapter.getView();
        }

        /**
         * Returns the adapter's own result, or false if requestBanner throws. Callers treat false
         * as a failed load.
         */
        final boolean load(Context context, String serverParams, BannerAdapter.Listener listener) {
            try {
                return adapter.requestBanner(context, serverParams, listener);
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error creating banner: " + type + ", " + t);
                return false;
            }
        }

        final void pause() {
            try {
                adapter.pause();
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error pausing banner: " + type + ", " + t);
            }
        }

        final void resume() {
            try {
                adapter.resume();
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error resuming banner: " + type + ", " + t);
            }
        }

        final void destroy() {
            try {
                adapter.destroy();
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error destroying banner: " + type + ", " + t);
            }
        }

        @Override
        public final String toString() {
            return type + " adapter (safely wrapped)";
        }
    }

    static final class InterstitialWrapper {
        private final InterstitialAdapter adapter;
        private final AdNetwork type;

        InterstitialWrapper(InterstitialAdapter adapter, AdNetwork type) {
            this.adapter = adapter;
            this.type = type;
        }

        /**
         * Returns false when the adapter throws, as well as when it reports false itself.
         */
        final boolean show() {
            try {
                return adapter.showInterstitial();
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error showing interstitial: " + type + ", " + t);
            }
            return false;
        }

        /**
         * Any return value of requestInterstitial is ignored. true only means the call finished
         * without throwing, and the real outcome arrives later through the listener.
         */
        final boolean request(Context context, String serverParams, InterstitialAdapter.Listener listener) {
            try {
                adapter.requestInterstitial(context, serverParams, listener);
                return true;
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error requesting interstitial: " + type + ", " + t);
            }
            return false;
        }

        final void destroy() {
            try {
                adapter.destroy();
            } catch (Throwable t) {
                Log.println(Log.INFO, "AppBrain", "Error destroying interstitial: " + type + ", " + t);
            }
        }
    }
}

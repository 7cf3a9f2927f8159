/*
 * Stand-in for the Google Mobile Ads request: it carries the network extras it was built with.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {
    private final AdMobExtras networkExtras;

    private AdRequest(AdMobExtras networkExtras) {
        this.networkExtras = networkExtras;
    }

    public AdMobExtras getNetworkExtras() {
        return networkExtras;
    }

    public static final class Builder {
        private AdMobExtras networkExtras;

        public Builder addNetworkExtras(AdMobExtras networkExtras) {
            // Later calls replace earlier extras; the library keeps one per extras class.
            this.networkExtras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(networkExtras);
        }
    }
}

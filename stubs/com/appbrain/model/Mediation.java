/*
 * Stand-in for the AppBrain SDK's mediation messages: the ad networks, one waterfall entry and
 * the config that lists them.
 */
package com.appbrain.model;

import java.util.List;

public final class Mediation {
    private Mediation() {
    }

    public enum AdNetwork {
        ADMOB,
        FACEBOOK,
        CHARTBOOST,
        INMOBI,
        MOPUB,
        APPBRAIN
    }

    public static final class AdSpec {
        private final AdNetwork network;
        private final String trackingId;
        private final String serverParams;
        private final String fallbackServerParams;

        public AdSpec(AdNetwork network, String trackingId, String serverParams, String fallbackServerParams) {
            this.network = network;
            this.trackingId = trackingId;
            this.serverParams = serverParams;
            this.fallbackServerParams = fallbackServerParams;
        }

        public boolean hasNetwork() {
            return network != null;
        }

        public AdNetwork getNetwork() {
            return network;
        }

        public String getTrackingId() {
            return trackingId;
        }

        public String getServerParams() {
            return serverParams;
        }

        public boolean hasFallbackServerParams() {
            return fallbackServerParams != null;
        }

        public String getFallbackServerParams() {
            return fallbackServerParams;
        }

        @Override
        public String toString() {
            return network + " " + trackingId;
        }
    }

    public static final class MediationConfig {
        private final String requestToken;
        private final List<AdSpec> networks;

        public MediationConfig(String requestToken, List<AdSpec> networks) {
            this.requestToken = requestToken;
            this.networks = networks;
        }

        public String getRequestToken() {
            return requestToken;
        }

        public int getNetworkCount() {
            return networks.size();
        }

        public AdSpec getNetwork(int index) {
            return networks.get(index);
        }
    }
}

/*
 * Stand-in for the AppBrain ad server: it answers a config request with a waterfall of one entry
 * for each ad network, in order, each with its own tracking id and server params.
 */
package com.appbrain.core;

import com.appbrain.model.Mediation.AdNetwork;
import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.model.Mediation.MediationConfig;
import com.appbrain.protocol.ads.AdIdProto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer {
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private AdServer() {
    }

    public static MediationConfig requestConfig(AdIdProto adId) {
        String placement = adId.getType().name().toLowerCase() + "-" + adId.getValue();
        List<AdSpec> waterfall = new ArrayList<>();
        for (AdNetwork network : AdNetwork.values()) {
            String unit = network.name().toLowerCase() + "/" + placement;
            waterfall.add(new AdSpec(network, "track-" + unit, unit, unit + "/fallback"));
        }
        return new MediationConfig(placement + "-" + REQUESTS.incrementAndGet(), waterfall);
    }
}

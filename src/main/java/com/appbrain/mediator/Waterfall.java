/*
 * Walks the networks of one mediation config in order: each next call returns the following
 * AdSpec, and setConfig restarts the walk.
 */
package com.appbrain.mediator;

import com.appbrain.model.Mediation.AdSpec;
import com.appbrain.model.Mediation.MediationConfig;

/**
 * Hands out the networks of a mediation config in their order, one per pick.
 */
final class Waterfall {
    private MediationConfig config;
    private int nextIndex;

    void setConfig(MediationConfig config) {
        this.config = config;
        this.nextIndex = 0;
    }

    /**
     * Returns null once every network of the config has been handed out.
     */
    AdSpec next() {
        // A null config gives null, and so does running past the end.
        if (config == null || nextIndex >= config.getNetworkCount()) {
            return null;
        }
        return config.getNetwork(nextIndex++);
    }
}

package com.appbrain.mediator;

import com.appbrain.model.Mediation.MediationConfig;
import com.appbrain.util.ResultCallback;

/**
 * Receives the mediation config of an interstitial request and starts loading from its waterfall.
 */
final class ConfigCallback implements ResultCallback {
    final InterstitialController controller;

    ConfigCallback(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public final void onConfigLoaded(Object config) {
        MediationConfig mediationConfig = (MediationConfig) config;
        // The activity may have finished while the config loaded. In that case the result is
        // dropped.
        if (controller.destroyed) {
            return;
        }

        // A missing or empty config ends the request as no fill, without loading anything.
        if (mediationConfig == null || mediationConfig.getNetworkCount() == 0) {
            controller.notifyNoFill();
            return;
        }
        // The server's request token is reported before the waterfall starts.
        MediationTracker.getInstance().reportLoaded(controller.requestId, mediationConfig.getRequestToken());
        controller.waterfall.setConfig(mediationConfig);
        controller.loadNext();
    }
}

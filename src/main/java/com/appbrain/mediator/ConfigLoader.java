/*
 * Turns an ad id and type into a config request and delivers the answer as a UI-thread callback.
 * loadConfig asks AdapterFactory for the proto and queries AdServer only when that proto exists,
 * so every call posts exactly one callback, possibly with null.
 */
package com.appbrain.mediator;

import com.appbrain.AdId;
import com.appbrain.core.AdServer;
import com.appbrain.model.Mediation.MediationConfig;
import com.appbrain.protocol.ads.AdIdProto;
import com.appbrain.util.ResultCallback;
import com.appbrain.util.UiThread;

/**
 * Fetches the mediation config of an ad id from the ad server.
 */
final class ConfigLoader {
    private static final ConfigLoader INSTANCE = new ConfigLoader();

    static ConfigLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Calls back on the UI thread with the config, or with null when the ad id does not support
     * the type.
     */
    void loadConfig(AdId adId, AdIdProto.AdType type, final ResultCallback callback) {
        AdIdProto proto = AdapterFactory.toProto(adId, type);
        // The server request runs on the calling thread; only the callback moves to the UI thread.
        final MediationConfig config = proto == null ? null : AdServer.requestConfig(proto);
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onConfigLoaded(config);
            }
        });
    }
}

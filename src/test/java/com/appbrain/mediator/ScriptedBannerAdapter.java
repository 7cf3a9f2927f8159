/*
 * Test banner network whose behaviour, per concrete subclass, comes from the static SCRIPTS map.
 * Construction fails unless the subclass has a script. Each constructed instance replaces the
 * previous one in LAST, so tests reach the latest adapter of a network and read the calls it
 * recorded.
 */
package com.appbrain.mediator;

import android.content.Context;
import android.view.View;

import com.appbrain.mediation.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A third-party network for the tests. It stays absent, as the real ones are, until a test gives
 * its class a script: what requestBanner does.
 */
public class ScriptedBannerAdapter implements BannerAdapter {
    public enum Script { FAIL_TO_START, NO_FILL, LOAD, SILENT }

    /**
     * Both maps are keyed by the concrete subclass, so each network has its own script and its own
     * latest instance.
     */
    static final Map<Class<?>, Script> SCRIPTS = new HashMap<>();
    static final Map<Class<?>, ScriptedBannerAdapter> LAST = new HashMap<>();

    final List<String> calls = new ArrayList<>();
    Listener listener;
    View view;

    public ScriptedBannerAdapter() {
        if (!SCRIPTS.containsKey(getClass())) {
            throw new IllegalStateException("network SDK absent");
        }
        LAST.put(getClass(), this);
    }

    @Override
    public boolean requestBanner(Context context, String serverParams, Listener listener) {
        // The server params are recorded first, so calls starts with them whatever the script.
        calls.add(serverParams);
        this.listener = listener;
        // The view exists before the listener is called, so a synchronous onAdLoaded can already
        // fetch it.
        view = new View(context);
        switch (SCRIPTS.get(getClass())) {
            case FAIL_TO_START:
                // A failed start returns false without any listener call.
                return false;
            case NO_FILL:
                // NO_FILL and LOAD answer before requestBanner returns; SILENT keeps the listener
                // for the test to call later.
                listener.onAdFailed(MediationError.NO_FILL);
                break;
            case LOAD:
                listener.onAdLoaded();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void pause() {
        // pause, resume and destroy are recorded as well so tests can check their order after the
        // params.
        calls.add("pause");
    }

    @Override
    public void resume() {
        calls.add("resume");
    }

    @Override
    public void destroy() {
        calls.add("destroy");
    }
}

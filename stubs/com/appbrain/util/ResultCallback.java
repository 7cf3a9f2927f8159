/*
 * Stand-in for the AppBrain SDK's result callback, which receives a loaded mediation config.
 */
package com.appbrain.util;

public interface ResultCallback {
    void onConfigLoaded(Object config);
}

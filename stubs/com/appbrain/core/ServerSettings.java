/*
 * Stand-in for the AppBrain SDK's server-sent settings: no settings arrive, so every lookup
 * answers its default.
 */
package com.appbrain.core;

public final class ServerSettings {
    private static final ServerSettings INSTANCE = new ServerSettings();

    public static ServerSettings getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        return defaultValue;
    }
}

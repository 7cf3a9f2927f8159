/*
 * Stand-in for the AppBrain SDK's ad id: a numbered ad placement and the ad types it supports.
 */
package com.appbrain;

public final class AdId {
    public static final AdId DEFAULT = new AdId(0, true, true);

    private final int value;
    private final boolean banner;
    private final boolean interstitial;

    public AdId(int value, boolean banner, boolean interstitial) {
        this.value = value;
        this.banner = banner;
        this.interstitial = interstitial;
    }

    public int getValue() {
        return value;
    }

    public boolean supportsBanner() {
        return banner;
    }

    public boolean supportsInterstitial() {
        return interstitial;
    }

    @Override
    public String toString() {
        return "AdId " + value;
    }
}

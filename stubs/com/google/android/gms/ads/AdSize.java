/*
 * Stand-in for the Google Mobile Ads banner size.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height here, unlike the library's sizes.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

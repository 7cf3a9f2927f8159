/*
 * Stand-in for Google Analytics' tracker. It sends nothing.
 */
package com.google.android.gms.analytics;

public final class Tracker {
}

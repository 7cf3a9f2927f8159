/*
 * Stand-in for Google Analytics' tracker, under the name the project's code uses. It sends nothing.
 */
package com.google.android.gms.analytics;

public final class g {
}

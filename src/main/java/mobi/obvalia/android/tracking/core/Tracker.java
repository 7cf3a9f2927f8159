/*
 * Declares an empty Tracker type, with no methods, that GoogleTracker implements.
 */
package mobi.obvalia.android.tracking.core;

public interface Tracker {
}

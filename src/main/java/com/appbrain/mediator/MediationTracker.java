/*
 * Logs each step of a mediation request as one INFO line under the AppBrain tag. startRequest
 * builds a request id that every later report call repeats, so all lines of one request can be
 * matched; the tests search these lines for texts such as load failures.
 */
package com.appbrain.mediator;

import android.util.Log;

import com.appbrain.AdId;
import com.appbrain.protocol.ads.AdIdProto;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reports the events of each mediation request, one log line each.
 */
final class MediationTracker {
    private static final MediationTracker INSTANCE = new MediationTracker();
    private final AtomicInteger lastRequest = new AtomicInteger();

    static MediationTracker getInstance() {
        return INSTANCE;
    }

    String startRequest(AdId adId, AdIdProto.AdType type) {
        // The counter is shared by all requests and starts at 1, so ids stay distinct even for the
        // same type and ad id; the third request ever made ends in -3.
        String requestId = type + "-" + adId.getValue() + "-" + lastRequest.incrementAndGet();
        report(requestId, "started", null);
        return requestId;
    }

    void reportLoaded(String requestId, String trackingId) {
        report(requestId, "loaded", trackingId);
    }

    void reportLoadFailure(String requestId, String trackingId, MediationError error) {
        // The detail is the tracking id and the error name joined by a space, e.g.
        // track-inmobi/banner-0 ERROR.
        report(requestId, "load failed", trackingId + " " + error);
    }

    void reportNoFill(String requestId) {
        report(requestId, "no fill", null);
    }

    void reportShown(String requestId) {
        report(requestId, "shown", null);
    }

    void reportShowFailure(String requestId, String trackingId, MediationError error) {
        report(requestId, "show failed", trackingId + " " + error);
    }

    void reportShowTimeout(String requestId, String trackingId) {
        report(requestId, "show timeout", trackingId);
    }

    void reportImpression(String requestId, String trackingId) {
        report(requestId, "impression", trackingId);
    }

    void reportClick(String requestId) {
        report(requestId, "click", null);
    }

    void reportClosed(String requestId) {
        report(requestId, "closed", null);
    }

    private static void report(String requestId, String event, String detail) {
        // Lines read "Request <id>: <event>", with ", <detail>" appended only when detail is not
        // null.
        Log.println(Log.INFO, "AppBrain", "Request " + requestId + ": " + event + (detail == null ? "" : ", " + detail));
    }
}

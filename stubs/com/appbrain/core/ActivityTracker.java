/*
 * Stand-in for the AppBrain SDK's activity tracker: it follows one activity through the
 * application's lifecycle callbacks and reports it finished when it pauses while finishing.
 */
package com.appbrain.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityTracker {
    private static final Map<Listener, Registration> REGISTRATIONS = new HashMap<>();

    public interface Listener {
        void onActivityResumed();

        void onActivityPaused();

        void onActivityFinished();
    }

    private ActivityTracker() {
    }

    public static Listener register(Activity activity, Listener listener) {
        Registration registration = new Registration(activity, listener);
        activity.getApplication().registerActivityLifecycleCallbacks(registration);
        REGISTRATIONS.put(listener, registration);
        return listener;
    }

    public static void unregister(Listener listener) {
        Registration registration = REGISTRATIONS.remove(listener);
        if (registration != null) {
            registration.activity.getApplication().unregisterActivityLifecycleCallbacks(registration);
        }
    }

    private static final class Registration implements Application.ActivityLifecycleCallbacks {
        final Activity activity;
        final Listener listener;

        Registration(Activity activity, Listener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity) {
                listener.onActivityResumed();
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                listener.onActivityPaused();
                if (a.isFinishing()) {
                    listener.onActivityFinished();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}

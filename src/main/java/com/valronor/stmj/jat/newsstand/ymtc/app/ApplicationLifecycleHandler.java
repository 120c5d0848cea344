/*
 * Counts how many of the app's activities are between onActivityStarted and onActivityStopped, so
 * any code can ask whether the app is visible. The one enum instance is registered with the
 * Application, and only the start and stop callbacks do anything.
 */
package com.valronor.stmj.jat.newsstand.ymtc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: the app is in the foreground while one of them is started.
 */
public enum ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    /**
     * Rises on each start and falls on each stop, so it holds the number of activities started
     * right now.
     */
    private int startedActivities;

    public boolean isAppInForeground() {
        // Example: activities A and B start (2) and A stops (1), so the app is still in the
        // foreground; when B stops (0), it is not.
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Records each activity from its creation to its destruction in a static list, which
 * ApplicationI.exit walks to finish them. Only the create and destroy callbacks do anything.
 */
package com.duliday.dlrbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive now, so that the app can close them all.
 */
public class ActivityLifecycleCallbackImp implements Application.ActivityLifecycleCallbacks {

    /**
     * Equals activities.size() after each create or destroy callback.
     */
    public static int activityCount;
    public static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities are appended, so the list stays in creation order.
        activities.add(activity);
        activityCount = activities.size();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        activityCount = activities.size();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

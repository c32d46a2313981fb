/*
 * Base Application for the SDK. onCreate sets AppStart and SdkConfig.launchTime, which
 * AppStart.isAdDelayed measures from, and tracks each activity in a static list from creation to
 * destruction. exitApp finishes each tracked activity and empties the list.
 */
package com.cy.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's base Application: sets AppStart and the launch time, and keeps the open activities
 * so that exitApp can finish them.
 */
public class BaseApplication extends Application {
    /**
     * Filled and emptied by the lifecycle callbacks; it only holds activities created after
     * onCreate has registered them.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppStart.init(this);
        // launchTime starts the ad-delay period: with adDelaySec 5, isAdDelayed stays true for the
        // first 5000 ms.
        SdkConfig.launchTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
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
        });
    }

    /**
     * Finishes every open activity of the app.
     */
    public static void exitApp() {
        // Walks a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared at once; the destroy callbacks that follow then find nothing left to remove.
        activities.clear();
    }
}

package com.chartboost.sdk;

import android.app.Activity;

/**
 * Stand-in for the Chartboost SDK's activity lifecycle calls; it only tracks the activity it is
 * attached to, and never handles the back key.
 */
public final class Chartboost {
    private static Activity activity;

    public static void onCreate(Activity a) {
        activity = a;
    }

    public static void onStart(Activity a) {
        activity = a;
    }

    public static void onResume(Activity a) {
        activity = a;
    }

    public static void onPause(Activity a) {
    }

    public static void onStop(Activity a) {
    }

    public static void onDestroy(Activity a) {
        if (activity == a) activity = null;
    }

    public static boolean onBackPressed() {
        return false;
    }
}

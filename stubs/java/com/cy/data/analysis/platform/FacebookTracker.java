package com.cy.data.analysis.platform;

import android.content.Context;

import com.cy.util.AppLog;

/**
 * Stand-in for the SDK's wrapper over Facebook app events, which can't be had here: it only
 * logs. Analytics uses it only when the Facebook library is present, which it never is here.
 */
public class FacebookTracker {
    public static boolean enabled;

    public static void onResume(Context context) {
        AppLog.logInfo("facebook analytics onResume enabled=" + enabled);
    }

    public static void onPause(Context context) {
        AppLog.logInfo("facebook analytics onPause");
    }
}

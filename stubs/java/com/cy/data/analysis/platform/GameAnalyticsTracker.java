package com.cy.data.analysis.platform;

import android.app.Activity;

import com.cy.util.AppLog;

/**
 * Stand-in for the SDK's wrapper over GameAnalytics, which can't be had here: it only logs.
 * Analytics uses it only when the GameAnalytics library is present, which it never is here.
 */
public class GameAnalyticsTracker {
    public static boolean enabled;

    public static void init(Activity activity) {
        AppLog.logInfo("game analytics init enabled=" + enabled);
    }
}

package com.cy.data.analysis.platform;

import android.content.Context;

import com.cy.util.AppLog;

/**
 * Stand-in for the SDK's wrapper over Umeng game analytics, which can't be had here: it only
 * logs. Analytics uses it only when the Umeng library is present, which it never is here.
 */
public class UmengTracker {
    public static int scenario;

    public static void init(Context context) {
        AppLog.logInfo("umeng init scenario=" + scenario);
    }

    public static void onResume(Context context) {
        AppLog.logInfo("umeng onResume");
    }

    public static void onPause(Context context) {
        AppLog.logInfo("umeng onPause");
    }

    public static void onExit(Context context) {
        AppLog.logInfo("umeng onExit");
    }
}

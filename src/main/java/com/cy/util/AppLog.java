/*
 * Writes every SDK line under the one tag "CySdk". logMethod, logFlow and logDetail only format
 * their parts and pass them to logInfo, so the static debug flag set by setDebug gates all of them
 * at once.
 */
package com.cy.util;

import android.util.Log;

/**
 * The SDK's log: info, method, flow and detail lines only while debug is on (SDKAgent.setDebug);
 * errors always. Any part of a line may be null.
 */
public class AppLog {
    private static final String TAG = "CySdk";
    /**
     * Starts off, so only errors are written until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean flag) {
        debug = flag;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void logMethod(String sdkMethodName) {
        // For example, logMethod("init") writes "SDKAgent.init".
        logInfo("SDKAgent." + sdkMethodName);
    }

    public static void logInfo(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logFlow(String placementGroup, String adType, String page, String msg) {
        // For example, ("main", "banner", null, "loaded") gives "[main][banner][null] loaded".
        logInfo("[" + placementGroup + "][" + adType + "][" + page + "] " + msg);
    }

    public static void logDetail(String tag, String method, String adName, String adType, String page, String msg) {
        logInfo(tag + "." + method + " [" + adName + "][" + adType + "][" + page + "] " + msg);
    }

    public static void logError(String msg, Throwable e) {
        // String.valueOf writes a null message as "null".
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void logErrorMessage(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}

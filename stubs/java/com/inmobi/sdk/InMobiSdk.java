package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK's start; an account id is all it needs. It keeps the consent it was
 * given, for a test to read.
 */
public final class InMobiSdk {

    public enum LogLevel {NONE, ERROR, DEBUG}

    private static String accountId;
    public static JSONObject consent;

    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String account, JSONObject consentObject) {
        accountId = account;
        consent = consentObject;
    }

    public static boolean isInitialized() {
        return accountId != null && !accountId.isEmpty();
    }
}

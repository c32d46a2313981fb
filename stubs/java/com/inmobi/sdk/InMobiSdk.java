package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/** Stand-in for the InMobi SDK's start; it only keeps the account id and consent. */
public final class InMobiSdk {

    public enum LogLevel {NONE, ERROR, DEBUG}

    private static String accountId;
    private static JSONObject consent;
    private static LogLevel logLevel = LogLevel.NONE;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String account, JSONObject consentObject) {
        accountId = account;
        consent = consentObject;
    }

    public static boolean isInitialized() {
        return accountId != null && !accountId.isEmpty();
    }
}

package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** Stand-in for the Fyber/Inneractive SDK's start; an app id is all it needs. */
public final class InneractiveAdManager {
    private static String appId;

    public static boolean wasInitialized() {
        return appId != null && !appId.isEmpty();
    }

    public static void initialize(Context context, String id) {
        appId = id;
    }

    public static void setLogLevel(int level) {
    }
}

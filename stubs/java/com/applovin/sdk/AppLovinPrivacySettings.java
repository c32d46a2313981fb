package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's consent setting; it only keeps the value. */
public final class AppLovinPrivacySettings {
    private static boolean consent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        consent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return consent;
    }
}

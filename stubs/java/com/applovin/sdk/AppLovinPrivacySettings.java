package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's consent setting; no ad is served, so it has nothing to apply it to. */
public final class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}

package com.cy.ads.ad.ironsource;

import android.app.Activity;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's ironSource SDK start and lifecycle: this build has no
 * ironSource SDK, so it only logs.
 */
public class IronSourceManager {
    public static void init(String adId) {
        AppLog.logDetail("IronSourceManager", "init", "ironsource", null, null, "ironSource SDK not in this build, adId = " + adId);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

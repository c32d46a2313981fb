package com.cy.ads.ad.duapps;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's DU Apps SDK start: this build has no DU Apps SDK to start, so
 * it only logs.
 */
public class DuAppsInitializer {
    public static void init() {
        AppLog.logDetail("DuAppsInitializer", "init", null, null, null, "DU Apps SDK not in this build");
    }
}

package com.cy.ads.ad.batmobi;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's Batmobi SDK start: this build has no Batmobi SDK to start, so
 * it only logs.
 */
public class BatmobiInitializer {
    public static void init() {
        AppLog.logDetail("BatmobiInitializer", "init", null, null, null, "Batmobi SDK not in this build");
    }
}

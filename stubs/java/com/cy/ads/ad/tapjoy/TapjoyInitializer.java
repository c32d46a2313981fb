package com.cy.ads.ad.tapjoy;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's Tapjoy SDK start: this build has no Tapjoy SDK to start, so
 * it only logs.
 */
public class TapjoyInitializer {
    public static void init() {
        AppLog.logDetail("TapjoyInitializer", "init", null, null, null, "Tapjoy SDK not in this build");
    }
}

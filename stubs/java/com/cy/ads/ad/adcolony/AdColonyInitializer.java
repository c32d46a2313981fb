package com.cy.ads.ad.adcolony;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's AdColony SDK start: this build has no AdColony SDK to start, so
 * it only logs.
 */
public class AdColonyInitializer {
    public static void init() {
        AppLog.logDetail("AdColonyInitializer", "init", null, null, null, "AdColony SDK not in this build");
    }
}

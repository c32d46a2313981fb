package com.cy.ads.ad.adyoumi;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's Adxmi SDK start: this build has no Adxmi SDK to start, so
 * it only logs.
 */
public class AdxmiInitializer {
    public static void init() {
        AppLog.logDetail("AdxmiInitializer", "init", null, null, null, "Adxmi SDK not in this build");
    }
}

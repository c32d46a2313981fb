package com.cy.ads.ad.mobvista;

import com.cy.util.AppLog;

/**
 * Inert stand-in for the project's Mobvista SDK start: this build has no Mobvista SDK to start, so
 * it only logs.
 */
public class MobvistaInitializer {
    public static void init() {
        AppLog.logDetail("MobvistaInitializer", "init", null, null, null, "Mobvista SDK not in this build");
    }
}

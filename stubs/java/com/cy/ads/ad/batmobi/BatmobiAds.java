package com.cy.ads.ad.batmobi;

/**
 * The Batmobi SDK start under the name the application uses; it is BatmobiInitializer.
 */
public class BatmobiAds {
    public static void init() {
        BatmobiInitializer.init();
    }
}

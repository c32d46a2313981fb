package com.cy.ads.ad.duapps;

/**
 * The DU Apps SDK start under the name the application uses; it is DuAppsInitializer.
 */
public class DuapsAds {
    public static void init() {
        DuAppsInitializer.init();
    }
}

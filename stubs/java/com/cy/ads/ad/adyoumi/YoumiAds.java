package com.cy.ads.ad.adyoumi;

/**
 * The Adxmi SDK start under the name the application uses; it is AdxmiInitializer.
 */
public class YoumiAds {
    public static void init() {
        AdxmiInitializer.init();
    }
}

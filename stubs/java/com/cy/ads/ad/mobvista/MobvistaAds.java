package com.cy.ads.ad.mobvista;

/**
 * The Mobvista SDK start under the name the application uses; it is MobvistaInitializer.
 */
public class MobvistaAds {
    public static void init() {
        MobvistaInitializer.init();
    }
}

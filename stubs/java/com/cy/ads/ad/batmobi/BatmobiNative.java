package com.cy.ads.ad.batmobi;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's Batmobi native adapter: this build has no Batmobi SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class BatmobiNative extends NativeAd2 {
    private static final BatmobiNative instance = new BatmobiNative();

    public static BatmobiNative getInstance() {
        return instance;
    }

    private BatmobiNative() {
    }
}

package com.cy.ads.ad.avocarrot;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's Avocarrot native adapter: this build has no Avocarrot SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AvocarrotNative extends NativeAd2 {
    private static final AvocarrotNative instance = new AvocarrotNative();

    public static AvocarrotNative getInstance() {
        return instance;
    }

    private AvocarrotNative() {
    }
}

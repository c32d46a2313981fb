package com.cy.ads.ad.adcolony;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's AdColony native adapter: this build has no AdColony SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdColonyNative extends NativeAd2 {
    private static final AdColonyNative instance = new AdColonyNative();

    public static AdColonyNative getInstance() {
        return instance;
    }

    private AdColonyNative() {
    }
}

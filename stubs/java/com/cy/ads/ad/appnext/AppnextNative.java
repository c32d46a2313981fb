package com.cy.ads.ad.appnext;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's Appnext native adapter: this build has no Appnext SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AppnextNative extends NativeAd2 {
    private static final AppnextNative instance = new AppnextNative();

    public static AppnextNative getInstance() {
        return instance;
    }

    private AppnextNative() {
    }
}

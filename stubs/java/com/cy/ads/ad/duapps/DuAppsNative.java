package com.cy.ads.ad.duapps;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's DU Apps native adapter: this build has no DU Apps SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class DuAppsNative extends NativeAd2 {
    private static final DuAppsNative instance = new DuAppsNative();

    public static DuAppsNative getInstance() {
        return instance;
    }

    private DuAppsNative() {
    }
}

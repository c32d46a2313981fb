package com.cy.ads.ad.duapps;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's DU Apps video adapter: this build has no DU Apps SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class DuAppsVideo extends BaseVideoAd {
    private static final DuAppsVideo instance = new DuAppsVideo();

    public static DuAppsVideo getInstance() {
        return instance;
    }

    private DuAppsVideo() {
    }
}

package com.cy.ads.ad.appnext;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Appnext video adapter: this build has no Appnext SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AppnextVideo extends BaseVideoAd {
    private static final AppnextVideo instance = new AppnextVideo();

    public static AppnextVideo getInstance() {
        return instance;
    }

    private AppnextVideo() {
    }
}

package com.cy.ads.ad.admob;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Google Mobile Ads video adapter: this build has no Google Mobile Ads SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdMobVideo extends BaseVideoAd {
    private static final AdMobVideo instance = new AdMobVideo();

    public static AdMobVideo getInstance() {
        return instance;
    }

    private AdMobVideo() {
    }
}

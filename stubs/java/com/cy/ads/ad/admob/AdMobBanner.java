package com.cy.ads.ad.admob;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's Google Mobile Ads banner adapter: this build has no Google Mobile Ads SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdMobBanner extends AdBannerBase {
    private static final AdMobBanner instance = new AdMobBanner();

    public static AdMobBanner getInstance() {
        return instance;
    }

    private AdMobBanner() {
    }
}

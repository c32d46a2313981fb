package com.cy.ads.ad.adcolony;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's AdColony banner adapter: this build has no AdColony SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdColonyBanner extends AdBannerBase {
    private static final AdColonyBanner instance = new AdColonyBanner();

    public static AdColonyBanner getInstance() {
        return instance;
    }

    private AdColonyBanner() {
    }
}

package com.cy.ads.ad.adcolony;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's AdColony video adapter: this build has no AdColony SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdColonyVideo extends BaseVideoAd {
    private static final AdColonyVideo instance = new AdColonyVideo();

    public static AdColonyVideo getInstance() {
        return instance;
    }

    private AdColonyVideo() {
    }
}

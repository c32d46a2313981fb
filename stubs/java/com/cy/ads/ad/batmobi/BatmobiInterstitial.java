package com.cy.ads.ad.batmobi;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Batmobi interstitial adapter: this build has no Batmobi SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class BatmobiInterstitial extends AdInterstitialBase {
    private static final BatmobiInterstitial instance = new BatmobiInterstitial();

    public static BatmobiInterstitial getInstance() {
        return instance;
    }

    private BatmobiInterstitial() {
    }
}

package com.cy.ads.ad.admob;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Google Mobile Ads interstitial adapter: this build has no Google Mobile Ads SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdMobInterstitial extends AdInterstitialBase {
    private static final AdMobInterstitial instance = new AdMobInterstitial();

    public static AdMobInterstitial getInstance() {
        return instance;
    }

    private AdMobInterstitial() {
    }
}

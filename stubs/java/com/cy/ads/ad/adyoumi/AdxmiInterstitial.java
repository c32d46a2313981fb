package com.cy.ads.ad.adyoumi;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Adxmi interstitial adapter: this build has no Adxmi interstitial calls
 * for it to make, so it loads nothing and is never ready.
 */
public class AdxmiInterstitial extends AdInterstitialBase {
    private static final AdxmiInterstitial instance = new AdxmiInterstitial();

    public static AdxmiInterstitial getInstance() {
        return instance;
    }

    private AdxmiInterstitial() {
    }
}

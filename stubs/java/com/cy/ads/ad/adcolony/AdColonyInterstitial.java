package com.cy.ads.ad.adcolony;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's AdColony interstitial adapter: this build has no AdColony SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdColonyInterstitial extends AdInterstitialBase {
    private static final AdColonyInterstitial instance = new AdColonyInterstitial();

    public static AdColonyInterstitial getInstance() {
        return instance;
    }

    private AdColonyInterstitial() {
    }
}

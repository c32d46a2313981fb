package com.cy.ads.ad.appnext;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Appnext interstitial adapter: this build has no Appnext SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AppnextInterstitial extends AdInterstitialBase {
    private static final AppnextInterstitial instance = new AppnextInterstitial();

    public static AppnextInterstitial getInstance() {
        return instance;
    }

    private AppnextInterstitial() {
    }
}

package com.cy.ads.ad.appnext;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Appnext interstitial adapter: this build has no Appnext SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class ANInterstitial extends AdInterstitialBase {
    private static final ANInterstitial instance = new ANInterstitial();

    public static ANInterstitial getInstance() {
        return instance;
    }

    private ANInterstitial() {
    }
}

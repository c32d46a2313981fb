package com.cy.ads.ad.ironsource;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's ironSource interstitial adapter: this build has no ironSource SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class IronSourceInterstitial extends AdInterstitialBase {
    private static final IronSourceInterstitial instance = new IronSourceInterstitial();

    public static IronSourceInterstitial getInstance() {
        return instance;
    }

    private IronSourceInterstitial() {
    }
}

package com.cy.ads.ad.duapps;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's DU Apps interstitial adapter: this build has no DU Apps SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class DuNativeInterstitial extends AdInterstitialBase {
    private static final DuNativeInterstitial instance = new DuNativeInterstitial();

    public static DuNativeInterstitial getInstance() {
        return instance;
    }

    private DuNativeInterstitial() {
    }
}

package com.cy.ads.ad.avocarrot;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Avocarrot interstitial adapter: this build has no Avocarrot SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AVNativeInterstitial extends AdInterstitialBase {
    private static final AVNativeInterstitial instance = new AVNativeInterstitial();

    public static AVNativeInterstitial getInstance() {
        return instance;
    }

    private AVNativeInterstitial() {
    }
}

package com.cy.ads.ad.chartboost;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Chartboost interstitial adapter: this build has no Chartboost interstitial calls
 * for it to make, so it loads nothing and is never ready.
 */
public class ChartboostInterstitial extends AdInterstitialBase {
    private static final ChartboostInterstitial instance = new ChartboostInterstitial();

    public static ChartboostInterstitial getInstance() {
        return instance;
    }

    private ChartboostInterstitial() {
    }
}

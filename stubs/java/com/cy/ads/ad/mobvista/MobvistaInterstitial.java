package com.cy.ads.ad.mobvista;

import com.cy.ads.ad.AdInterstitialBase;

/**
 * Inert stand-in for the project's Mobvista interstitial adapter: this build has no Mobvista SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class MobvistaInterstitial extends AdInterstitialBase {
    private static final MobvistaInterstitial instance = new MobvistaInterstitial();

    public static MobvistaInterstitial getInstance() {
        return instance;
    }

    private MobvistaInterstitial() {
    }
}

package com.cy.ads.ad.adyoumi;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Adxmi video adapter: this build has no Adxmi video calls
 * for it to make, so it loads nothing and is never ready.
 */
public class AdxmiVideo extends BaseVideoAd {
    private static final AdxmiVideo instance = new AdxmiVideo();

    public static AdxmiVideo getInstance() {
        return instance;
    }

    private AdxmiVideo() {
    }
}

package com.cy.ads.ad.tapjoy;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Tapjoy video adapter: this build has no Tapjoy SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class TapjoyVideo extends BaseVideoAd {
    private static final TapjoyVideo instance = new TapjoyVideo();

    public static TapjoyVideo getInstance() {
        return instance;
    }

    private TapjoyVideo() {
    }
}

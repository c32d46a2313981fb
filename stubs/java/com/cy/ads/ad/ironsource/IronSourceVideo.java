package com.cy.ads.ad.ironsource;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's ironSource video adapter: this build has no ironSource SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class IronSourceVideo extends BaseVideoAd {
    private static final IronSourceVideo instance = new IronSourceVideo();

    public static IronSourceVideo getInstance() {
        return instance;
    }

    private IronSourceVideo() {
    }
}

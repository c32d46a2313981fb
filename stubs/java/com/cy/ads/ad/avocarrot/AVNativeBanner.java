package com.cy.ads.ad.avocarrot;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's Avocarrot banner adapter: this build has no Avocarrot SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AVNativeBanner extends AdBannerBase {
    private static final AVNativeBanner instance = new AVNativeBanner();

    public static AVNativeBanner getInstance() {
        return instance;
    }

    private AVNativeBanner() {
    }
}

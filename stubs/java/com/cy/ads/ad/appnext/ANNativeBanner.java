package com.cy.ads.ad.appnext;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's Appnext banner adapter: this build has no Appnext SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class ANNativeBanner extends AdBannerBase {
    private static final ANNativeBanner instance = new ANNativeBanner();

    public static ANNativeBanner getInstance() {
        return instance;
    }

    private ANNativeBanner() {
    }
}

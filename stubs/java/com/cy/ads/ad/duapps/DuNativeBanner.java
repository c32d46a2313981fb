package com.cy.ads.ad.duapps;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's DU Apps banner adapter: this build has no DU Apps SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class DuNativeBanner extends AdBannerBase {
    private static final DuNativeBanner instance = new DuNativeBanner();

    public static DuNativeBanner getInstance() {
        return instance;
    }

    private DuNativeBanner() {
    }
}

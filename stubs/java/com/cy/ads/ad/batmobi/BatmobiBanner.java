package com.cy.ads.ad.batmobi;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's Batmobi banner adapter: this build has no Batmobi SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class BatmobiBanner extends AdBannerBase {
    private static final BatmobiBanner instance = new BatmobiBanner();

    public static BatmobiBanner getInstance() {
        return instance;
    }

    private BatmobiBanner() {
    }
}

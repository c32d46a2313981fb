package com.cy.ads.ad.facebook;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's Facebook Audience Network banner adapter: this build has no Facebook Audience Network banner calls
 * for it to make, so it loads nothing and is never ready.
 */
public class FacebookBanner extends AdBannerBase {
    private static final FacebookBanner instance = new FacebookBanner();

    public static FacebookBanner getInstance() {
        return instance;
    }

    private FacebookBanner() {
    }
}

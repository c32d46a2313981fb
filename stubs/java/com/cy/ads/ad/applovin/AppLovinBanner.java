package com.cy.ads.ad.applovin;

import com.cy.ads.ad.AdBannerBase;

/**
 * Inert stand-in for the project's AppLovin banner adapter: this build has no AppLovin banner calls
 * for it to make, so it loads nothing and is never ready.
 */
public class AppLovinBanner extends AdBannerBase {
    private static final AppLovinBanner instance = new AppLovinBanner();

    public static AppLovinBanner getInstance() {
        return instance;
    }

    private AppLovinBanner() {
    }
}

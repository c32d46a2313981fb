package com.cy.ads.ad.chartboost;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Chartboost video adapter: this build has no Chartboost video calls
 * for it to make, so it loads nothing and is never ready.
 */
public class ChartboostVideo extends BaseVideoAd {
    private static final ChartboostVideo instance = new ChartboostVideo();

    public static ChartboostVideo getInstance() {
        return instance;
    }

    private ChartboostVideo() {
    }
}

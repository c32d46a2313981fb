package com.cy.ads.ad.admob;

import com.cy.ads.ad.NativeAd2;

/**
 * Inert stand-in for the project's Google Mobile Ads native adapter: this build has no Google Mobile Ads SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class AdNativeAd extends NativeAd2 {
    private static final AdNativeAd instance = new AdNativeAd();

    public static AdNativeAd getInstance() {
        return instance;
    }

    private AdNativeAd() {
    }
}

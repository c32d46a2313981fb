package com.cy.ads.ad;

/**
 * 插屏广告基类. show reaches whichever of show, showInterstitial or show2 the adapter overrides.
 */
public abstract class AdInterstitialBase extends AdItem {

    /** Set while an ad is loaded from a won bid. */
    protected boolean bidding;

    public void show(String page) {
        showInterstitial(page);
    }

    public void showInterstitial(String page) {
        show2(page);
    }

    public void show2(String page) {
    }

    /**
     * Interstitials answer readiness through isReady or isAdReady, so isLoaded asks them instead
     * of the flags.
     */
    @Override
    public boolean isLoaded() {
        return isReady();
    }

    @Override
    public boolean isAdReady() {
        return loaded || adLoaded || ready || adReady;
    }

    /** A network ad is not tied to a page, so it is ready for every page once loaded. */
    public boolean isReadyFor(String page) {
        return isReady();
    }

    /** Loads the ad of a won bid; only bidding networks have one. */
    public void preloadInterstitial() {
    }

    /** The price of the current bid, 0 without one. */
    public Float getPrice() {
        return 0f;
    }
}

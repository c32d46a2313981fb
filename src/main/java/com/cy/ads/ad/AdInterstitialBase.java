package com.cy.ads.ad;

import android.app.Activity;
import android.app.Dialog;

/**
 * 插屏广告基类. show reaches whichever of show, showInterstitial or show2 the adapter overrides.
 */
public abstract class AdInterstitialBase extends AdItem {

    /** Set while an ad is loaded from a won bid. */
    protected boolean bidding;

    /** The dialog a native ad is shown full screen in; destroy dismisses it. */
    protected Dialog dialog;

    public void show(String page) {
        showInterstitial(page);
    }

    public void showInterstitial(String page) {
        show2(page);
    }

    public void show2(String page) {
    }

    @Override
    public void destroy(Activity activity) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.destroy(activity);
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

package com.cy.ads;

import com.cy.ads.ad.AdItem;
import com.cy.ads.model.AdBase;

/**
 * 广告网络回调。Every callback does nothing here, so a listener overrides only what it needs.
 */
public abstract class AdListener2 {

    public void onAdInit(AdBase ad, String adId) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    /**
     * Reports the adapter that loaded as well; by default it is the same event as the one
     * without it.
     */
    public void onAdLoadSucceeded(AdBase ad, AdItem item) {
        onAdLoadSucceeded(ad);
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String message, Exception e) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }
}

/*
 * Shows ads from the shared FacebookNativeManager batch as an interstitial. Loading and readiness
 * are handed to the manager. Each show takes the manager's next native ad, builds a full-screen
 * view from its title, body and call to action, and opens that view as the dialog. The ad's clicks
 * and impressions then reach the listener through FacebookNative.createListener.
 */
package com.cy.ads.ad.facebook;

import android.view.View;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.facebook.ads.NativeAd;

/**
 * Singleton interstitial that shows an ad of the shared FacebookNativeManager full screen.
 */
public class FBInterstitial extends AdInterstitialBase {

    private static FBInterstitial instance = new FBInterstitial();

    public static FBInterstitial getInstance() {
        return instance;
    }

    private FBInterstitial() {
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        if (!isSupported()) {
            return;
        }
        FacebookNativeManager.getInstance().loadAd(data);
    }

    @Override
    public boolean isReady() {
        return FacebookNativeManager.getInstance().isLoaded();
    }

    @Override
    public void showInterstitial(String page) {
        NativeAd nativeAd = FacebookNativeManager.getInstance().nextAd();
        // With no ad left in the batch, the call ends here: nothing shows and no error is
        // reported.
        if (nativeAd == null) {
            return;
        }
        adData.page = page;
        try {
            View view = NativeAdViews.nativeView(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction());
            // The listener is set on each show, so the ad reports with this slot's adData,
            // including the page just set.
            nativeAd.setAdListener(FacebookNative.createListener(listener, adData));
            nativeAd.registerViewForInteraction(view);
            dialog = NativeAdViews.showFullScreen(view, listener, adData);
        } catch (Exception e) {
            listener.onAdError(adData, "showInterstitial error!", e);
        }
    }

    @Override
    public String getPlatform() {
        return "fbnative";
    }
}

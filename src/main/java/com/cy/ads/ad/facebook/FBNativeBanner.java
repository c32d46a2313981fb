/*
 * Shows ads from the shared FacebookNativeManager batch as a banner. Loading and readiness are
 * handed to the manager, which FBInterstitial and FacebookNative also draw from. getView builds a
 * banner-sized view from the next ad's title, body and call to action, attaches the shared
 * listener from FacebookNative and registers the view for clicks.
 */
package com.cy.ads.ad.facebook;

import android.view.View;

import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.facebook.ads.NativeAd;

/**
 * Singleton banner that shows an ad of the shared FacebookNativeManager in banner size.
 */
public class FBNativeBanner extends AdBannerBase {

    private static FBNativeBanner instance = new FBNativeBanner();

    public static FBNativeBanner getInstance() {
        return instance;
    }

    private FBNativeBanner() {
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        // super.loadAd has already run at this point, so an unsupported slot still takes the data
        // but starts no manager load.
        if (!isSupported()) {
            return;
        }
        FacebookNativeManager.getInstance().loadAd(data);
    }

    @Override
    public boolean isReady() {
        return FacebookNativeManager.getInstance().isLoaded();
    }

    /**
     * Each call takes the next ad of the batch; null without one.
     */
    @Override
    public View getView() {
        NativeAd nativeAd = FacebookNativeManager.getInstance().nextAd();
        if (nativeAd == null) {
            return null;
        }
        View view = NativeAdViews.bannerView(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction());
        // The listener is attached before the view is registered, and it reports with this slot's
        // adData.
        nativeAd.setAdListener(FacebookNative.createListener(listener, adData));
        nativeAd.registerViewForInteraction(view);
        return view;
    }

    @Override
    public String getPlatform() {
        return "fbnative";
    }
}

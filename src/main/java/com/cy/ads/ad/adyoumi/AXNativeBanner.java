/*
 * Loads one Adxmi native ad and hands it out as a banner view. loadAd follows the same path as the
 * Adxmi interstitial: it keeps the data, takes the Adxmi id from AXInterstitial.adxmiId, creates
 * the native ad with a listener and starts the load, reporting each step to adListener. getView
 * turns a loaded ad into a banner with an icon and click registration, and reports the show
 * itself.
 */
package com.cy.ads.ad.adyoumi;

import android.view.View;

import com.adxmi.android.AdError;
import com.adxmi.android.AdxmiNativeAd;
import com.adxmi.android.AdxmiNativeAdListener;
import com.cy.R;
import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.cy.plugin.AppStart;

/**
 * Singleton banner that shows an Adxmi native ad in banner size; the banner has no media, so
 * handing its view out counts as the impression.
 */
public class AXNativeBanner extends AdBannerBase {
    private static AXNativeBanner instance = new AXNativeBanner();
    private AdxmiNativeAd nativeAd;

    public static AXNativeBanner getInstance() {
        return instance;
    }

    private AXNativeBanner() {
    }

    @Override
    public void loadAd(AdData adData) {
        // Drops new data while a request is pending; null data reloads with the data already kept.
        if (isLoading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (!canLoad()) {
            return;
        }
        try {
            // Cleared on success, through handleLoadFailure on error, and in the catch.
            isLoading = true;
            String adId = AXInterstitial.adxmiId(currentAdData.adId);
            adListener.onAdInit(currentAdData, adId);
            nativeAd = new AdxmiNativeAd(AppStart.app, adId);
            nativeAd.setNativeListener(new AdxmiNativeAdListener() {
                @Override
                public void onLoadSuccess(AdxmiNativeAd ad) {
                    adLoaded = true;
                    isLoading = false;
                    adListener.onAdLoadSucceeded(currentAdData, AXNativeBanner.this);
                }

                @Override
                public void onLoadError(AdxmiNativeAd ad, AdError adError) {
                    adLoaded = false;
                    adListener.onAdNoFound(currentAdData);
                    adListener.onAdError(currentAdData, adError.getCode() + "," + adError.getMessage(), null);
                    // Resets both loading flags so that a later cache pass can request again.
                    handleLoadFailure();
                }

                @Override
                public void onImpress(AdxmiNativeAd ad) {
                }

                @Override
                public void onClick(AdxmiNativeAd ad) {
                    adListener.onAdClicked(currentAdData);
                }
            });
            nativeAd.load();
            adListener.onAdStartLoad(currentAdData);
        } catch (Exception e) {
            isLoading = false;
            adListener.onAdError(currentAdData, "initAd AXNativeBanner error!", e);
        }
    }

    @Override
    public View getView() {
        // Returns null while nothing is loaded, or after the loaded ad has already been handed out
        // once.
        if (!adLoaded || nativeAd == null) {
            return null;
        }
        View view = NativeAdViews.bannerView(nativeAd.getTitle(), nativeAd.getDescription(), nativeAd.getActionName());
        nativeAd.displayIcon(view.findViewById(R.id.cy_adIcon));
        nativeAd.registerActionView(view);
        // Clearing adLoaded means each loaded ad yields one view; later calls return null until
        // another load succeeds.
        adLoaded = false;
        adListener.onAdShow(currentAdData);
        return view;
    }

    @Override
    public String getPlatformName() {
        return "axnative";
    }
}

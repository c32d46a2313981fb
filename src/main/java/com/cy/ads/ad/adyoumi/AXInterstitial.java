/*
 * Loads one Adxmi native ad and shows it as a full-screen interstitial. loadAd keeps the data,
 * derives the Adxmi id, and creates the native ad with a listener that reports load, error,
 * impression and click events to adListener, then starts the load. show builds the native view
 * from the ad's title, description and action text, fills in the icon and media, registers the
 * view for clicks and opens it in a dialog. adLoaded links the two: a successful load sets it, an
 * impression or a failure clears it, and show checks it.
 */
package com.cy.ads.ad.adyoumi;

import android.view.ViewGroup;

import com.adxmi.android.AdError;
import com.adxmi.android.AdxmiNativeAd;
import com.adxmi.android.AdxmiNativeAdListener;
import com.adxmi.android.AdxmiView;
import com.cy.R;
import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.cy.plugin.AppStart;

/**
 * Singleton interstitial that shows an Adxmi native ad full screen, its media in an AdxmiView.
 */
public class AXInterstitial extends AdInterstitialBase {
    private static AXInterstitial instance = new AXInterstitial();
    private AdxmiNativeAd nativeAd;

    public static AXInterstitial getInstance() {
        return instance;
    }

    private AXInterstitial() {
    }

    /** Ad ids of the form "x_y_id" carry the Adxmi id in the third part; others are used whole. */
    static String adxmiId(String adId) {
        // For example, "a_b_123" splits into three parts and gives "123"; "123" has one part and
        // is returned whole; "a_b_c_d" gives "c".
        String[] parts = adId.split("_");
        return parts.length >= 3 ? parts[2] : adId;
    }

    @Override
    public void loadAd(AdData adData) {
        // A call with new data while a request is pending is dropped; null data passes and reloads
        // with the data already kept.
        if (isLoading && adData != null) {
            return;
        }
        super.loadAd(adData);
        // canLoad needs an ad id and an accepted SDK version; without them nothing is requested.
        if (!canLoad()) {
            return;
        }
        try {
            // Set before the request so that a second call during the load returns early; it is
            // cleared on success, on failure through handleLoadFailure, and in the catch.
            isLoading = true;
            String adId = adxmiId(currentAdData.adId);
            adListener.onAdInit(currentAdData, adId);
            nativeAd = new AdxmiNativeAd(AppStart.app, adId);
            nativeAd.setNativeListener(new AdxmiNativeAdListener() {
                @Override
                public void onLoadSuccess(AdxmiNativeAd ad) {
                    adLoaded = true;
                    isLoading = false;
                    adListener.onAdLoadSucceeded(currentAdData, AXInterstitial.this);
                }

                @Override
                public void onLoadError(AdxmiNativeAd ad, AdError adError) {
                    adLoaded = false;
                    adListener.onAdNoFound(currentAdData);
                    adListener.onAdError(currentAdData, adError.getCode() + "," + adError.getMessage(), null);
                    // Clears both loading flags so that the next cache pass can try again.
                    handleLoadFailure();
                }

                @Override
                public void onImpress(AdxmiNativeAd ad) {
                    // An impression uses up the loaded ad, so show and the ready checks see
                    // nothing until the next load succeeds.
                    adLoaded = false;
                    adListener.onAdShow(currentAdData);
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
            adListener.onAdError(currentAdData, "initAd AXInterstitial error!", e);
        }
    }

    @Override
    public void show(String page) {
        // Nothing is shown before a successful load, or once the ad has made its impression.
        if (!adLoaded || nativeAd == null) {
            return;
        }
        currentAdData.page = page;
        try {
            ViewGroup view = NativeAdViews.nativeView(nativeAd.getTitle(), nativeAd.getDescription(), nativeAd.getActionName());
            nativeAd.displayIcon(view.findViewById(R.id.cy_nativeAdIcon));
            AdxmiView adxmiView = new AdxmiView(AppStart.app.getApplicationContext());
            ViewGroup mediaLayout = view.findViewById(R.id.cy_mediaLayout);
            mediaLayout.removeAllViews();
            mediaLayout.addView(adxmiView);
            nativeAd.registerActionView(view);
            // Kept in the base class's dialog field so that destroy can dismiss it.
            dialog = NativeAdViews.showFullScreen(view, adListener, currentAdData);
            adxmiView.load(nativeAd);
        } catch (Exception e) {
            adListener.onAdError(currentAdData, "show AXInterstitial error!", e);
        }
    }

    @Override
    public String getPlatformName() {
        // Both Adxmi adapters report axnative, the name AdSwitch probes with the Adxmi native ad
        // class.
        return "axnative";
    }
}

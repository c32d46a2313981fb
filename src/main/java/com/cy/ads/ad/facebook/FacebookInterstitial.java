/*
 * Loads one Facebook InterstitialAd at a time, for currentAd.adId, and tracks it with the base
 * loading and ready flags. loadAd destroys the previous ad and builds a new one. The SDK listener
 * then sets the flags and forwards events to listener: loaded makes the ad ready, while an error,
 * an impression or a dismissal clears ready. An error also hands over to loadNext.
 * showInterstitial acts only while ready.
 */
package com.cy.ads.ad.facebook;

import android.text.TextUtils;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Singleton interstitial on one Facebook InterstitialAd, built anew for each load with
 * adData.adId as the placement.
 */
public class FacebookInterstitial extends AdInterstitialBase {

    private static FacebookInterstitial instance = new FacebookInterstitial();

    public static FacebookInterstitial getInstance() {
        return instance;
    }

    private FacebookInterstitial() {
    }

    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(AdData data) {
        // While a load is running, a call with data returns at once. A call with null data is not
        // stopped by this check.
        if (loading && data != null) {
            return;
        }

        super.loadAd(data);

        if (!isSupported()) {
            return;
        }

        try {
            // A test device id from AdSettings2, when one is set, is registered before every load.
            if (!TextUtils.isEmpty(AdSettings2.facebookTestId)) {
                AdSettings.addTestDevice(AdSettings2.facebookTestId);
            }
            // The old ad is destroyed before it is replaced, so only one InterstitialAd is held.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            loading = true;
            ready = false;
            // The placement comes from currentAd, not straight from the data argument.
            interstitialAd = new InterstitialAd(AppStart.app, currentAd.adId);
            interstitialAd.setAdListener(createListener());
            interstitialAd.loadAd();
            listener.onAdStartLoad(currentAd);
        } catch (Exception e) {
            // Clearing loading on failure keeps the guard at the top from blocking the next
            // loadAd.
            loading = false;
            listener.onAdError(currentAd, "loadAd error!", e);
        }
    }

    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                ready = false;
                listener.onAdClosed(currentAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // An error reports no-fill first, then the error code as the message, then moves
                // on through loadNext.
                ready = false;
                listener.onAdNoFound(currentAd);
                listener.onAdError(currentAd, String.valueOf(adError.getErrorCode()), null);
                loadNext();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ready = true;
                loading = false;
                listener.onAdLoadSucceeded(currentAd, getInstance());
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(currentAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression clears ready, so calling showInterstitial again before a new load
                // shows nothing.
                ready = false;
                listener.onAdShow(currentAd);
            }
        };
    }

    @Override
    public void showInterstitial(String page) {
        try {
            // Without a ready ad the call does nothing and reports nothing.
            if (ready && interstitialAd != null) {
                currentAd.page = page;
                interstitialAd.show();
            }
        } catch (Exception e) {
            listener.onAdError(currentAd, "showInterstitial error!", e);
        }
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}

/*
 * Loads one AppLovin ad for a zone and plays it through an incentivized interstitial. loadData
 * keeps the data and asks the SDK's ad service for the next ad of the zone in adData.adId. A
 * received ad is stored and marks the adapter loaded; a failure reports no fill and an error, then
 * clears the loading flag. show plays the stored ad in GdprManager.currentActivity and reports
 * display, hide and click to adListener.
 */
package com.cy.ads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;

/**
 * Singleton interstitial. adData.adId is the zone id; the ad received for it is kept in ad and
 * shown once.
 */
public final class AppLovinInterstitial extends AdInterstitialBase {

    /**
     * The last received ad; each successful load replaces it, and show reads it.
     */
    private AppLovinAd ad;

    private static AppLovinInterstitial sInstance = new AppLovinInterstitial();

    private AppLovinInterstitial() {
    }

    public static AppLovinInterstitial getInstance() {
        return sInstance;
    }

    @Override
    public void loadData(AdData adData) {
        // While loading, a call with new data is ignored; null data loads again.
        if (loading && adData != null) {
            return;
        }

        super.loadData(adData);

        try {
            // Set before the request; adReceived, onLoadFailed and the catch each clear it.
            loading = true;
            AppLovinSdk.getInstance(AppStart.app.getApplicationContext()).getAdService()
                    .loadNextAdForZoneId(this.adData.adId, new AppLovinAdLoadListener() {

                        @Override
                        public void adReceived(AppLovinAd ad) {
                            AppLovinInterstitial.this.ad = ad;
                            loading = false;
                            loaded = true;
                            // getInstance() is this same singleton, so AdCallbacks stamps the load
                            // time on this adapter.
                            adListener.onAdLoadSucceeded(AppLovinInterstitial.this.adData, getInstance());
                        }

                        @Override
                        public void failedToReceiveAd(int code) {
                            adListener.onAdNoFound(AppLovinInterstitial.this.adData);
                            adListener.onAdError(AppLovinInterstitial.this.adData, String.valueOf(code), null);
                            onLoadFailed();
                        }
                    });
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(this.adData, "load applovin interstitial error!", e);
        }
    }

    @Override
    public void show(final String page) {
        // isReady ends in the base check of the four loaded flags, and this class sets only
        // loaded.
        if (!isReady()) {
            return;
        }
        try {
            adData.page = page;
            // Cleared first so the received ad is shown once.
            loaded = false;
            // A new incentivized interstitial is created for each show and plays the stored ad
            // over the current activity.
            AppLovinIncentivizedInterstitial.create(AppStart.app).show(ad, GdprManager.currentActivity, null, null,
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            adListener.onAdShow(adData);
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            // Hiding is reported as a close, which makes AdCallbacks load
                            // interstitials again.
                            adListener.onAdClosed(adData);
                        }
                    }, new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd ad) {
                            adListener.onAdClicked(adData);
                        }
                    });
        } catch (Exception e) {
            adListener.onAdError(adData, "show applovin interstitial error!", e);
        }
    }

    @Override
    public String getAdName() {
        // The name chain ends here, so getNetworkName and isSupported use applovin whatever name
        // adData holds.
        return "applovin";
    }
}

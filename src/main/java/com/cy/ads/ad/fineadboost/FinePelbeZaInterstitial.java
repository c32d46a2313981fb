/*
 * Loads the SDK's own interstitial as a slot, through one InterstitialAd2 that lives as long as
 * this singleton. The constructor sets its listener once, and that listener sets the loading and
 * ready flags and forwards shown, clicked and dismissed events. loadAd requests the interstitial
 * again on the application context, and show passes the page straight to it.
 */
package com.cy.ads.ad.fineadboost;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.InterstitialAd2;
import com.cy.plugin.AppStart;

/**
 * The SDK's own interstitial ("fineadboost") as an ad slot: the self interstitial page, or the
 * task interstitial, as the config's boost rules pick.
 */
public class FinePelbeZaInterstitial extends AdInterstitialBase {
    private static final FinePelbeZaInterstitial instance = new FinePelbeZaInterstitial();
    private final InterstitialAd2 interstitial = new InterstitialAd2();

    public static FinePelbeZaInterstitial getInstance() {
        return instance;
    }

    private FinePelbeZaInterstitial() {
        // The listener is set once here, because the same interstitial object serves every load.
        interstitial.setListener(new AdListener2() {
            @Override
            public void onAdLoaded(Ad2 ad) {
                loading = false;
                ready = true;
                listener.onAdLoadSucceeded(adData, FinePelbeZaInterstitial.this);
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError error) {
                onLoadFailed();
                listener.onAdError(adData, error.getErrorMessage(), null);
            }

            @Override
            public void onAdShown(Ad2 ad) {
                listener.onAdShow(adData);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                listener.onAdClicked(adData);
            }

            @Override
            public void onAdDismissed(Ad2 ad) {
                listener.onAdClosed(adData);
            }
        });
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        loading = true;
        // The start is reported before load is called, so it comes ahead of any load callback.
        listener.onAdStartLoad(adData);
        interstitial.load(AppStart.app);
    }

    /**
     * Loaded, and a self or task interstitial is there to show.
     */
    @Override
    public boolean isReady() {
        return ready && InterstitialAd2.hasAd(null);
    }

    @Override
    public void show(String page) {
        // The page is recorded only when ad data exists. The show itself goes ahead either way.
        if (adData != null) {
            adData.page = page;
        }
        interstitial.show(page);
    }

    @Override
    public String getPlatformName() {
        return "fineadboost";
    }
}

/*
 * Wraps one ExitAd adapter behind an eagerly created singleton and forwards the adapter's events
 * to whichever ExitAdListener was set last. Creating the instance builds the adapter and starts a
 * load against AppStart.app, so loading begins as soon as the class is initialized.
 * SelfAgent.showExit sets the listener on this instance and then calls show.
 */
package com.cy.pelbeza;

import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdEventListener;
import com.cy.pelbeza.ads.ExitAd;
import com.cy.pelbeza.listener.ExitAdListener;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;

/**
 * Interstitial Ad
 */
public class InterstitialAd2 {

    /**
     * SelfAgent.showExit returns without showing anything or notifying its listener while this is
     * true.
     */
    public static boolean exitShown;

    private static InterstitialAd2 instance = new InterstitialAd2();
    private ExitAdListener exitListener;
    private ExitAd interstitialAdapter;

    public static InterstitialAd2 getInstance() {
        return instance;
    }

    public InterstitialAd2() {
        interstitialAdapter = new ExitAd();
        loadAd();
    }

    public void setExitListener(ExitAdListener exitAdListener) {
        exitListener = exitAdListener;
    }

    public void show() {
        try {
            if (null != interstitialAdapter) {
                interstitialAdapter.showExitAd();
            }
        } catch (Exception e) {
            AppLog.logError("Interstitial show e", e);
        }
    }

    public void loadAd() {
        interstitialAdapter.setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(Ad2 ad) {
                super.onAdLoaded(ad);
                if (null != exitListener) {
                    exitListener.onAdLoaded();
                }
            }

            @Override
            public void onAdReady(Ad2 ad) {
                // A ready event from the adapter reaches the listener as onExit, and a destroyed
                // event reaches it as onNo.
                if (null != exitListener) {
                    exitListener.onExit();
                }
            }

            @Override
            public void onAdDestroyed(Ad2 ad) {
                if (null != exitListener) {
                    exitListener.onNo();
                }
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                if (null != exitListener) {
                    exitListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError adError) {
                // Failures that arrive with a null error are dropped instead of being reported.
                if (null != exitListener && null != adError) {
                    exitListener.onAdError(adError.getErrorMessage());
                }
            }
        });
        interstitialAdapter.load(AppStart.app);
    }
}

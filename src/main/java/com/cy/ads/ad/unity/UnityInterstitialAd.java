/*
 * Interstitial on Unity Ads that hands loading to UnityAdManager with its zone id and shows
 * through the UnityAds SDK. UnityAdManager reads its AdData through getAdData and raises and
 * clears its loading flag through setLoading.
 */
package com.cy.ads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.unity3d.ads.UnityAds;

/**
 * Singleton interstitial on Unity Ads, using AdSettings2.unityInterstitialZoneId as its zone id.
 */
public class UnityInterstitialAd extends AdInterstitialBase {
    private final static UnityInterstitialAd instance = new UnityInterstitialAd();

    public static UnityInterstitialAd getInstance() {
        return instance;
    }

    private UnityInterstitialAd() {
    }

    private String logTag = "UnityAdInterstitial ";

    @Override
    public void loadAd(AdData adData) {
        AppLog.logInfo(logTag + "loadAd,loading:" + loading);

        // The loading flag stops a repeat call only when adData is non-null; a call with null
        // adData always goes through.
        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);

        // Passes this.adData, the field as it stands after super.loadAd, not the argument.
        UnityAdManager.getInstance().loadAd(this, this.adData, AdSettings2.unityInterstitialZoneId, listener);

    }

    @Override
    public void show(String scene) {
        try {
            AppLog.logInfo(logTag + "show interstitial");

            // If no AdData was ever loaded this throws, and the catch below reports an error with
            // null AdData.
            adData.page = scene;

            final Activity context = GdprManager.currentActivity;

            // An empty zone id or a zone that is not ready falls back to show without a zone id,
            // leaving the choice to the SDK.
            if (!TextUtils.isEmpty(AdSettings2.unityInterstitialZoneId) &&
                    UnityAds.isReady(AdSettings2.unityInterstitialZoneId)){
                UnityAds.show(context, AdSettings2.unityInterstitialZoneId);
            } else {
                UnityAds.show(context);
            }

        } catch (Exception ex) {
            listener.onAdError(adData, logTag + "show error!", ex);
        }
    }

    @Override
    public boolean isReady() {
        try {
            boolean isReady = false;
            // An empty unityInterstitialZoneId falls back to the SDK-wide ready check.
            if (!TextUtils.isEmpty(AdSettings2.unityInterstitialZoneId)) {
                isReady = UnityAds.isReady(AdSettings2.unityInterstitialZoneId);
            } else {
                isReady = UnityAds.isReady();
            }

            AppLog.logInfo(logTag + "isReady:" + isReady);
            return isReady;

        } catch (Exception ex) {
            // A failing SDK call is reported as an error and counted as not ready.
            listener.onAdError(adData, logTag + "Unity ready Exception!", ex);
        }

        return false;
    }

    @Override
    public String getPlatformName() {
        return "unity";
    }

    public AdData getAdData() {
        return adData;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

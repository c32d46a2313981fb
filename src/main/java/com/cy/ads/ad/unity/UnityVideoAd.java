/*
 * Rewarded video on Unity Ads that hands loading to UnityAdManager with its zone id and shows
 * through the UnityAds SDK. UnityAdManager reads its AdData through getAdData and raises and
 * clears its loading flag through setLoading.
 */
package com.cy.ads.ad.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.unity3d.ads.UnityAds;

/**
 * Singleton rewarded video on Unity Ads, using AdSettings2.unityZoneId as its zone id.
 */
public final class UnityVideoAd extends BaseVideoAd {
    private static UnityVideoAd instance = new UnityVideoAd();

    public static UnityVideoAd getInstance() {
        return instance;
    }

    private final String logTag = "UnityAdVideo";

    private UnityVideoAd() {
    }

    @Override
    public void loadAd(AdData adData) {

        AppLog.logInfo(logTag + "load loading:" + loading);

        // The loading flag stops a repeat call only when adData is non-null; a call with null
        // adData always goes through.
        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);
        // Passes this.adData, the field after super.loadAd, not the argument.
        UnityAdManager.getInstance().loadAd(this, this.adData, AdSettings2.unityZoneId, listener);
    }

    @Override
    public boolean isReady() {
        try {
            boolean isReady = false;

            // An empty unityZoneId falls back to the SDK-wide ready check.
            if (!TextUtils.isEmpty(AdSettings2.unityZoneId)) {
                isReady = UnityAds.isReady(AdSettings2.unityZoneId);
            } else {
                isReady = UnityAds.isReady();
            }

            AppLog.logInfo(logTag + " isReady:" + isReady);
            return isReady;

        } catch (Exception ex) {
            // A failing SDK call is reported as an error and counted as not ready.
            listener.onAdError(adData, "Unity ready Exception!", ex);
        }

        return false;
    }

    @Override
    public void showVideo(String scene) {
        try {

            AppLog.logInfo(logTag + " showVideo");
            // Throws when no AdData was loaded; the catch below then reports an error with null
            // AdData.
            adData.page = scene;

            final Activity context = GdprManager.currentActivity;
            // An empty zone id or a zone that is not ready falls back to show without a zone id,
            // leaving the choice to the SDK.
            if (!TextUtils.isEmpty(AdSettings2.unityZoneId) &&
                    UnityAds.isReady(AdSettings2.unityZoneId)){
                UnityAds.show(context, AdSettings2.unityZoneId);
            } else {
                UnityAds.show(context);
            }

        } catch (Exception ex) {
            listener.onAdError(adData,"show Video error!", ex);
        }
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

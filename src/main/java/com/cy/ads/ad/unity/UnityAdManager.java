/*
 * Loads Unity Ads for the rewarded video and interstitial singletons and turns the SDK's callbacks
 * into AdListener2 events. loadAd records the zone as currentZoneId, raises that ad's loading flag
 * and calls initSdk, which reports init and start-load and calls UnityAds.initialize at most once
 * while a call is in flight. One shared UnityAdsListener gets every SDK callback and maps its zone
 * id back to the matching singleton's AdData and to AdsAgent.adCallbacks. The error callback has
 * no zone, so it falls back on currentZoneId, the zone of the latest enabled loadAd.
 */
package com.cy.ads.ad.unity;

import android.os.Build;

import com.cy.ads.AdListener2;
import com.cy.ads.AdsAgent;
import com.cy.ads.ad.AdItem;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.webview.WebView;

public class UnityAdManager {
    private static final UnityAdManager instance = new UnityAdManager();

    private final String logTag = "UnityAdSdk ";
    private String currentZoneId = null;

    public static UnityAdManager getInstance() {
        return instance;
    }

    private UnityAdManager() {
    }

    /**
     * A null or disabled item clears currentZoneId, so a later onUnityAdsError matches neither
     * zone and is only logged.
     */
    public void loadAd(AdItem adItem, AdData adData, String zoneId, AdListener2 adListener2) {
        if (adItem == null) {
            currentZoneId = null;
            return;
        }

        if (!adItem.isEnabled()) {
            currentZoneId = null;
            return;
        }

        currentZoneId = zoneId;
        // The loading flag is raised before init, so a repeated loadAd for the same type returns
        // early. It is cleared on ready, on an SDK error or on an init exception.
        setZoneLoading(zoneId, true);

        initSdk(adData, zoneId, adListener2);
    }

    private void initSdk(AdData adData, String zoneId, AdListener2 adListener2) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Ad web content is open to remote debugging only while the SDK's debug log is on.
                WebView.setWebContentsDebuggingEnabled(AppLog.isDebug());
            }

            adListener2.onAdInit(adData, adData.adId);
            adListener2.onAdStartLoad(adData);

            // When the SDK is already initialized or an init is in flight, nothing more is asked
            // of the SDK here, so success can only arrive through the SDK calling onUnityAdsReady
            // for the zone.
            if (!initializing && (!UnityAds.isInitialized())) {
                initializing = true;

                AppLog.logInfo(logTag + "init unity:adId:" + adData.adId);
                // The SDK gets the shared listener, not adListener2, so its callbacks reach
                // AdsAgent.adCallbacks through getListener.
                UnityAds.initialize(GdprManager.currentActivity, adData.adId, listener);
            }
        } catch (Exception ex) {
            setZoneLoading(zoneId, false);
            adListener2.onAdError(adData, "Unity Init Exception!", ex);
        }
    }

    /**
     * Matches the zone against the two configured ids; for example, unityInterstitialZoneId
     * toggles only UnityInterstitialAd, and any other zone, null included, changes nothing.
     */
    private void setZoneLoading(String zoneId, boolean loading) {
        if (AdSettings2.unityZoneId.equals(zoneId)) {
            UnityVideoAd.getInstance().setLoading(loading);
        } else if (AdSettings2.unityInterstitialZoneId.equals(zoneId)) {
            UnityInterstitialAd.getInstance().setLoading(loading);
        }
    }

    private AdData getAdData(String zoneId) {
        AdData adData = null;
        if (AdSettings2.unityZoneId.equals(zoneId)) {
            adData = UnityVideoAd.getInstance().getAdData();
        } else if (AdSettings2.unityInterstitialZoneId.equals(zoneId)) {
            adData = UnityInterstitialAd.getInstance().getAdData();
        }
        return adData;
    }

    /**
     * Both known zones share AdsAgent.adCallbacks; for any other zone it returns null, and each
     * callback then stops at its null check.
     */
    private AdListener2 getListener(String zoneId) {
        if (AdSettings2.unityZoneId.equals(zoneId) || AdSettings2.unityInterstitialZoneId.equals(zoneId)) {
            return AdsAgent.adCallbacks;
        }
        return null;
    }

    /**
     * Shared by initSdk and the listener; ready or error clears it, so the next loadAd can call
     * initialize again if the SDK is still not initialized.
     */
    private boolean initializing = false;
    private final UnityAdsListener listener = new UnityAdsListener();

    private class UnityAdsListener implements
            IUnityAdsExtendedListener {

        @Override
        public void onUnityAdsReady(final String zoneId) {
            AdData adData = getAdData(zoneId);
            // Cleared before the null check, so a ready callback for an unknown zone also ends the
            // in-flight init.
            initializing = false;
            AdListener2 adListener2 = getListener(zoneId);
            if (adListener2 == null || adData == null) {
                return;
            }
            adListener2.onAdLoadSucceeded(adData);
            // The loading flag is cleared only after success is reported, and only for a known
            // zone whose AdData is set.
            setZoneLoading(zoneId, false);

            AppLog.logDetail(logTag+"UnityAdsListener","onUnityAdsReady",adData.name,adData.type,
                    adData.page,"zoneId="+zoneId);
        }

        @Override
        public void onUnityAdsStart(final String zoneId) {
            AppLog.logInfo(logTag + " onUnityAdsStart:" + zoneId);
            AdListener2 adListener2 = getListener(zoneId);
            if (adListener2 == null) {
                return;
            }
            adListener2.onAdShow(getAdData(zoneId));
        }

        @Override
        public void onUnityAdsFinish(final String zoneId, final UnityAds.FinishState state) {
            AdListener2 adListener2 = getListener(zoneId);
            if (adListener2 == null) {
                return;
            }

            // Every known zone except the interstitial gets onRewarded for a completed view, which
            // always comes before onAdClosed.
            if (!AdSettings2.unityInterstitialZoneId.equals(zoneId) && state == UnityAds.FinishState.COMPLETED) {
                adListener2.onRewarded(getAdData(zoneId));
            }

            // Closed is reported for every finish state, including skipped and error.
            adListener2.onAdClosed(getAdData(zoneId));

            AdData adData = getAdData(zoneId);
            if(adData!=null){
                AppLog.logDetail(logTag+"UnityAdsListener","onUnityAdsFinish",adData.name,adData.type,
                        adData.page,"zoneId="+zoneId);
            }
        }

        @Override
        public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
            AppLog.logErrorMessage(logTag + "onUnityAdsError:" + message);
            initializing = false;
            // The SDK error names no zone, so it is charged to the zone of the most recent enabled
            // loadAd.
            setZoneLoading(currentZoneId, false);

            AdListener2 adListener2 = getListener(currentZoneId);
            if (adListener2 == null) {
                return;
            }
            adListener2.onAdError(getAdData(currentZoneId),message,null);
        }

        @Override
        public void onUnityAdsClick(final String zoneId) {
            AppLog.logInfo(logTag + " onUnityAdsClick:" + zoneId);

            AdListener2 adListener2 = getListener(zoneId);
            if (adListener2 == null) {
                return;
            }

            adListener2.onAdClicked(getAdData(zoneId));
        }

    }
}

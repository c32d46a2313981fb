/*
 * Loads batches of Facebook native ads through a single NativeAdsManager and hands them out one at
 * a time. loadAd(data) resets the layer and retry counters from the given AdData and the config,
 * picks the ad id of the current layer, rebuilds the manager when that id changes, and posts
 * loadAds to the main handler. On a load error the listener calls reloadAd, which advances
 * timeoutIndex or layerIndex and calls loadAd(null) so the stored AdData is kept. nextAd counts
 * the ads handed out and starts a fresh loadAd once the batch is used up. All methods share the
 * loading and loaded flags, the counters and adData.
 */
package com.cy.ads.ad.facebook;

import android.text.TextUtils;

import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.ads.model.AdIdInfo;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.json.JSONObject;

public class FacebookNativeManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static FacebookNativeManager instance = new FacebookNativeManager();

    private FacebookNativeManager() {
    }

    public static FacebookNativeManager getInstance() {
        return instance;
    }

    private NativeAdsManager adsManager;
    /**
     * The ad id adsManager was built with; loadAd compares it with adData.adId to decide whether
     * to build a new manager.
     */
    private String adsManagerId;

    /**
     * Set in loadAd only when layers exist and a branch picks one; reloadAd treats null as "no
     * layer chosen" and stops.
     */
    protected AdIdInfo currentLayer;

    /**
     * layerIndex indexes adData.adIds, and timeoutIndex counts the retries already made on that
     * layer, up to timeoutCount.
     */
    protected int layerIndex = 0;
    protected int layerCount = 0;
    protected int timeoutCount = 3;
    protected int timeoutIndex = 0;

    private boolean loading;
    private boolean loaded;
    private AdData adData;
    /**
     * Ads left from the last successful batch: reset to defaultLoadCount on success and
     * decremented by nextAd.
     */
    private int remainingAds = 5;

    private final int defaultLoadCount = 5;

    public void reloadAd() {
        // retry the current layer until the timeout count is used up, then move to the next layer
        if (layerCount > layerIndex) {
            // With timeoutCount 3, errors one to three raise timeoutIndex to 1, 2 and 3 on layer
            // 0, and the fourth resets it to 0 and moves to layer 1, so each layer gets four loads
            // in all.
            if (timeoutCount > timeoutIndex) {
                timeoutIndex++;
            } else {
                timeoutIndex = 0;
                layerIndex++;
            }
        }

        // Under strategy 0 layerCount stays 0, so the check below fails and an error ends the load
        // with no retry.
        if (AdConfig2.getInstance().adStrategyCtrl != 0 && adData != null && adData.adIds != null && adData.adIds.size() > 0) {
            layerCount = adData.adIds.size();
        }
        if (layerCount > layerIndex) {
            // No layer has been chosen, so this ends the load without starting another one.
            if (currentLayer == null) {
                loading = false;
                return;
            }
            // The last layer is retried only under strategy 2; otherwise the load ends there.
            // Earlier layers are always retried.
            if (layerCount - 1 == layerIndex) {
                if (AdConfig2.getInstance().adStrategyCtrl == 2) {
                    AppLog.logDetail("FacebookNativeManager", "reloadAd", adData.name, adData.type, adData.page, " id=" + currentLayer.adId + ",layername=" + currentLayer.layerName + ",layersize=" + layerCount + ",layerindex=" + layerIndex + ", timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                    loadAd(null);
                } else {
                    loading = false;
                }
            } else {
                AppLog.logDetail("FacebookNativeManager", "reloadAd", adData.name, adData.type, adData.page, " id=" + currentLayer.adId + ",layername=" + currentLayer.layerName + ",layersize=" + layerCount + ",layerindex=" + layerIndex + ", timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                loadAd(null);
            }
        } else {
            loading = false;
        }
    }

    public void loadAd(AdData data) {
        // A caller passing data is ignored while a load runs; retries from reloadAd pass null to
        // get past this guard.
        if (loading && data != null) {
            return;
        }
        loading = true;
        if (data != null) {
            // The retry count comes from the "facebook" entry of adRetryCtrl, using its "facebook"
            // key or else "default"; optInt yields 0 for a missing key, meaning no retries per
            // layer, and a null adRetryCtrl keeps the previous count.
            if (AdConfig2.getInstance().adRetryCtrl != null) {
                JSONObject retryCtrl = AdConfig2.getInstance().adRetryCtrl.get("facebook");
                if (retryCtrl != null) {
                    if (retryCtrl.has("facebook")) {
                        timeoutCount = retryCtrl.optInt("facebook");
                    } else {
                        timeoutCount = retryCtrl.optInt("default");
                    }
                } else {
                    timeoutCount = 3;
                }
            }
            // A new request always starts from the first layer with no retries used.
            layerCount = 0;
            layerIndex = 0;
            timeoutIndex = 0;
            adData = data;
            AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, adData.toString());
            if (AdConfig2.getInstance().adStrategyCtrl != 0 && adData.adIds != null && adData.adIds.size() > 0) {
                layerCount = adData.adIds.size();
            }
        }
        if (layerCount > 0) {
            // Only a bidding layer walks the list by layerIndex; otherwise strategy 2 always uses
            // the last id, and any other strategy keeps the adId already in adData.
            if (AdStrategy2.getInstance().hasBiddingLayer(adData.type, adData.name)) {
                currentLayer = adData.adIds.get(layerIndex);
                adData.adId = currentLayer.adId;
            } else {
                if (AdConfig2.getInstance().adStrategyCtrl == 2) {
                    // only set last layer
                    currentLayer = adData.adIds.get(layerCount - 1);
                    adData.adId = currentLayer.adId;
                }
            }
        }
        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            if (!TextUtils.isEmpty(AdSettings2.facebookTestId)) {
                AdSettings.addTestDevice(AdSettings2.facebookTestId);
            }
            // Created with the adId current at that moment, and again when a load (a new layer or
            // request) asks for another id.
            if (adsManager == null || !adData.adId.equals(adsManagerId)) {
                adsManager = new NativeAdsManager(AppStart.app, adData.adId, defaultLoadCount);
                adsManagerId = adData.adId;
                if (!TextUtils.isEmpty(AdSettings2.facebookTestId)) {
                    AdSettings.addTestDevice(AdSettings2.facebookTestId);
                }
                adsManager.setListener(createListener());
                AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "init ad, id==" + adData.adId);
            }
            // Only posting is guarded here; loadAds runs later on the main thread and reports
            // through the listener.
            try {
                GdprManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when it runs, so if a later loadAd has replaced the
                        // manager, the newer one is loaded.
                        adsManager.loadAds();
                    }
                });
                AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "load ad");
            } catch (Exception e) {
                AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "loadAd error!");
            }
        } else {
            AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData != null ? adData.type : null, adData != null ? adData.page : null, "adData or adId is null!");
            // Nothing was requested, so the load ends here.
            loading = false;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * loading stays true across error retries, so new loadAd(data) calls are ignored until a load
     * succeeds or reloadAd starts no further retry.
     */
    private NativeAdsManager.Listener createListener() {
        return new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Success clears loading, refills the batch count and stamps lastLoadTime on the
                // FacebookNative singleton.
                loaded = true;
                loading = false;
                remainingAds = defaultLoadCount;
                FacebookNative.getInstance().lastLoadTime = System.currentTimeMillis();
                AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "load success!");
            }

            @Override
            public void onAdError(AdError adError) {
                // loading stays true, so reloadAd decides whether another layer or retry is tried.
                loaded = false;
                AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "load error, error code = " + adError.getErrorCode());
                reloadAd();
            }
        };
    }

    /**
     * Returns null when no manager exists yet or nextNativeAd throws.
     */
    public synchronized NativeAd nextAd() {
        NativeAd ad = null;
        if (adsManager == null) {
            return ad;
        }
        try {
            ad = adsManager.nextNativeAd();
        } catch (Exception e) {
            ad = null;
            AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "create facebook native ads error!");
        }

        if (ad != null) {
            // With a batch of 5, the fifth ad brings remainingAds to 0 and triggers
            // loadAd(adData); since loading is false there, the guard passes and the counters
            // start over.
            remainingAds--;
            // refill once the loaded batch has been handed out
            if (!loading && remainingAds <= 0 && adsManager != null) {
                try {
                    // Cleared first so isLoaded reports false while the refill is in flight.
                    loaded = false;
                    loadAd(adData);
                } catch (Exception e) {
                    AppLog.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "FacebookNativeManagerload facebook native ads error!");
                }
            }
        }
        return ad;
    }

}

package com.cy.ads;

import com.cy.ads.ad.AdItem;
import com.cy.ads.cache.BannerManager;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.cache.NativeManager;
import com.cy.ads.model.AdBase;
import com.cy.ads.model.AdConfig2;
import com.cy.util.AppLog;

/**
 * Every adapter reports here. Each callback is logged and handed to the host's listener; loads
 * and shows also keep the state the managers read: the load time, whether an interstitial is
 * cached and when one was last shown, whether a native ad is shown. A close loads that type again.
 */
public class AdCallbacks extends AdListener2 {

    /** The host's listener. */
    public static AdListener2 listener;

    private static void log(String method, AdBase ad, String msg) {
        AppLog.logDetail("AdCallbacks", method, ad != null ? ad.name : null, ad != null ? ad.type : null, null, msg);
    }

    @Override
    public void onAdInit(AdBase ad, String adId) {
        log("onAdInit", ad, "adId=" + adId);
        if (listener != null) listener.onAdInit(ad, adId);
    }

    @Override
    public void onAdStartLoad(AdBase ad) {
        log("onAdStartLoad", ad, "start load");
        if (listener != null) listener.onAdStartLoad(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad) {
        log("onAdLoadSucceeded", ad, "loaded");
        if (ad != null && "interstitial".equals(ad.type)) {
            InterstitialManager.ready = true;
        }
        if (listener != null) listener.onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad, AdItem item) {
        log("onAdLoadSucceeded", ad, "loaded");
        if (item != null) {
            item.lastLoadTime = System.currentTimeMillis();
        }
        if (ad != null && "interstitial".equals(ad.type)) {
            InterstitialManager.ready = true;
        }
        if (listener != null) listener.onAdLoadSucceeded(ad, item);
    }

    @Override
    public void onAdNoFound(AdBase ad) {
        log("onAdNoFound", ad, "no fill");
        if (listener != null) listener.onAdNoFound(ad);
    }

    @Override
    public void onAdError(AdBase ad, String message, Exception e) {
        log("onAdError", ad, message + (e != null ? " " + e : ""));
        if (listener != null) listener.onAdError(ad, message, e);
    }

    @Override
    public void onAdShow(AdBase ad) {
        log("onAdShow", ad, "show");
        if (ad != null && "interstitial".equals(ad.type)) {
            InterstitialManager.lastShowTime = System.currentTimeMillis();
            InterstitialManager.ready = false;
        } else if (ad != null && "native".equals(ad.type)) {
            NativeManager.nativeShown = true;
            // banner与原生互斥: the banner steps aside until the native ad closes
            if (AdConfig2.getInstance().bannerNativeMutex == 1) {
                BannerManager.getInstance().detachBanner();
            }
        }
        if (listener != null) listener.onAdShow(ad);
    }

    @Override
    public void onAdClicked(AdBase ad) {
        log("onAdClicked", ad, "click");
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(AdBase ad) {
        log("onAdClosed", ad, "close");
        // the adapter cleared its ready flag: load that type again, so the shown network comes back into the pick
        if (ad != null) AdManager.cacheAdsOfType(ad.type);
        if (listener != null) listener.onAdClosed(ad);
    }

    @Override
    public void onRewarded(AdBase ad) {
        log("onRewarded", ad, "reward");
        if (listener != null) listener.onRewarded(ad);
    }

    @Override
    public void onAdViewEnd(AdBase ad) {
        log("onAdViewEnd", ad, "view end");
        if (listener != null) listener.onAdViewEnd(ad);
    }
}

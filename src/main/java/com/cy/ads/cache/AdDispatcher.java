/*
 * Decides whether a gift ad, either a video or an interstitial, can be offered for a page, and
 * shows one. hasGift is a static check of network state, the page's gift restriction and the ad
 * types AdStrategy2 allows. showAd asks AdStrategy2 for a random type and tries that type first,
 * then falls back to the other, and counts each show it starts in AdStrategy2's adShowCount.
 */
package com.cy.ads.cache;

import com.cy.util.AdMatcher;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.ads.common.AdStrategy2;

//ad scheduling
public final class AdDispatcher {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static AdDispatcher instance = new AdDispatcher();

    public static AdDispatcher getInstance() {
        return instance;
    }

    /**
     * Whether a gift ad (video or interstitial) can be shown for the page
     */
    public static boolean hasGift(String page) {
        boolean flag = false;
        try {
            // Nothing is offered unless the network is connected and gift is not restricted for the
            // page. An exception also yields false.
            if (SdkConfig.networkConnected && !AdMatcher.isRestricted("gift", page, null)) {
                // A fixed show type other than -1 accepts either kind of ad without checking
                // whether that type is enabled.
                if (AdStrategy2.getFixedShowType() != -1 && (VideoManager.getInstance().hasVideo(page) || InterstitialManager.getInstance().hasAd(page))) {
                    flag = true;
                } else if (AdStrategy2.isTypeEnabled("video") && VideoManager.getInstance().hasVideo(page)) {
                    flag = true;
                } else if (AdStrategy2.isTypeEnabled("interstitial") && InterstitialManager.getInstance().hasAd(page)) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            AppLog.logError("hasGift e", e);
        }
        return flag;
    }

    /**
     * show ad on random
     */
    public void showAd(String page) {
        // Type 0 prefers video and type 1 prefers interstitial; the fallback type is tried only
        // when it is enabled, and any other value shows nothing.
        int showType = AdStrategy2.getRandomShowType();
        if (showType == 0) {
            if (VideoManager.getInstance().hasVideo(page)) {
                VideoManager.getInstance().showVideo(page);
                AdStrategy2.getInstance().adShowCount++;
            } else {
                if (AdStrategy2.isTypeEnabled("interstitial") && InterstitialManager.getInstance().hasAd(page)) {
                    InterstitialManager.getInstance().showGift(page);
                    AdStrategy2.getInstance().adShowCount++;
                }
            }
        } else if (showType == 1) {
            if (InterstitialManager.getInstance().hasAd(page)) {

                InterstitialManager.getInstance().showGift(page);
                AdStrategy2.getInstance().adShowCount++;
            } else {
                if (AdStrategy2.isTypeEnabled("video") && VideoManager.getInstance().hasVideo(page)) {
                    VideoManager.getInstance().showVideo(page);
                    AdStrategy2.getInstance().adShowCount++;
                }
            }
        }
    }
}

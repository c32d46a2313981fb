/*
 * Loads and shows AppLovin rewarded video through a single shared instance, reporting each stage
 * to adListener. An adId of "default" or "applovin" uses the incentivized interstitial's own
 * preload and show. Any other adId is used as a zone id: the ad is loaded through the SDK ad
 * service and shown by passing it to a freshly created interstitial. The loaded flag links the two
 * halves: the load listener sets it, isReady reads it and showAd clears it, so each load allows
 * one show.
 */
package com.cy.ads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;

import java.util.Map;

public final class AppLovinVideoAd extends BaseVideoAd {

    private AppLovinIncentivizedInterstitial interstitial;
    /**
     * This holds the ad received on the last load; only the zone-id show path uses it.
     */
    private AppLovinAd ad;

    private static AppLovinVideoAd sInstance = new AppLovinVideoAd();

    private boolean loaded = false;

    private AppLovinVideoAd() {
        adData = new AdData();
        adData.name = "applovin";
        adData.type = "video";
    }

    public static AppLovinVideoAd getInstance() {
        return sInstance;
    }

    @Override
    public void loadData(AdData adData) {
        // A repeat call with data is dropped while a load is in flight. A null argument passes
        // through to the base class regardless.
        if (loading && adData != null) {
            return;
        }

        super.loadData(adData);

        try {
            // The branch reads the adData field as set by the base class, not the argument.
            if ("default".equals(this.adData.adId)
                    || "applovin".equals(this.adData.adId)) {
                // The interstitial for the default path is created once and preloaded again on
                // each load.
                if (interstitial == null) {
                    interstitial = AppLovinIncentivizedInterstitial
                            .create(AppStart.app);
                }
                if (interstitial != null) {
                    interstitial.preload(createLoadListener());
                }
            } else {
                AppLovinSdk sdk = AppLovinSdk.getInstance(AppStart.app
                        .getApplicationContext());
                AppLovinAdService adService = sdk.getAdService();
                adService.loadNextAdForZoneId(this.adData.adId,
                        createLoadListener());
            }
            // The start of the load is reported after the request is issued. If issuing it throws,
            // only the error is reported.
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData,
                    "create applovin Interstitial object error!", e);
        }
    }

    private AppLovinAdLoadListener createLoadListener() {
        return new AppLovinAdLoadListener() {

            @Override
            public void adReceived(AppLovinAd ad) {
                // Keeps the ad for a zone-id show and flips the flags, so isReady turns true and
                // further loads are no longer blocked.
                AppLovinVideoAd.this.ad = ad;
                loading = false;
                loaded = true;
                adListener.onAdLoadSucceeded(adData, AppLovinVideoAd.getInstance());
            }

            @Override
            public void failedToReceiveAd(int code) {
                // A failed load reports not-found and the numeric code as an error string, then
                // leaves the rest to the base class's onLoadFailed.
                adListener.onAdNoFound(adData);
                adListener
                        .onAdError(adData, String.valueOf(code), null);
                onLoadFailed();
            }
        };
    }

    private AppLovinAdClickListener createClickListener() {
        return new AppLovinAdClickListener() {

            @Override
            public void adClicked(AppLovinAd ad) {
                adListener.onAdClicked(adData);
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {

            @Override
            public void adHidden(AppLovinAd ad) {
                // Show and close come from the SDK display callbacks and clicks come from the
                // click listener; all of them report the same adData.
                adListener.onAdClosed(adData);
            }

            @Override
            public void adDisplayed(AppLovinAd ad) {
                adListener.onAdShow(adData);
            }
        };
    }

    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener() {
        return new AppLovinAdVideoPlaybackListener() {

            @Override
            public void videoPlaybackEnded(AppLovinAd ad,
                                           double percentViewed, boolean fullyWatched) {
                // The reward depends only on full playback. A partial view, such as percentViewed
                // 80 with fullyWatched false, gives nothing.
                if (fullyWatched) {
                    adListener.onRewarded(adData);
                }
            }

            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {
                // vid开始，写日志
                AppLog.logDetail(
                        "AppLovinVideo",
                        "createVideoPlaybackListener",
                        getAdName(),
                        "video",
                        adData.page,
                        "videoPlaybackBegan called!");
            }
        };
    }

    /**
     * This listener never grants a reward: verification is ignored and the other outcomes are only
     * logged. onRewarded comes solely from the playback listener.
     */
    private AppLovinAdRewardListener createRewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(final AppLovinAd ad,
                                           final Map response) {
            }

            @Override
            public void userOverQuota(final AppLovinAd ad, final Map response) {
                AppLog.logDetail(
                        "AppLovinVideo",
                        "createRewardListener",
                        getAdName(),
                        "video",
                        adData.page,
                        "userOverQuota called!");
            }

            @Override
            public void userRewardRejected(final AppLovinAd ad,
                                           final Map response) {
                AppLog.logDetail(
                        "AppLovinVideo",
                        "createRewardListener",
                        getAdName(),
                        "video",
                        adData.page,
                        "userRewardRejected called!");
            }

            @Override
            public void validationRequestFailed(final AppLovinAd ad,
                                                final int code) {
                AppLog.logDetail(
                        "AppLovinVideo",
                        "createRewardListener",
                        getAdName(),
                        "video",
                        adData.page,
                        "validationRequestFailed called!");
            }

            @Override
            public void userDeclinedToViewAd(final com.applovin.sdk.AppLovinAd ad) {
                AppLog.logDetail(
                        "AppLovinVideo",
                        "createRewardListener",
                        getAdName(),
                        "video",
                        adData.page,
                        "userDeclinedToViewAd called!");
            }
        };
    }

    @Override
    public void showAd(final String page) {
        // Showing before a load has succeeded, or a second time on one load, returns silently with
        // no event.
        if (!isReady()) {
            return;
        }

        try {
            adData.page = page;

            if ("default".equals(adData.adId)
                    || "applovin".equals(adData.adId)) {
                // Shown over GdprManager.currentActivity. The preloaded ad is used up, so loaded is
                // cleared and the next load preloads again.
                loaded = false;
                interstitial.show(GdprManager.currentActivity, createRewardListener(), createVideoPlaybackListener(),
                        createDisplayListener(), createClickListener());
            } else {
                loaded = false;
                // The zone path builds a new interstitial on every show and hands it the stored
                // ad. This also replaces the field that the default path preloads.
                interstitial = AppLovinIncentivizedInterstitial.create(AppStart.app);
                interstitial.show(ad, GdprManager.currentActivity, createRewardListener(),
                        createVideoPlaybackListener(), createDisplayListener(), createClickListener());
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "show applovin video error!", e);
        }
    }

    @Override
    public boolean isReady() {
        // Returns the loaded flag: true after adReceived, until a show clears it.
        boolean isReady = false;
        try {
            isReady = loaded;
        } catch (Exception e) {
            adListener.onAdError(adData, "ready error!", e);
        }
        return isReady;
    }

    @Override
    public String getAdName() {
        // This name also labels the playback and reward log entries.
        return "applovin";
    }
}

/*
 * Runs InMobi rewarded video through a single InMobiInterstitial, created on the first load that
 * finds InMobiAdManager initialized, a request allowed for lastRequestTime, a current activity and
 * a non-zero "InMoBiVideoId". Every later load reuses that object. The SDK listener sets ready and
 * loading, and forwards reward, show, close and leaving the app (as a click) to listener.
 * showVideo shows at most once per successful load.
 */
package com.cy.ads.ad.inmobi;

import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Singleton rewarded video adapter on an InMobiInterstitial with the "InMoBiVideoId" placement,
 * created once and reused for every later load. The reward action is the reward.
 */
public class InMobiVideoAd extends BaseVideoAd {

    private final static InMobiVideoAd instance = new InMobiVideoAd();
    private final String adName = "InMoBi video";

    private InMobiVideoAd() {}

    public static InMobiVideoAd getInstance() {
        return instance;
    }

    /**
     * Time of the last request, as handed back by InMobiAdManager.updateRequestTime. It is the
     * input to the next isRequestAllowed check.
     */
    private long lastRequestTime = 0;
    private InMobiInterstitial video = null;
    /**
     * This class's own flag for a running load. It feeds the guard in loadAd and is cleared by the
     * load callbacks.
     */
    private boolean loading = false;

    @Override
    public void showVideo(String scene) {
        try {
            AppLog.logInfo(adName + " showVideo is ready:" + ready);
            // Each successful load can be shown once.
            if (ready && video != null) {
                // ready is cleared before show, so a repeated call cannot show the same load
                // twice.
                ready = false;
                adData.page = scene;
                video.show();
            }
        } catch (Exception e) {
            listener.onAdError(adData, adName + " error", e);
        }
    }

    @Override
    public void loadAd(AdData data) {
        // While loading, a call with data is ignored. Null data still reaches super.loadAd and
        // loadVideo.
        if (loading && data != null) {
            AppLog.logInfo(adName + " cacheAd loadAd，loading:" + loading);
            return;
        }
        super.loadAd(data);

        loadVideo();
    }

    @Override
    public boolean isReady() {
        AppLog.logInfo(adName + " isReady:" + ready);
        return ready;
    }

    private void loadVideo() {
        // Without InMobi initialized, the load stops before lastRequestTime changes.
        if (!InMobiAdManager.initialized) {
            AppLog.logInfo(adName + " un init");
            return;
        }

        // Checked before updateRequestTime, as the other InMobi adapters do.
        boolean allowed = InMobiAdManager.isRequestAllowed(lastRequestTime);
        // The time is updated whether or not this request goes ahead.
        lastRequestTime = InMobiAdManager.updateRequestTime(lastRequestTime);
        if (!allowed) {
            AppLog.logInfo(adName + " request time not beyond 20 second");
            return;
        }

        // Without a current activity the object is not created. video then stays null and no load
        // starts, but lastRequestTime has already been updated.
        if (video == null && GdprManager.currentActivity != null) {
            long videoId = InMobiAdManager.parseLongConfig("InMoBiVideoId");
            // A zero placement id ends the load silently, with no error reported.
            if (videoId == 0) {
                return;
            }
            // onAdInit is reported only when the InMobiInterstitial is first created.
            listener.onAdInit(adData, adData.adId);
            video = new InMobiInterstitial(GdprManager.currentActivity, videoId, createListener());
        }

        try {
            if (video != null) {
                // loading is set before load, so a second loadAd arriving in the meantime is
                // turned away.
                loading = true;
                video.load();
                listener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            listener.onAdError(adData, adName + " start load error", e);
        }
    }

    @Override
    public String getSourceName() {
        return "inmobi";
    }

    private InMobiInterstitial.InterstitialAdListener2 createListener() {
        return new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                ready = false;
                loading = false;
                listener.onAdError(adData, adName + ",error:" + InMobiAdManager.getStatusMessage(status), null);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                // Receiving the ad ends the loading state but does not make it ready. Only
                // onAdLoadSucceeded does that.
                loading = false;
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                ready = true;
                loading = false;
                listener.onAdLoadSucceeded(adData, InMobiVideoAd.getInstance());
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                // The reward comes from the reward action, not from the ad being dismissed.
                listener.onRewarded(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                // A failed display is only logged. ready was already cleared in showVideo, so that
                // load is not shown again.
                AppLog.logInfo(adName + " onAdDisplayFailed");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                listener.onAdShow(adData);
            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                listener.onAdClosed(adData);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                // Leaving the application is the only event here that is reported as a click.
                listener.onAdClicked(adData);
            }
        };
    }
}

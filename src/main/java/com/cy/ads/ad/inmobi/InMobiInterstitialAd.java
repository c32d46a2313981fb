/*
 * Wraps one InMobiInterstitial that is created lazily and then reused. loadAd runs the base
 * loadAd, then loadInterstitial. That checks SDK init and the 20-second window, builds the SDK
 * object on the first load that has an activity and a non-zero placement, and starts a load.
 * showInterstitial shows only after a successful load. The SDK listener forwards load, show,
 * reward, click and close events to the base listener.
 */
package com.cy.ads.ad.inmobi;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialAd extends AdInterstitialBase{

    private final static InMobiInterstitialAd instance = new InMobiInterstitialAd();
    private final String adName="InMoBi interstitial";

    private InMobiInterstitialAd() {}

    public static InMobiInterstitialAd getInstance() {
        return instance;
    }

    /**
     * Time of the last accepted request, in ms; 0 until the first one.
     */
    private long lastRequestTime=0;
    /**
     * Built once and bound to the activity current at that moment. Later loads reuse it.
     */
    private InMobiInterstitial interstitial = null;
    private boolean loading=false;

    @Override
    public void showInterstitial(String scene) {
        try {
            AppLog.logInfo(adName+" showInterstitial is ready:" + ready);

            // ready is cleared before show(), so a show that throws still uses up the loaded ad
            // and reports onAdError.
            if (ready && interstitial != null) {
                ready = false;

                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdError(adData,adName+" error",e);
        }
    }

    @Override
    public void loadAd(AdData data) {
        // A load in flight rejects only non-null requests. A null data still reaches
        // super.loadAd.
        if(loading && data!=null) {
            AppLog.logInfo(adName+" cacheAd loadAd，loading:" + loading);
            return;
        }
        super.loadAd(data);

        loadInterstitial();
    }

    @Override
    public boolean isReady() {
        AppLog.logInfo(adName+" isReady:"+ready);
        return ready;
    }

    private void loadInterstitial() {
        if (!InMobiAdManager.initialized) {
            AppLog.logInfo(adName+" un init");
            return;
        }

        // Same window as the other formats: the check uses the previous time, then the timestamp
        // is updated.
        boolean allowed = InMobiAdManager.isRequestAllowed(lastRequestTime);
        lastRequestTime = InMobiAdManager.updateRequestTime(lastRequestTime);
        if (!allowed) {
            AppLog.logInfo(adName+" request time not beyond 20 second");
            return;
        }

        // Only a missing object triggers creation. A zero placement returns without onAdInit, so
        // the next accepted load tries again.
        if (interstitial == null && GdprManager.currentActivity != null) {
            long interstitialId = InMobiAdManager.parseLongConfig("InMoBiInterstitialId");
            if (interstitialId == 0) {
                return;
            }
            // onAdInit is sent once, when the SDK object is created.
            listener.onAdInit(adData,adData.adId);
            interstitial = new InMobiInterstitial(GdprManager.currentActivity, interstitialId, createListener());
        }

        try {
            if (interstitial != null) {
                // loading is set before load(), and the catch below leaves it set.
                loading = true;
                AppLog.logInfo(" cacheAd start load");
                interstitial.load();

                listener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdError(adData,adName+" start load error",e);
        }
    }

    @Override
    public String getSourceName() {
        return "inmobi";
    }

    private InMobiInterstitial.InterstitialAdListener2 createListener(){
        return new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                String errorMessage = InMobiAdManager.getStatusMessage(status);
                ready = false;
                loading=false;
                listener.onAdError(adData,adName+",error:"+errorMessage,null);
                AppLog.logErrorMessage(adName+" onAdLoadFailed,error:"+errorMessage);
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onAdReceived");
                // Receiving the ad already clears loading, before success is confirmed, so another
                // non-null loadAd can pass the loading check while content is still being fetched.
                loading=false;
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                // A success is the only place that makes the ad showable.
                ready = true;
                loading=false;
                AppLog.logInfo(adName+" cacheAd onAdLoadSucceeded loading:" + loading);
                listener.onAdLoadSucceeded(adData,InMobiInterstitialAd.getInstance());
            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                // Interstitial rewards are forwarded to the base listener.
                AppLog.logInfo(adName+" onAdRewardActionCompleted");
                listener.onRewarded(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onAdDisplayFailed");
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onAdWillDisplay");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onAdDisplayed");

                listener.onAdShow(adData);
            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                AppLog.logInfo(adName+" onAdInteraction");
            }

            // Dismissal clears loading and reports the close. ready was already cleared by
            // showInterstitial, and the isReady call only logs.
            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onAdDismissed");
                loading=false;
                isReady();

                listener.onAdClosed(adData);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                AppLog.logInfo(adName+" onUserLeftApplication");
                listener.onAdClicked(adData);
            }
        };
    }

}

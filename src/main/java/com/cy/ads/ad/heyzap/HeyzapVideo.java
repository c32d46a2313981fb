/*
 * Wraps Heyzap's rewarded video, IncentivizedAd, behind one shared instance. load guards against
 * refused or overlapping requests, registers a status listener and an incentive-result listener on
 * the first load only, then fetches. Status callbacks drive the loaded and loading flags and the
 * framework's show, click, close and no-fill events. The incentive listener reports a reward only
 * on completion, and readiness is polled from IncentivizedAd.isAvailable.
 */
package com.cy.ads.ad.heyzap;

import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.model.AdData;
import com.cy.util.AppLog;
import com.cy.plugin.GdprManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

public class HeyzapVideo extends BaseVideoAd {
    private static HeyzapVideo instance=new HeyzapVideo();
    /**
     * Both listeners are static SDK registrations, so they are set once and shared by every later
     * load. They read adData when they fire, so events carry the latest request.
     */
    private boolean needsListener=true;
    private HeyzapVideo(){}
    @Override
    public void load(AdData ad) {
        this.adData=ad;
        if(!canLoad()){
            return;
        }
        if (loading){
            return;
        }
        loading=true;
        listener.onAdStartLoad(adData);
        if (needsListener){
            needsListener=false;
            // The listeners are registered before fetch, so the first fetch's result already has a
            // listener to reach.
            IncentivizedAd.setOnStatusListener(createStatusListener());
            IncentivizedAd.setOnIncentiveResultListener(createIncentiveListener());
        }
        IncentivizedAd.fetch();

    }
    private HeyzapAds.OnStatusListener createStatusListener(){
        return new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String tag) {
                loaded=false;
                listener.onAdShow(adData);
            }

            @Override
            public void onAvailable(String tag) {

            }

            @Override
            public void onClick(String tag) {
                listener.onAdClicked(adData);
            }

            @Override
            public void onHide(String tag) {
                listener.onAdClosed(adData);
            }

            @Override
            public void onFailedToShow(String tag) {
                // A failed show is only logged; no framework event is sent.
                loaded=false;
                loading=false;
                AppLog.logDetail("HeyzapVideo","onFailedToShow",
                        "heyzap",
                        "video",
                        null,
                        "failed to show!");
            }

            @Override
            public void onFailedToFetch(String tag) {
                loading=false;
                loaded=false;
                listener.onAdNoFound(adData);
            }

            @Override
            public void onAudioStarted() {

            }

            @Override
            public void onAudioFinished() {

            }
        };
    }
    private HeyzapAds.OnIncentiveResultListener createIncentiveListener(){
        return new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String tag) {
                // onComplete is the only path to onRewarded. onIncomplete just logs with the
                // request's page, or with null when there is no request.
                listener.onRewarded(adData);
            }

            @Override
            public void onIncomplete(String tag) {
                AppLog.logDetail("HeyzapVideo","onIncomplete",
                        "heyzap",
                        "video",
                        adData!=null?adData.page:null,
                        "Don't give the player their reward");
            }
        };
    }
    public static HeyzapVideo getInstance(){
        return instance;
    }
    @Override
    public void show(String whereTag) {
        IncentivizedAd.display(GdprManager.currentActivity);
    }

    @Override
    public boolean isReady() {
        boolean available=IncentivizedAd.isAvailable();
        if (available)
            loading=false;
        return available;
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}

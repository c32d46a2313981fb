/*
 * Drives the Heyzap interstitial through static InterstitialAd calls behind one shared instance.
 * load guards against refused or overlapping requests, starts a fetch, and registers a single
 * status listener on the first load. That listener maps show, click, hide and failure callbacks to
 * the framework listener and the flags. Readiness comes from polling InterstitialAd.isAvailable,
 * because onAvailable does nothing.
 */
package com.cy.ads.ad.heyzap;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.util.AppLog;
import com.cy.plugin.GdprManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapInterstitial extends AdInterstitialBase {
    private static HeyzapInterstitial instance=new HeyzapInterstitial();
    /**
     * The status listener is set through a static SDK call, so this flag keeps it registered once
     * for the lifetime of this singleton. Every later load reuses it, and it reads adData when it
     * fires.
     */
    private boolean needsListener=true;
    private HeyzapInterstitial(){}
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
        InterstitialAd.fetch();
        if (needsListener){
            needsListener=false;
            InterstitialAd.setOnStatusListener(createStatusListener());
        }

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
                // A failed show is only logged, and the framework listener gets no event. Both
                // flags are reset so the next load can fetch again.
                loading=false;
                loaded=false;
                AppLog.logDetail("HeyzapInterstitial","onFailedToShow",
                        "heyzap",
                        "interstitial",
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

    public static HeyzapInterstitial getInstance(){
        return instance;
    }

    @Override
    public void show(String whereTag) {
        InterstitialAd.display(GdprManager.currentActivity);
    }

    @Override
    public boolean isReady() {
        boolean available=InterstitialAd.isAvailable();
        if (available){
            // This is the only place a successful fetch ends the loading state, so a fetch that
            // succeeds stays loading until isReady is polled.
            loading =false;
        }
        return available;
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}

package com.cy.ads;

import com.cy.pelbeza.SelfAgent;
import com.cy.pelbeza.InterstitialAd2;
import com.cy.pelbeza.action.AdClickHandler;

/**
 * Singleton facade with no state of its own; each query forwards to static members of the pelbeza
 * classes.
 */
public class AdsManager {

    private static AdsManager sInstance = new AdsManager();

    public static AdsManager getInstance(){
        if(sInstance == null){
            sInstance = new AdsManager();
        }
        return  sInstance;
    }

    private AdsManager(){ }

    public boolean hasOffer(){
        return SelfAgent.hasOffer();
    }
    public void trackEvent(String action){AdClickHandler.report(action);}
    public boolean isExitShown() {
       return InterstitialAd2.exitShown;
    }
    /** Whether the self side (the offer) has something to show. */
    public boolean isLoaded(){return hasOffer();}
    /** A self interstitial is not shown as a gift while gifts are off; the skip is reported. */
    public void handleGiftControl(String adType){trackEvent(adType + "_gift_ctrl");}


}

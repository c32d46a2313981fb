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
    public boolean isAdEnabled() {
       return InterstitialAd2.exitShown;
    }


}

/*
 * Starts the Vungle SDK with the placement list stored in AppStart.prefs under "vunglePlacements"
 * and sets consent from SdkConfig.userAgreed. The ad classes call init when the SDK is not
 * initialized or when a load or play error has code 9. On init success both Vungle singletons are
 * marked loading and start a load. The initializing flag stops a second init until a callback
 * clears it.
 */
package com.cy.ads.ad.vungle;

import com.cy.ads.common.AdSettings2;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.List;

public final class VungleAdManager {
    private static VungleAdManager instance = new VungleAdManager();

    public static VungleAdManager getInstance() {
        return instance;
    }

    private VungleAdManager() {
    }

    private boolean initializing = false;
    /**
     * Last placement id the SDK reported as auto-cached; empty until onAutoCacheAdAvailable runs.
     */
    public static String autoCachedPlacementId = "";

    /**
     * initializing is set only after Vungle.init and the consent update return, so a null
     * placement list or an exception leaves it false and the next call tries again.
     */
    public void init() {
        if (initializing) {
            AppLog.logInfo("now is init loading...."); return;
        }
        try {
            // A stored value that is not a List throws ClassCastException here, which the catch
            // below logs.
            List<String> placements = (List<String>) AppStart.prefs.getValue("vunglePlacements");
            if (placements == null) {
                AppLog.logInfo("vunglePlacements is null!"); return;
            }

            AppLog.logDetail("VungleAdapter", "onAdInit", "nvungle",
                    null, null, "init ad, placements = " + placements
                            + " vungleAppId = " + AdSettings2.vungleAppId);

            Vungle.init(placements, AdSettings2.vungleAppId,
                    AppStart.app, createInitCallback());

            // Consent is set right after the init call, on every init run.
            if(SdkConfig.userAgreed){
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN);
            }else{
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT);
            }

            initializing = true;

        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    private InitCallback createInitCallback() {
        return new InitCallback() {
            @Override
            public void onSuccess() {
                initializing = false;

                AppLog.logDetail("VungleAdapter", "createInitListener", "nvungle",
                        null, null, "init success");

                // markLoading comes before startLoad(1), so loadAd calls made while this load runs
                // return early until onAdLoad clears the flag. A type with no placement yet starts
                // no load, and startLoad clears its flag at once.
                VungleInterstitialAd.getInstance().markLoading();
                VungleInterstitialAd.getInstance().startLoad(1);

                VungleVideoAd.getInstance().markLoading();
                VungleVideoAd.getInstance().startLoad(1);
            }

            @Override
            public void onError(Throwable exception) {
                // Clearing the flag on failure lets the next loadAd or a code 9 error run init
                // again.
                initializing = false;

                AppLog.logDetail("VungleAdapter", "createInitListener", "nvungle",
                        null, null, exception.getMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                AppLog.logDetail("VungleAdapter", "createInitListener", "nvungle",
                        null, null, "auto-cached ad cache success! placement id = " + placementId);

                autoCachedPlacementId = placementId;
            }
        };
    }


}

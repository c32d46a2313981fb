/*
 * Starts the Heyzap SDK at most once, using the publisher id from app info and the current
 * activity, and routes the SDK's per-network callbacks into AppLog.
 */
package com.cy.ads.ad.heyzap;

import android.text.TextUtils;

import com.cy.util.AppInfo;
import com.cy.util.AppLog;
import com.cy.plugin.GdprManager;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

public class HeyzapSdk {
    /**
     * Set just before start, so a repeated or concurrent init is skipped; it is reset if start
     * throws, which allows a retry.
     */
    private static boolean initialized=false;
    public synchronized static void init(){
        String publishId= AppInfo.getString("HEYZAP_PUBLISHER_ID");
        // Without a publisher id, init only logs and leaves initialized false.
        if (TextUtils.isEmpty(publishId)){
            AppLog.logDetail("HeyzapSDK",
                    "initAd",
                    "heyzap",
                    null,
                    null,
                    "heyzap sdk publishId not found!");
        }else {
            try {
                // When no activity is current, nothing happens and initialized stays false, so a
                // later call made once an activity exists can still start the SDK.
                if (!initialized&&GdprManager.currentActivity!=null) {
                    initialized = true;
                    HeyzapAds.start(publishId, GdprManager.currentActivity, 1);
                    Logger.setDebugLogging(true);
                    HeyzapAds.setNetworkCallbackListener(new HeyzapAds.NetworkCallbackListener() {
                        @Override
                        public void onNetworkCallback(String network, String callback) {
                            AppLog.logDetail("HeyzapSDK",
                                    "initAd",
                                    "heyzap",
                                    null,
                                    null,
                                    network+" "+callback);
                        }
                    });
                }

            }catch (Exception e){
                initialized=false;
                AppLog.logErrorMessage("HeyzapSDK start failed!");
            }
        }

    }
}

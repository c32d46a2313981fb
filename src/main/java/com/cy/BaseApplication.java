/*
 * Sets up the application object when it is created. It runs the parent setup, stores itself in
 * the shared AppStart.app field, and starts each SDK whose AdSwitch key is on. It then passes that
 * stored field to DataAgent, so AppStart.app must be set before DataAgent runs.
 */
package com.cy;

import com.cy.ads.ad.AdSwitch;
import com.cy.ads.ad.mobvista.MobvistaAds;
import com.cy.ads.ad.heyzap.HeyzapSdk;
import com.cy.ads.ad.duapps.DuapsAds;
import com.cy.ads.ad.adyoumi.YoumiAds;
import com.cy.ads.ad.batmobi.BatmobiAds;
import com.cy.data.DataAgent;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;

public class BaseApplication extends com.cy.plugin.BaseApplication {

    /**
     * Each switch is checked on its own, so any mix of SDKs, or none, may start. The adxmi key
     * starts YoumiAds.
     */
    private static void initAds(com.cy.plugin.BaseApplication application) {
        AppStart.app = application;
        if (AdSwitch.isEnabled("mobvista")) {
            AppLog.logDetail("BaseApplication", "initAd", "mobvista", null, null, "mobvista init from application");
            MobvistaAds.init();
        }
        if (AdSwitch.isEnabled("duapps")) {
            AppLog.logDetail("BaseApplication", "initAd", "duapps", null, null, "duapps init from application");
            DuapsAds.init();
        }
        if (AdSwitch.isEnabled("adxmi")) {
            AppLog.logDetail("BaseApplication", "initAd", "adxmi", null, null, "youmi init from application");
            YoumiAds.init();
        }
        if (AdSwitch.isEnabled("batmobi")) {
            AppLog.logDetail("BaseApplication", "initAd", "batmobi", null, null, "Batmobi init from application");
            BatmobiAds.init();
        }
        if (AdSwitch.isEnabled("heyzap")) {
            AppLog.logDetail("BaseApplication", "initAd", "heyzap", null, null, "Heyzap init from application");
            HeyzapSdk.init();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after the parent setup. It must come before the DataAgent call, which reads
        // the AppStart.app value set here.
        initAds(this);
        DataAgent.initInApplication(AppStart.app);
    }
}

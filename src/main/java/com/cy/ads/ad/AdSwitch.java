/*
 * Decides for each network name whether its ad network is usable by probing for one class of its
 * SDK, and remembers the answer. isEnabled looks the name up in the probe table, which the static
 * block fills once. It tries to resolve that class and caches true or false in found, so each name
 * is probed at most once.
 */
package com.cy.ads.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Which ad networks are in the build: a network is on when a class of its SDK (or, for the
 * SDK's own slots, of the slot) can be found. Networks without an entry are off.
 */
public final class AdSwitch {

    /**
     * Maps a network name to the class whose presence turns it on; only the static block writes to
     * it.
     */
    private static final Map<String, String> probes = new HashMap<String, String>();
    /**
     * Caches the answer for every name asked about, including names with no probe, which are
     * stored as false.
     */
    private static final Map<String, Boolean> found = new HashMap<String, Boolean>();

    static {
        probes.put("fineadboost", "com.cy.ads.ad.fineadboost.FinePelbeZaInterstitial");
        probes.put("fine_task", "com.cy.ads.FineTask");
        probes.put("fine_data", "com.cy.ads.FineData");
        probes.put("facebook", "com.facebook.ads.NativeAd");
        probes.put("applovin", "com.applovin.sdk.AppLovinSdk");
        probes.put("alnative", "com.applovin.nativeAds.AppLovinNativeAd");
        probes.put("unity", "com.unity3d.ads.UnityAds");
        probes.put("nvungle", "com.vungle.warren.Vungle");
        probes.put("inmobi", "com.inmobi.sdk.InMobiSdk");
        probes.put("inneractive", "com.fyber.inneractive.sdk.external.InneractiveAdManager");
        probes.put("heyzap", "com.heyzap.sdk.ads.HeyzapAds");
        // adxmi and axnative share one probe class, so they are always on or off together.
        probes.put("adxmi", "com.adxmi.android.AdxmiNativeAd");
        probes.put("axnative", "com.adxmi.android.AdxmiNativeAd");
        probes.put("chartboost", "com.chartboost.sdk.Chartboost");
    }

    /**
     * synchronized keeps concurrent callers from touching the plain HashMap found at the same
     * time.
     */
    public static synchronized boolean isEnabled(String network) {
        Boolean on = found.get(network);
        if (on == null) {
            on = false;
            if (probes.containsKey(network)) {
                try {
                    // Passing false asks the class loader not to run the class's static
                    // initializers, so a probe does not start the SDK.
                    Class.forName(probes.get(network), false, AdSwitch.class.getClassLoader());
                    on = true;
                } catch (ClassNotFoundException e) {
                    on = false;
                }
            }
            found.put(network, on);
        }
        return on;
    }
}

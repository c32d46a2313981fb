package com.heyzap.sdk.ads;

import android.app.Activity;

/** Stand-in for the Heyzap SDK's interstitial (see FullScreen). */
public final class InterstitialAd {
    private static final FullScreen ad = new FullScreen();

    public static void fetch() {
        ad.fetch();
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        ad.statusListener = listener;
    }

    /**
     * Ignores the activity Heyzap shows the ad in.
     */
    public static void display(Activity activity) {
        ad.display();
    }

    public static boolean isAvailable() {
        return ad.isAvailable();
    }
}

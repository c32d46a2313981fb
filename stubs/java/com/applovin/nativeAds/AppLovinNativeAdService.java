package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppLovin SDK's native ad service: a load reports the asked number of ads on
 * the main looper (none asked is no fill); precaching reports the images precached.
 */
public class AppLovinNativeAdService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int served;

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    listener.onNativeAdsFailedToLoad(AppLovinAdService.NO_FILL);
                    return;
                }
                List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
                for (int i = 0; i < count; i++) {
                    ads.add(new AppLovinNativeAd(++served));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }

    public void precacheResources(final AppLovinNativeAd ad, final AppLovinNativeAdPrecacheListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdImagesPrecached(ad);
            }
        });
    }
}

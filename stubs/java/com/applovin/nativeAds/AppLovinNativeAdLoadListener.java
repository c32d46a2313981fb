package com.applovin.nativeAds;

import java.util.List;

/** Stand-in for the AppLovin SDK's native load listener. */
public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}

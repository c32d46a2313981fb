package com.heyzap.sdk.ads;

/** Stand-in for the Heyzap SDK's native listener. */
public interface NativeListener {
    void onAdLoaded(NativeAd ad);

    void onAdShown(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onError(HeyzapAds.NativeError error);
}

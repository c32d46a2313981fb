package com.adxmi.android;

/** Stand-in for the Adxmi (Youmi) SDK's native listener. */
public interface AdxmiNativeAdListener {
    void onLoadSuccess(AdxmiNativeAd ad);

    void onLoadError(AdxmiNativeAd ad, AdError error);

    void onImpress(AdxmiNativeAd ad);

    void onClick(AdxmiNativeAd ad);
}

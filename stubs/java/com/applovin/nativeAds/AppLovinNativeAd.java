package com.applovin.nativeAds;

import android.content.Context;

/** Stand-in for the AppLovin SDK's native ad: plain texts, no images; a click opens nothing. */
public class AppLovinNativeAd {
    private final int number;

    public AppLovinNativeAd(int number) {
        this.number = number;
    }

    public String getTitle() {
        return "AppLovin ad " + number;
    }

    public String getDescriptionText() {
        return "AppLovin native ad " + number;
    }

    public String getCtaText() {
        return "Install";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public void launchClickTarget(Context context) {
    }
}

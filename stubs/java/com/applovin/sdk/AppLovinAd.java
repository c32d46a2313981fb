package com.applovin.sdk;

/** Stand-in for the AppLovin SDK's ad type. */
public interface AppLovinAd {
}

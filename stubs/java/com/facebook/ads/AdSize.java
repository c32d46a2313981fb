package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's ad sizes. */
public final class AdSize {
    public static final AdSize INTERSTITIAL = new AdSize();

    private AdSize() {
    }
}

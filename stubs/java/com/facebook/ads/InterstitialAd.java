package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK's interstitial (see FullScreenAd). */
public class InterstitialAd extends FullScreenAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(true);
    }

    /** A bid without a token has nothing to load. */
    public void loadAdFromBid(String bidPayload) {
        load(bidPayload != null && !bidPayload.isEmpty());
    }

    public boolean show() {
        return super.show();
    }

    @Override
    void shown() {
        InterstitialAdListener l = (InterstitialAdListener) listener;
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        l.onAdClicked(this);
        l.onInterstitialDismissed(this);
    }
}

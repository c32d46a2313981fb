package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK's rewarded video (see FullScreenAd). */
public class RewardedVideoAd extends FullScreenAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(true);
    }

    public boolean show() {
        return super.show();
    }

    @Override
    void shown() {
        // Fires impression, click, reward and close together on show, with no user action, unlike
        // Facebook's SDK, where these follow what the viewer does.
        RewardedVideoAdListener l = (RewardedVideoAdListener) listener;
        l.onLoggingImpression(this);
        l.onAdClicked(this);
        l.onRewardedVideoCompleted();
        l.onRewardedVideoClosed();
    }
}

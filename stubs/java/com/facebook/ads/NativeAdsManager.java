package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's native ads manager: a load reports the ads
 * loaded on the main looper, or no fill when there is no placement id; each loaded batch hands
 * out the asked number of ads.
 */
public class NativeAdsManager {
    private final String placementId;
    private final int count;
    private Listener listener;
    private int left, served;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) listener.onAdError(AdError.NO_FILL);
                    return;
                }
                left = count;
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    public NativeAd nextNativeAd() {
        if (left <= 0) {
            return null;
        }
        left--;
        return new NativeAd(++served);
    }
}

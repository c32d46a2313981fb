package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Heyzap SDK's banner, a plain view: a load reports loaded on the main looper
 * once the SDK is started (else an error); a tap reports a click.
 */
public class BannerAdView extends FrameLayout {
    private final HeyzapAds.BannerOptions options = new HeyzapAds.BannerOptions();
    private HeyzapAds.BannerListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(BannerAdView.this);
            }
        });
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return options;
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (HeyzapAds.isStarted()) {
                    listener.onAdLoaded(BannerAdView.this);
                } else {
                    listener.onAdError(BannerAdView.this, new HeyzapAds.BannerError("not started"));
                }
            }
        });
    }
}

package com.heyzap.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Heyzap SDK's native ad: a load reports loaded on the main looper once the SDK
 * is started (else an error); an impression reports shown and a click reports clicked.
 */
public class NativeAd {

    public static class NativeAdOptions {
        public void setAdMobContentAdsEnabled(boolean enabled) {
        }

        public void setAdMobAppInstallAdsEnabled(boolean enabled) {
        }
    }

    public static class Image {
        public String getUrl() {
            return "";
        }
    }

    private final NativeAdOptions options;
    private NativeListener listener;

    public NativeAd(NativeAdOptions options) {
        this.options = options;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (HeyzapAds.isStarted()) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(new HeyzapAds.NativeError("not started"));
                }
            }
        });
    }

    /**
     * Fixed texts in this stub, where the Heyzap SDK returns the loaded ad's own.
     */
    public String getCallToAction() {
        return "Install";
    }

    public String getTitle() {
        return "Heyzap ad";
    }

    public String getBody() {
        return "Heyzap native ad";
    }

    public Image getIcon() {
        return new Image();
    }

    public Image getCoverImage() {
        return new Image();
    }

    /**
     * Does nothing here; the Heyzap SDK tracks the registered view.
     */
    public void registerView(View view) {
    }

    public void doImpression() {
        if (listener != null) listener.onAdShown(this);
    }

    public void doClick(View view) {
        if (listener != null) listener.onAdClicked(this);
    }
}

package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the InMobi SDK's native ad: a load reports loaded on the main looper (no fill
 * without a placement); the primary view is a plain view whose creation counts as the impression,
 * and a reported click goes to the listener.
 */
public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final NativeAdListener listener;
    private boolean ready;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
                if (status != null) {
                    listener.onAdLoadFailed(InMobiNative.this, status);
                    return;
                }
                ready = true;
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getAdTitle() {
        return "InMobi ad " + placementId;
    }

    public String getAdDescription() {
        return "InMobi native ad";
    }

    public String getAdCtaText() {
        return "Install";
    }

    /**
     * Always empty here; the InMobi SDK gives the icon's address.
     */
    public String getAdIconUrl() {
        return "";
    }

    /**
     * The InMobi SDK returns a view showing the ad; this one is blank, and each call reports one
     * more impression.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        listener.onAdImpressed(this);
        return new View(context);
    }

    /**
     * Opens no landing page, unlike the InMobi SDK.
     */
    public void reportAdClickAndOpenLandingPage() {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(InMobiNative.this);
                listener.onUserWillLeaveApplication(InMobiNative.this);
            }
        });
    }
}

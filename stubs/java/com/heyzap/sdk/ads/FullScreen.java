package com.heyzap.sdk.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Common part of the stand-in Heyzap full-screen ads: a fetch reports available on the main
 * looper once the SDK is started (else failed to fetch); a display reports show, a click and
 * hide, and a completed incentive when there is an incentive listener.
 */
final class FullScreen {
    private final Handler main = new Handler(Looper.getMainLooper());
    HeyzapAds.OnStatusListener statusListener;
    HeyzapAds.OnIncentiveResultListener incentiveListener;
    private boolean available;

    void fetch() {
        main.post(new Runnable() {
            @Override
            public void run() {
                available = HeyzapAds.isStarted();
                if (statusListener == null) return;
                if (available) {
                    statusListener.onAvailable("default");
                } else {
                    statusListener.onFailedToFetch("default");
                }
            }
        });
    }

    void display() {
        final boolean shown = available;
        available = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener == null) return;
                if (!shown) {
                    statusListener.onFailedToShow("default");
                    return;
                }
                statusListener.onShow("default");
                statusListener.onClick("default");
                if (incentiveListener != null) incentiveListener.onComplete("default");
                statusListener.onHide("default");
            }
        });
    }

    boolean isAvailable() {
        return available;
    }
}

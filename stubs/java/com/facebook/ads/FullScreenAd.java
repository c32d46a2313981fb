package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Common part of the stand-in full-screen ads: a load reports loaded on the main looper, or no
 * fill when there is no placement id; a show reports impression, click and close.
 */
abstract class FullScreenAd implements Ad {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    AdListener listener;
    boolean loaded, destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void load(final boolean fill) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (fill && placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                } else {
                    listener.onError(FullScreenAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) shown();
            }
        });
        return true;
    }

    abstract void shown();

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        destroyed = true;
    }
}

package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Fyber/Inneractive SDK's ad spot: a request reports success on the main looper
 * once the SDK is initialised and a spot id is given, else a failure (no fill).
 */
public class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController controller;
    private RequestListener requestListener;
    private boolean ready, destroyed;

    public void addUnitController(InneractiveUnitController unitController) {
        controller = unitController;
        unitController.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || requestListener == null) {
                    return;
                }
                if (!InneractiveAdManager.wasInitialized()) {
                    requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
                } else if (request.getSpotId() == null || request.getSpotId().isEmpty()) {
                    requestListener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
                } else {
                    // Unlike the Fyber SDK, which fetches an ad over the network, this stub lets
                    // any request succeed once the SDK is initialised and a spot id is given.
                    ready = true;
                    requestListener.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** A shown ad is used up. */
    void consume() {
        ready = false;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}

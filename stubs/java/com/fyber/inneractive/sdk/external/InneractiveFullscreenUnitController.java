package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Fyber/Inneractive SDK's full-screen unit: a show of a ready spot reports
 * impression, video completion, a click and dismissal on the main looper.
 */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener listener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (spot == null || !spot.isReady()) {
            return;
        }
        spot.consume();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onAdImpression(spot);
                if (contentController != null) contentController.completed();
                listener.onAdClicked(spot);
                listener.onAdDismissed(spot);
            }
        });
    }
}

package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Fyber/Inneractive SDK's in-view unit: binding puts a plain view into the
 * given layout and reports the impression; a tap on it reports a click.
 */
public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener listener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        this.listener = listener;
    }

    public void bindView(ViewGroup layout) {
        if (spot == null || !spot.isReady()) {
            return;
        }
        View ad = new View(layout.getContext());
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(spot);
            }
        });
        layout.removeAllViews();
        layout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdImpression(spot);
    }
}

package com.facebook.ads;

import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's native ad: plain texts; registering a view
 * logs an impression, and a click on that view is reported to the listener.
 */
public class NativeAd implements Ad {
    private final int number;
    private AdListener listener;

    NativeAd(int number) {
        this.number = number;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdTitle() {
        return "Facebook ad " + number;
    }

    public String getAdBody() {
        return "Facebook native ad " + number;
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
        if (listener != null) listener.onLoggingImpression(this);
    }
}

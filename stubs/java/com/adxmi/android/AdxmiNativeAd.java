package com.adxmi.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the Adxmi (Youmi) SDK's native ad: a load reports success on the main looper, or
 * an error when given no id; showing it in an AdxmiView reports the impression, and a tap on the
 * registered action view a click.
 */
public class AdxmiNativeAd {
    private final String adId;
    private AdxmiNativeAdListener listener;

    public AdxmiNativeAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setNativeListener(AdxmiNativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (adId == null || adId.isEmpty()) {
                    listener.onLoadError(AdxmiNativeAd.this, new AdError(AdError.NO_FILL, "no ad id"));
                } else {
                    listener.onLoadSuccess(AdxmiNativeAd.this);
                }
            }
        });
    }

    public String getTitle() {
        return "Adxmi ad " + adId;
    }

    public String getDescription() {
        return "Adxmi native ad";
    }

    public String getActionName() {
        return "Install";
    }

    public void displayIcon(ImageView imageView) {
    }

    public void registerActionView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(AdxmiNativeAd.this);
            }
        });
    }

    void impress() {
        if (listener != null) listener.onImpress(this);
    }
}

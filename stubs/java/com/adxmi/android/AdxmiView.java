package com.adxmi.android;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Adxmi (Youmi) SDK's media view, a plain view; loading an ad into it is its impression. */
public class AdxmiView extends FrameLayout {

    public AdxmiView(Context context) {
        super(context);
    }

    public void load(AdxmiNativeAd ad) {
        ad.impress();
    }
}

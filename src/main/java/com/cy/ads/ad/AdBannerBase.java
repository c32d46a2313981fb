package com.cy.ads.ad;

import android.view.View;

/**
 * 横幅广告基类. getAdView returns the adapter's banner view, under either name it overrides.
 */
public abstract class AdBannerBase extends AdItem {

    public View getAdView() {
        return getView();
    }

    /** Null until a banner has loaded. */
    public View getView() {
        return null;
    }
}

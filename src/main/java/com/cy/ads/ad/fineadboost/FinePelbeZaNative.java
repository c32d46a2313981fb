/*
 * Loads the SDK's own native ad as a slot, through one NativeSelfAd that the constructor gives a
 * listener once. A delivered view is kept and the slot marked ready. bindView moves that view into
 * adContainer, filling it, and reports the show each time it binds.
 */
package com.cy.ads.ad.fineadboost;

import android.view.View;
import android.view.ViewGroup;

import com.cy.ads.ad.NativeAd2;
import com.cy.ads.model.AdData;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.NativeSelfAd;
import com.cy.plugin.AppStart;

/**
 * The SDK's own native ad ("fineadboost", the big-image layout) as an ad slot.
 */
public class FinePelbeZaNative extends NativeAd2 {
    private static final FinePelbeZaNative instance = new FinePelbeZaNative();
    private final NativeSelfAd nativeAd = new NativeSelfAd();
    private View adView;

    public static FinePelbeZaNative getInstance() {
        return instance;
    }

    private FinePelbeZaNative() {
        // Set once: every later loadAd reuses the same NativeSelfAd and this listener.
        nativeAd.setListener(new AdListener2() {
            @Override
            public void onAdViewReady(Ad2 ad, View view) {
                adView = view;
                loading = false;
                ready = true;
                listener.onAdLoadSucceeded(adData, FinePelbeZaNative.this);
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError error) {
                onLoadFailed();
                listener.onAdError(adData, error.getErrorMessage(), null);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                listener.onAdClicked(adData);
            }
        });
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        loading = true;
        listener.onAdStartLoad(adData);
        nativeAd.load(AppStart.app);
    }

    /**
     * Puts the loaded ad view into the slot and reports the show.
     */
    @Override
    public void bindView(String page) {
        // There is nothing to bind before the first successful load.
        if (adView == null) {
            return;
        }
        // An Android view can have only one parent, and addView on a view that still has one
        // throws IllegalStateException. The view is therefore taken from its old container first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A show is reported on every bind, even when the same view is bound again.
        nativeAd.reportShow();
        listener.onAdShow(adData);
    }

    @Override
    public String getPlatformName() {
        return "fineadboost";
    }
}

/*
 * Loads the SDK's own banner as a slot. Each loadAd builds a new banner-type SelfAd, whose
 * listener keeps the view it delivers. That listener hooks the show report to the view's
 * attachment to a window, then marks the slot ready. getView hands out the view kept from the last
 * successful load.
 */
package com.cy.ads.ad.fineadboost;

import android.view.View;

import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.model.AdData;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.AdSize2;
import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.SelfAd;
import com.cy.plugin.AppStart;

/**
 * The SDK's own banner ("fineadboost") as an ad slot. Its show is reported when the view is put
 * on screen.
 */
public class FinePelbeZaBanner extends AdBannerBase {
    private static final FinePelbeZaBanner instance = new FinePelbeZaBanner();
    private View adView;

    public static FinePelbeZaBanner getInstance() {
        return instance;
    }

    private FinePelbeZaBanner() {
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        // loading is set and the start reported before the request is sent.
        loading = true;
        listener.onAdStartLoad(adData);
        final SelfAd ad = new SelfAd();
        ad.setAdType(AdSize2.BANNER);
        ad.setListener(new AdListener2() {
            @Override
            public void onAdViewReady(Ad2 a, View view) {
                adView = view;
                // The show is reported on every attach to a window, not once. A view taken off and
                // put back counts as a new show.
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        ad.reportShow();
                        listener.onAdShow(adData);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                // ready is set only after the attach listener is in place, so a view handed out
                // from here always reports its show.
                loading = false;
                ready = true;
                listener.onAdLoadSucceeded(adData, FinePelbeZaBanner.this);
            }

            @Override
            public void onAdFailed(Ad2 a, AdError error) {
                // onLoadFailed belongs to the base class. The error is reported after it, with the
                // SDK's message and no exception.
                onLoadFailed();
                listener.onAdError(adData, error.getErrorMessage(), null);
            }

            @Override
            public void onAdClicked(Ad2 a) {
                listener.onAdClicked(adData);
            }
        });
        ad.loadAd(AppStart.app);
    }

    /**
     * Returns null before the first successful load. A failed later load leaves the previous view
     * in place.
     */
    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPlatformName() {
        return "fineadboost";
    }
}

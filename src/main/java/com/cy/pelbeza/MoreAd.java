/*
 * Keeps one MoreAd2 adapter in an eagerly created static singleton. The constructor wires the
 * adapter's events to an optional AdListener2 and starts loading with AppStart.app. The ad counts
 * as available only when the self-ad gate accepts the more placement and MoreAd2.hasMoreAd also
 * agrees. On dismissal the adapter is released before the listener hears onAdClosed.
 */
package com.cy.pelbeza;

import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.MoreAd2;
import com.cy.pelbeza.listener.AdListener2;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;

public class MoreAd {
    private static MoreAd moreAd = new MoreAd();

    private MoreAd2 moreAdapter;
    private AdListener2 adListener;

    public MoreAd() {
        moreAdapter = new MoreAd2();
        this.loadAd();
    }

    public static MoreAd getInstance() {
        return moreAd;
    }

    public void setAdListener(AdListener2 adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // The fully qualified type is the adapter-side listener, which differs from the imported
        // AdListener2 stored in adListener.
        moreAdapter.setListener(new com.cy.pelbeza.ads.AdListener2() {
            @Override
            public void onAdClicked(Ad2 ad) {
                if (null != adListener) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(Ad2 ad) {
                if (null != adListener) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError adError) {
                if (null != adListener && null != adError) {
                    // The error text passed on here is adError.toString, not getErrorMessage as in
                    // the other wrappers.
                    adListener.onAdError(adError.toString());
                }
            }

            @Override
            public void onAdDismissed(Ad2 ad) {
                // Release happens first, so a listener reacting to onAdClosed sees the adapter
                // already released.
                MoreAd.this.destroy();
                if (null != adListener) {
                    adListener.onAdClosed();
                }
            }
        });
        moreAdapter.load(AppStart.app);
    }

    public boolean hasMore() {
        // When the self-ad manager rejects the more placement, this returns false without
        // consulting MoreAd2.
        if (!SelfAdManager.shouldShowSelfAd(PlacementIds.morePlacement, null)) {
            return false;
        }

        return MoreAd2.hasMoreAd();
    }

    public void show() {
        try {
            if (null != moreAdapter) {
                moreAdapter.show();
            }
        } catch (Exception e) {
            AppLog.logError("more show e", e);
        }
    }

    public void destroy() {
        try {
            if (null != moreAdapter) {
                moreAdapter.release();
            }
        } catch (Exception e) {
            AppLog.logError("more destory e", e);
        }
    }

    public String getPlacementId() {
        return PlacementIds.morePlacement;
    }
}

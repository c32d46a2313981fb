/*
 * Provides a RelativeLayout that hosts a NativeSelfAd's view and is sized at 320 by 250 dp
 * converted to pixels. loadAd clears the ready flag, installs a listener and starts a load. When
 * the adapter delivers a view, that view replaces the layout's children, the layout is marked
 * ready and the optional AdListener2 is notified. isReady also requires NativeSelfAd.hasNativeAd.
 * showAd asks the adapter to report a show, which is separate from the onAdShow callback that
 * fires when the window becomes visible.
 */
package com.cy.pelbeza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.NativeSelfAd;
import com.cy.pelbeza.listener.AdListener2;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;

public class NativeAdView extends RelativeLayout {
    private NativeSelfAd nativeAdapter;
    private AdListener2 adListener;
    private int designWidth;
    private int designHeight;
    private boolean isReady;

    public NativeAdView(Context context) {
        super(context);
        nativeAdapter = new NativeSelfAd();

        // With a density of 2.0, the layout becomes 640 by 500 pixels.
        designWidth = DeviceUtil.dpToPx(context, 320);
        designHeight = DeviceUtil.dpToPx(context, 250);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(designWidth, designHeight);
        this.setLayoutParams(lp);
    }

    public void setAdListener(AdListener2 adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // The flag is cleared before each load, so isReady stays false until a new view arrives,
        // even if an earlier ad is still displayed.
        isReady = false;
        nativeAdapter.setListener(new com.cy.pelbeza.ads.AdListener2() {
            @Override
            public void onAdClicked(Ad2 ad) {
                if (null != adListener) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdViewReady(Ad2 ad, View adView) {
                // The new ad replaces the one an earlier load put here.
                removeAllViews();
                addView(adView);
                isReady = true;
                if (null != adListener) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError adError) {
                if (null != adListener) {
                    adListener.onAdError(adError.getErrorMessage());
                }
            }
        });
        nativeAdapter.load(getContext());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // onAdShow fires on every change to VISIBLE, so it can be reported more than once for the
        // same ad.
        if (visibility == VISIBLE) {
            try {
                if (null != adListener) {
                    adListener.onAdShow();
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    public boolean isReady() {
        return isReady && NativeSelfAd.hasNativeAd();
    }

    public void showAd() {
        if (null != nativeAdapter) {
            nativeAdapter.reportShow();
        }
    }

    public void destroy() {
    }

    public String getPlacementId() {
        return PlacementIds.nativePlacement;
    }
}

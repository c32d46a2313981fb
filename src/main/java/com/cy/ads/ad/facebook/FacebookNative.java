/*
 * Shows ads from the shared FacebookNativeManager batch in the host's native slot. Loading and
 * readiness are handed to the manager. showAd takes the next ad, builds its view at adWidth by
 * adHeight, centres it in adContainer in place of what was there, and registers it for clicks.
 * createListener is shared with FBInterstitial and FBNativeBanner and turns an ad's SDK events
 * into listener calls.
 */
package com.cy.ads.ad.facebook;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.ads.AdListener2;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.model.AdData;
import com.cy.ads.view.NativeAdViews;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Singleton native ad on the shared FacebookNativeManager: each show takes the next ad of its
 * batch and places it, centred, in the slot.
 */
public class FacebookNative extends NativeAd2 {

    private static FacebookNative instance = new FacebookNative();

    public static FacebookNative getInstance() {
        return instance;
    }

    private FacebookNative() {
    }

    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);
        if (!isSupported()) {
            return;
        }
        FacebookNativeManager.getInstance().loadAd(data);
    }

    @Override
    public boolean isReady() {
        return FacebookNativeManager.getInstance().isLoaded();
    }

    @Override
    public void showAd(String page) {
        NativeAd nativeAd = FacebookNativeManager.getInstance().nextAd();
        // Nothing shows without both a next ad and a container. In that case no error is reported.
        if (nativeAd == null || adContainer == null) {
            return;
        }
        adData.page = page;
        try {
            ViewGroup view = NativeAdViews.nativeView(nativeAd.getAdTitle(), nativeAd.getAdBody(), nativeAd.getAdCallToAction());
            // The size comes from the slot's adWidth and adHeight. CENTER_IN_PARENT needs a
            // RelativeLayout parent to take effect.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
            // The container is emptied first, so it holds only this ad's view.
            adContainer.removeAllViews();
            adContainer.addView(view);
            nativeAd.setAdListener(createListener(listener, adData));
            nativeAd.registerViewForInteraction(view);
        } catch (Exception e) {
            // Any failure while building or binding the view is reported to the listener under
            // this message.
            listener.onAdError(adData, "bindView error!", e);
        }
    }

    /**
     * Reports a native ad's impression as shown and its clicks as clicked, for the given ad data.
     */
    static AdListener createListener(final AdListener2 listener, final AdData adData) {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the SDK error code is passed on, as the message, with no exception.
                listener.onAdError(adData, String.valueOf(adError.getErrorCode()), null);
            }

            // These listeners are set on ads that were already taken from the loaded batch, so a
            // load event needs no report here.
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onAdShow(adData);
            }
        };
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }
}

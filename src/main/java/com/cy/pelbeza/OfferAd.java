/*
 * Wraps an OfferAdLoader for the offer wall. A static singleton owns the loader, wires its events
 * to an optional AdListener2 and starts loading with AppStart.app when it is constructed.
 * Availability is checked per coin type through the static OfferAdLoader.hasOffer. show opens the
 * offer list and showTask opens the offer detail for that coin type. Exceptions from showing or
 * releasing are logged and not rethrown.
 */
package com.cy.pelbeza;

import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.OfferAdLoader;
import com.cy.pelbeza.listener.AdListener2;
import com.cy.plugin.AppStart;
import com.cy.util.AppLog;

public class OfferAd {
    /**
     * The instance is created during class initialization, so the first use of OfferAd starts a
     * load before any listener can be set. Events delivered that early reach no listener.
     */
    private static OfferAd offerAd = new OfferAd();

    private OfferAdLoader offerAdapter;
    private AdListener2 adListener;

    public OfferAd() {
        offerAdapter = new OfferAdLoader();
        this.loadAd();
    }

    public static OfferAd getInstance() {
        return offerAd;
    }

    public void setAdListener(AdListener2 adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        offerAdapter.setListener(new com.cy.pelbeza.ads.AdListener2() {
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
                    adListener.onAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdDismissed(Ad2 ad) {
                // The loader is released before onAdClosed, so every dismissal also ends the
                // loader's current ad.
                OfferAd.this.destroy();
                if (null != adListener) {
                    adListener.onAdClosed();
                }
            }
        });
        offerAdapter.load(AppStart.app);
    }

    public boolean hasOffer(int coinType) {
        return OfferAdLoader.hasOffer(coinType);
    }

    /**
     * coinType is passed straight through; SelfAgent's overloads that take no coin type use 0.
     */
    public void show(int coinType) {
        try {
            if (null != offerAdapter) {
                offerAdapter.showOffer(coinType);
            }
        } catch (Exception e) {
            AppLog.logError("offer show e", e);
        }
    }

    public void showTask(int coinType) {
        try {
            if (null != offerAdapter) {
                offerAdapter.showOfferDetail(coinType);
            }
        } catch (Exception e) {
            AppLog.logError("offer showTask e", e);
        }
    }

    public void destroy() {
        try {
            if (null != offerAdapter) {
                offerAdapter.release();
            }
        } catch (Exception e) {
            AppLog.logError("offer destory e", e);
        }
    }

    public String getPlacementId() {
        return PlacementIds.offerPlacement;
    }
}

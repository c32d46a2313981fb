/*
 * Base callback type for these ads: the loaded, view-ready, shown and dismissed callbacks default
 * to empty bodies, while failure and click must be implemented by every subclass.
 */
package com.cy.pelbeza.ads;

import android.view.View;

import com.cy.pelbeza.AdError;

/**
 * Simple AdListener class, notify custom event
 */
public abstract class AdListener2 {
    public void onAdLoaded(Ad2 ad) {

    }

    public void onAdViewReady(Ad2 ad, View view) {
    }

    public void onAdShown(Ad2 ad) {

    }

    public void onAdDismissed(Ad2 ad) {

    }

    public abstract void onAdFailed(Ad2 ad, AdError error);

    public abstract void onAdClicked(Ad2 ad);

}

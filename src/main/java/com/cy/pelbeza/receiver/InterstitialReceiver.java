/*
 * Interstitial receiver: hears the displayed, clicked and dismissed events, which AdEventReceiver
 * maps to onAdShown, onAdClicked and onAdDismissed.
 */
package com.cy.pelbeza.receiver;

import android.content.Context;

import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.InterstitialAd2;

public class InterstitialReceiver extends AdEventReceiver {

    public InterstitialReceiver(Context context, String uniqueId, InterstitialAd2 ad, AdListener2 listener) {
        super(context, uniqueId, ad, listener, ".interstitial.displayed", ".interstitial.clicked", ".interstitial.dismissed");
    }
}

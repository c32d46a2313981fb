/*
 * Exit-ad receiver: hears the interstitial exit, no and click events, which AdEventReceiver maps
 * to onAdReady, onAdDestroyed and onAdClicked.
 */
package com.cy.pelbeza.receiver;

import android.content.Context;

import com.cy.pelbeza.ads.AdEventListener;
import com.cy.pelbeza.ads.ExitAd;

public class ExitReceiver extends AdEventReceiver {

    public ExitReceiver(Context context, String uniqueId, ExitAd ad, AdEventListener listener) {
        super(context, uniqueId, ad, listener, ".interstitial.exit.clicked", ".interstitial.no.clicked", ".interstitial.clicked");
    }
}

/*
 * Offer-wall receiver: hears only the offer displayed and dismissed events, mapped to onAdShown
 * and onAdDismissed; no click event is registered.
 */
package com.cy.pelbeza.receiver;

import android.content.Context;

import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.OfferAdLoader;

public class OfferAdReceiver extends AdEventReceiver {

    public OfferAdReceiver(Context context, String uniqueId, OfferAdLoader ad, AdListener2 listener) {
        super(context, uniqueId, ad, listener, ".offer.displayed", ".offer.dismissed");
    }
}

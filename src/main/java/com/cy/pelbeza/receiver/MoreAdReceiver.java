/*
 * More-wall receiver: hears only the displayed and dismissed events, mapped to onAdShown and
 * onAdDismissed.
 */
package com.cy.pelbeza.receiver;

import android.content.Context;

import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.MoreAd2;

public class MoreAdReceiver extends AdEventReceiver {

    public MoreAdReceiver(Context context, String uniqueId, MoreAd2 ad, AdListener2 listener) {
        super(context, uniqueId, ad, listener, ".more.displayed", ".more.dismissed");
    }
}

package com.cy.pelbeza;

import com.cy.pelbeza.ads.IconAd;

/**
 * The icon click for hosts that draw the icon themselves.
 */
public class IconAdView {

    public static void adClick() {
        IconAd.handleClick();
    }
}

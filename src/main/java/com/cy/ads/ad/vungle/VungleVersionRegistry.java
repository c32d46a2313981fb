/*
 * Registers the Vungle SDK under "nvungle", the name the Vungle ad classes return.
 */
package com.cy.ads.ad.vungle;

import com.cy.ads.ad.AdItem;

public class VungleVersionRegistry {

    public static void register(){
        AdItem.registerSdk("6.2.21", "6.2.21", "nvungle");

    }
}

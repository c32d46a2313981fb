package com.cy.ads.ad.mobvista;

import com.cy.ads.ad.BaseVideoAd;

/**
 * Inert stand-in for the project's Mobvista video adapter: this build has no Mobvista SDK
 * whose calls it would make, so it loads nothing and is never ready.
 */
public class MobvistaVideo extends BaseVideoAd {
    private static final MobvistaVideo instance = new MobvistaVideo();

    public static MobvistaVideo getInstance() {
        return instance;
    }

    private MobvistaVideo() {
    }
}

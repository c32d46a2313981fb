/*
 * Adds abstract ready and destroyed callbacks to the base ad listener.
 */
package com.cy.pelbeza.ads;

/**
 * 广告回调接口
 */
public abstract class AdEventListener extends AdListener2 {
    public abstract void onAdReady(Ad2 ad);

    public abstract void onAdDestroyed(Ad2 ad);

}

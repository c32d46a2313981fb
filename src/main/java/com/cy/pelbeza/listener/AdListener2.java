/*
 * Ad callbacks: click, error and load must be overridden; show and close are optional.
 */
package com.cy.pelbeza.listener;

public abstract class AdListener2 {
    public abstract void onAdClicked();

    public abstract void onAdError(String str);

    public abstract void onAdLoaded();

    public void onAdShow() {
    }

    public void onAdClosed() {
    }
}

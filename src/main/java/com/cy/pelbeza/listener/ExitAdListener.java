/*
 * Adds required onExit and onNo callbacks and turns the inherited click, error and load callbacks
 * into no-ops.
 */
package com.cy.pelbeza.listener;

public abstract class ExitAdListener extends AdListener2 {
    public abstract void onExit();

    public abstract void onNo();

    @Override
    public void onAdError(String str) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }
}

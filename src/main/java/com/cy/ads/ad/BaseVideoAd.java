package com.cy.ads.ad;

/**
 * 视频广告基类. show reaches whichever of show, showVideo or showAd the adapter overrides.
 */
public abstract class BaseVideoAd extends AdItem {

    public void show(String page) {
        showVideo(page);
    }

    public void showVideo(String page) {
        showAd(page);
    }

    public void showAd(String page) {
    }
}

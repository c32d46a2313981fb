package com.cy.ads.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.ads.common.AdSize;
import com.cy.plugin.AppStart;

/**
 * 原生广告基类. The adapters render into one host slot, known as adContainer or container, sized
 * adWidth x adHeight (width x height). bind and the sized show reach whichever of show(String),
 * showAd, renderAd or bindView the adapter overrides.
 */
public abstract class NativeAd2 extends AdItem {

    protected ViewGroup adContainer;
    protected ViewGroup container;
    protected int adWidth, adHeight, width, height;

    /**
     * Builds the slot on first use, 320x250 dp unless a size was given, so that AdSize has its
     * density by then.
     */
    private void prepareContainer() {
        if (adWidth <= 0 || adHeight <= 0) {
            adWidth = width > 0 ? width : (int) (AdSize.density * 320f);
            adHeight = height > 0 ? height : (int) (AdSize.density * 250f);
        }
        if (adContainer == null) {
            adContainer = container;
        }
        if (adContainer == null) {
            adContainer = new RelativeLayout(AppStart.app);
            adContainer.setLayoutParams(new RelativeLayout.LayoutParams(adWidth, adHeight));
        }
        container = adContainer;
    }

    public View getAdView() {
        return getView();
    }

    public View getView() {
        prepareContainer();
        return adContainer;
    }

    /**
     * Shows the ad in the activity's overlay: width and height in dp (0 keeps 320x250), gravity
     * as in {@link Gravity} (bottom and centred when none is given), margin in dp.
     */
    public void show(int width, int height, int gravity, int margin, String page) {
        if (width > 0 && height > 0) {
            this.width = adWidth = (int) (width * AdSize.density);
            this.height = adHeight = (int) (height * AdSize.density);
        } else {
            this.width = this.height = adWidth = adHeight = 0;
        }
        prepareContainer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        params.addRule(vertical == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                : vertical == Gravity.CENTER_VERTICAL ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        params.addRule(horizontal == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                : horizontal == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        int px = (int) (margin * AdSize.density);
        params.setMargins(px, px, px, px);
        adContainer.setLayoutParams(params);
        bind(page);
    }

    /** Renders the loaded ad into the slot. */
    public void bind(String page) {
        prepareContainer();
        show(page);
    }

    public void show(String page) {
        showAd(page);
    }

    public void showAd(String page) {
        renderAd(page);
    }

    public void renderAd(String page) {
        bindView(page);
    }

    public void bindView(String page) {
    }
}

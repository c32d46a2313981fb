package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's ad sizes. */
public final class AdSize {
    public static final AdSize INTERSTITIAL = new AdSize(0, 0);

    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

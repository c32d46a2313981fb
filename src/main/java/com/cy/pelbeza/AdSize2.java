package com.cy.pelbeza;

import android.content.Context;
import android.util.DisplayMetrics;

import com.cy.util.DeviceUtil;

/**
 * Ad sizes in dp. This class provides several common predefined
 * {@link AdSize2} constants as well as a constructor for creating
 * custom {@link AdSize2} objects.
 */
public final class AdSize2 {
    /**
     * Full width ad size with adaptive height.
     */
    public static final AdSize2 FULL_WIDTH = new AdSize2(-1, -2);

    /**
     * Banner ad size (320x50).
     */
    public static final AdSize2 BANNER = new AdSize2(320, 50);

    /**
     * Medium rectangle ad size (320x250).
     */
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);

    /**
     * Width -1 and height -2 are sentinels. Width -1 is returned unchanged, equal to
     * ViewGroup.LayoutParams.MATCH_PARENT. Height -2 triggers the adaptive computation. Other
     * values are dp.
     */
    private final int width;
    private final int height;

    /**
     * Creates a new {@link AdSize2} with the given width and height in dp.
     */
    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Compute ad size height in pixels for adaptive ad sizes.
     */
    private static int computeAdaptiveHeight(Context context) {
        // Uses the shorter screen side, so rotation does not change the result.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The smaller screen dimension in pixels.
        int screenWidth;
        if (metrics.widthPixels > metrics.heightPixels) {
            screenWidth = metrics.heightPixels;
        } else {
            screenWidth = metrics.widthPixels;
        }
        // For example, 1080 px at density 3.0 gives 360 dp, which selects 50 dp and returns 150
        // px.
        int swDp = (int) (screenWidth / metrics.density);
        // Determine the ad size from the width of the screen in dp.

        int adSizeHeight = 50;
        // Widths below 320 dp keep the initial 50.
        if (swDp >= 320 && swDp < 468) {
            adSizeHeight = 50;
        } else if (swDp >= 468 && swDp < 728) {
            adSizeHeight = 60;
        } else if (swDp >= 728) {
            adSizeHeight = 90;
        }

        // Converts the ad size from dp
        // to pixels.
        return (int) (adSizeHeight * metrics.density);
    }

    /**
     * Returns the height of the {@link AdSize2} in pixels, computed from the
     * screen size if this is an adaptive-height ad size.
     */
    public int getHeight(Context context) {
        // Any height other than -2 is scaled as dp; 50 at density 2.0 gives 100 px.
        int adSizeHeight;
        switch (height) {
            case -2:
                adSizeHeight = computeAdaptiveHeight(context);
                break;
            default:
                adSizeHeight = (int) (height * DeviceUtil.getDensity(context));
                break;
        }
        return adSizeHeight;
    }

    /**
     * Returns the width of the {@link AdSize2} in pixels, or -1 if this is
     * a full width ad size.
     */
    public int getWidth(Context context) {
        int adSizeWidth;
        switch (width) {
            case -1:
                adSizeWidth = -1;
                break;
            default:
                adSizeWidth = (int) (width * DeviceUtil.getDensity(context));
                break;
        }
        return adSizeWidth;
    }
}

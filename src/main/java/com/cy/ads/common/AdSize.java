package com.cy.ads.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen density and banner size unit, taken from the activity in AdsAgent.onCreate.
 */
public final class AdSize {

    public enum AdSizeUnit {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    public static float density;
    public static AdSizeUnit adSize = AdSizeUnit.ADSIZE_UNIT_320;

    /** The unit follows the screen width in dp: 728 and up, 468 and up, else 320. */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        if (widthDp >= 728) {
            adSize = AdSizeUnit.ADSIZE_UNIT_728;
        } else if (widthDp >= 468) {
            adSize = AdSizeUnit.ADSIZE_UNIT_468;
        } else {
            adSize = AdSizeUnit.ADSIZE_UNIT_320;
        }
    }
}

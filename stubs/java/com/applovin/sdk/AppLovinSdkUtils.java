package com.applovin.sdk;

import android.net.Uri;
import android.widget.ImageView;

/** Stand-in for the AppLovin SDK's image helper; it fetches nothing, so the view stays empty. */
public final class AppLovinSdkUtils {
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizeDp) {
    }
}

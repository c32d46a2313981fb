/*
 * Gathers screen measurements, device and locale facts, and the host app's identity, reading from
 * the platform on each call. Only getDeviceId keeps state: when ANDROID_ID is empty it falls back
 * to a random id stored under "device_id" in AppStart.prefs, so AppStart must be set up before it
 * is called.
 */
package com.cy.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cy.plugin.AppStart;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Screen, device and app facts.
 */
public class DeviceUtil {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE pass, while SMALL,
        // NORMAL and UNDEFINED do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The locale's country, "" when it has none.
     */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the pixels of the current orientation, for example "1080x2340" in portrait, so
        // width and height swap after rotation.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The advertising id needs Google Play services, which the SDK does not bring: null.
     */
    public static String getAdId(Context context) {
        return null;
    }

    /**
     * ANDROID_ID, else a random id kept in the prefs.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppStart.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The saved id is read only when ANDROID_ID is empty, and a new one is written only when
        // both are empty, so later calls return the same random id.
        if (TextUtils.isEmpty(id)) {
            id = AppStart.prefs.getString("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                AppStart.prefs.putString("device_id", id);
            }
        }
        return id;
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the label CharSequence into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            AppLog.logError("versionName error", e);
            // Returns "" rather than null when the lookup fails, whereas getVersionCode in AppInfo
            // returns 0 for the same failure.
            return "";
        }
    }
}

/*
 * Reads facts about the host app and device through the Application held in AppStart.app, so every
 * method except getVersionCode(Context) and isClassAvailable needs that field set first. All
 * meta-data reads go through getMetaData; the other key-based getters either return its result or
 * parse its text. Failures become a fallback value (null, 0 or false) instead of an exception, and
 * most of them are also logged.
 */
package com.cy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cy.plugin.AppStart;

/**
 * The host app's manifest settings (meta-data), its version and package queries.
 */
public class AppInfo {

    /**
     * A meta-data value as text (numbers and booleans too), null when absent.
     */
    public static String getMetaData(String key) {
        try {
            Bundle metaData = AppStart.app.getPackageManager()
                    .getApplicationInfo(AppStart.app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf makes an integer meta-data value 3 read as "3" and a boolean true
            // read as "true".
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            AppLog.logError("meta-data " + key + " error", e);
            return null;
        }
    }

    public static String getMetaValue(String key) {
        return getMetaData(key);
    }

    public static String getString(String key) {
        return getMetaData(key);
    }

    public static boolean getBoolean(String key) {
        // An absent key gives null, which parseBoolean reads as false; only text equal to "true",
        // ignoring case, gives true.
        return Boolean.parseBoolean(getMetaData(key));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLog.logError("versionCode error", e);
            // 0 stands for a failed lookup of the package.
            return 0;
        }
    }

    public static int getVersionCode() {
        return getVersionCode(AppStart.app);
    }

    /**
     * Whether the device has a network connection.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppStart.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // When there is no active network, info is null and the result is false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            AppLog.logError("network state error", e);
            return false;
        }
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Catches Throwable because loading a class can fail with linkage errors such as
            // NoClassDefFoundError, not only ClassNotFoundException.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is the false case here.
            AppStart.app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

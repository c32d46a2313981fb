package com.cy.ads.ad.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.cy.util.AppLog;

/**
 * Hands the activity's creation to the Chartboost SDK, first of its lifecycle calls.
 */
public class ChartboostHelper {
    public static void onCreate(Activity activity) {
        try {
            Chartboost.onCreate(activity);
        } catch (Exception e) {
            AppLog.logError("Chartboost onCreate error", e);
        }
    }
}

/*
 * Acts as a switchboard for the app's analytics back ends. initSwitches detects which tracking
 * libraries are on the classpath and sets one flag per library. Every other method checks the
 * matching flag before forwarding to that back end's tracker, so initSwitches must run first or
 * all calls do nothing. init wires Umeng to the consent flow and starts Adjust, Adjust purchase
 * and GameAnalytics. The lifecycle methods forward resume, pause and exit, and trackPurchase hands
 * purchases to AdjustPurchaseHelper.
 */
package com.cy.data.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.cy.data.analysis.platform.AdjustTracker;
import com.cy.data.analysis.platform.FacebookTracker;
import com.cy.data.analysis.platform.GameAnalyticsTracker;
import com.cy.data.analysis.platform.UmengTracker;
import com.cy.data.params.PurchaseData;
import com.cy.data.utils.ComplianceUtils;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.ConsentListener;
import com.cy.plugin.EuStatusListener;

public class Analytics {

    /**
     * onResume and onPause drive Adjust by hand only when the device's API level is below this
     * value.
     */
    private final static int MIN_ANDROID_VERSION = 14;
    public static boolean adjustEnabled = false;
    protected static boolean adjustPurchaseEnabled = false;
    protected static boolean umengEnabled = false;
    protected static boolean facebookEnabled = false;
    protected static boolean gameAnalyticsEnabled = false;
    /**
     * Set once initConsent has done its Umeng setup, so repeated init calls neither register more
     * GDPR listeners nor start Umeng again.
     */
    private static boolean consentHooked = false;

    public static void initSwitches() {
        adjustEnabled = isLibraryPresent("adjust");
        adjustPurchaseEnabled = isLibraryPresent("adjust_purchase");
        umengEnabled = isLibraryPresent("umeng");
        facebookEnabled = isLibraryPresent("facebook_analytics");
        gameAnalyticsEnabled = isLibraryPresent("game_analytics");
    }

    /**
     * Each set* method writes the tracker setting only when its library was detected; if called
     * before initSwitches, it is ignored.
     */
    public static void setUmengAnalyticsType(int type) {
        if (umengEnabled)
            UmengTracker.scenario = type;
    }

    public static void setFacebookCollectionEnabled(boolean enabled) {
        if (facebookEnabled)
            FacebookTracker.enabled = enabled;
    }

    public static void setGameAnalyticsCollectionEnabled(boolean enabled) {
        if (gameAnalyticsEnabled)
            GameAnalyticsTracker.enabled = enabled;
    }

    public static void init(Context context) {
        initConsent(context);
        if (adjustEnabled) AdjustTracker.init(AppStart.app);
        if (adjustPurchaseEnabled) AdjustPurchaseHelper.initAdjust();
        // GameAnalytics needs an Activity: the given context is used if it is one, otherwise the
        // code falls back to GdprManager.currentActivity.
        if (gameAnalyticsEnabled) {
            if (context instanceof Activity) {
                GameAnalyticsTracker.init((Activity) context);
            } else {
                GameAnalyticsTracker.init(GdprManager.currentActivity);
            }
        }
    }

    /**
     * Runs only when Umeng is present. For EU users Umeng starts later, when the EU status
     * listener reports status 0 or the consent listener reports agreement; disagreement leaves it
     * off. Other users start Umeng at once. Both listeners capture the given context.
     */
    private static void initConsent(final Context context) {
        if (!umengEnabled || consentHooked) return;
        if (ComplianceUtils.isEuUser()) {
            GdprManager.setEuListener(new EuStatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    if (status == 0) {
                        UmengTracker.init(context);
                        UmengTracker.onResume(context);
                    }
                }
            });
            GdprManager.addConsentListener(new ConsentListener() {
                @Override
                public void disagree() {}
                @Override
                public void agree() {
                    UmengTracker.init(context);
                    UmengTracker.onResume(context);
                }
            });
        } else {
            UmengTracker.init(context);
        }
        consentHooked = true;
    }

    public static void onResume(Context context) {
        if (umengEnabled)
            UmengTracker.onResume(context);
        if (facebookEnabled)
            FacebookTracker.onResume(context);
        if (adjustEnabled && Build.VERSION.SDK_INT < MIN_ANDROID_VERSION)
            AdjustTracker.resume();
    }

    public static void onPause(Context context) {
        if (umengEnabled)
            UmengTracker.onPause(context);
        if (facebookEnabled)
            FacebookTracker.onPause(context);
        if (adjustEnabled && Build.VERSION.SDK_INT < MIN_ANDROID_VERSION)
            AdjustTracker.pause();
    }

    public static void onExit(Context context) {
        if (umengEnabled)
            UmengTracker.onExit(context);
    }

    public static void trackPurchase(PurchaseData purchase, PurchaseCallBack callback) {
        if (adjustPurchaseEnabled)
            AdjustPurchaseHelper.verifyPurchase(purchase, callback);
    }

    /**
     * Maps a library key to one marker class; an unknown key counts as absent.
     */
    private static boolean isLibraryPresent(String library) {
        if ("umeng".equals(library)) return classExists("com.umeng.analytics.game.UMGameAgent");
        if ("facebook_analytics".equals(library)) return classExists("com.facebook.appevents.AppEventsLogger");
        if ("adjust".equals(library)) return classExists("com.adjust.sdk.Adjust");
        if ("adjust_purchase".equals(library)) return classExists("com.adjust.sdk.purchase.AdjustPurchase");
        if ("game_analytics".equals(library)) return classExists("com.gameanalytics.sdk.GameAnalytics");
        return false;
    }

    /**
     * Class.forName also initialises the class when it is found; only ClassNotFoundException is
     * treated as absence.
     */
    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

/*
 * Coordinates GDPR consent and config refresh through static state shared with SdkConfig. init
 * runs initSdk once. If consent is already stored, initSdk reports it to listeners at once; if
 * consent is pending and GDPR is enabled, it schedules a 2.5 s fallback. loadConfig then asks
 * GeoUpdater for geo data, and its callback may show the consent dialog, informs euListener and
 * refreshes config when stale. setConsent stores the choice, sets handled so the fallback does
 * nothing, and notifies listeners, so listeners must be added before init to hear a stored result.
 */
package com.cy.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cy.util.AppLog;
import com.cy.util.GeoUpdater;
import com.cy.util.InfoUtils;

import java.util.ArrayList;
import java.util.List;

public class GdprManager {
    /**
     * Stored by initSdk but invoked only from setConsent, and only when
     * SdkConfig.callbackOnConsent is true.
     */
    public static SimpleCallback initCallback = null;
    public static EuStatusListener euListener = null;
    /**
     * Replaced by init and onResume and used as the host for dialogs here and for TaskAgent's
     * views, so it is null until one of them runs.
     */
    public static Activity currentActivity = null;
    /**
     * Posts to the main looper, so the dialog and the consent fallback run on the UI thread
     * whatever thread called in.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean initialized = false;
    /**
     * Start of the 2000 ms window in which the consent dialog may still be shown.
     */
    private static long initTime = 0;

    public static List<ConsentListener> consentListeners = new ArrayList<ConsentListener>();
    /**
     * Set by setConsent and never reset here; the delayed fallback in initSdk checks it and does
     * nothing once the user has answered.
     */
    public static boolean handled = false;

    public static void init(Activity activity, SimpleCallback simpleCallback) {
        // Updated on every call, even when initialization already ran.
        currentActivity = activity;
        try {
            if (!initialized) {
                initTime = System.currentTimeMillis();
                initSdk(simpleCallback);
                initialized = true;
            }
        } catch (Exception exception) {
            AppLog.logError("onCreate error!", exception);
        }
    }

    /**
     * Shows the dialog only for an EU user (euStatus 1) who hasn't confirmed, and only if the geo
     * answer arrives within 2000 ms of init: a callback 1500 ms after init shows it, one at 2100
     * ms skips it with no retry here.
     */
    private static void showGdprDialogIfNeeded() {
        AppLog.logInfo("gdpr init confirm_gdpr=" + SdkConfig.gdprConfirmed + ",iseu=" + SdkConfig.euStatus + ",agree=" + SdkConfig.userAgreed);
        if (SdkConfig.euStatus == 1) {
            if (!SdkConfig.gdprConfirmed) {
                long time = System.currentTimeMillis() - initTime;
                AppLog.logInfo("gdpr timeout time=" + time);
                if (time <= 2000L) {
                    AppLog.logInfo("gdpr show confirm_gdpr=" + SdkConfig.gdprConfirmed + ",iseu=" + SdkConfig.euStatus + ",agree=" + SdkConfig.userAgreed);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads currentActivity when the Runnable runs, so the activity most
                            // recently set by onResume hosts the dialog.
                            new WebDialog(GdprManager.currentActivity).show();
                        }
                    });
                }
            }
        }
    }

    public static void initSdk(SimpleCallback simpleCallback) {
        try {
            initCallback = simpleCallback;
            AppConfig.init();
            // Stored consent is reported immediately, so only listeners added before this call
            // receive it.
            if (SdkConfig.gdprConfirmed) {
                if (SdkConfig.userAgreed) {
                    notifyAgree();
                } else {
                    notifyDisagree();
                }
            } else {
                if (SdkConfig.gdprEnabled) {
                    // Fires at 2500 ms, after the 2000 ms dialog window closes; if setConsent
                    // hasn't run by then, listeners get the stored result, or disagree while still
                    // unconfirmed, so consumers get an answer even when no dialog appears.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!handled){
                                if (SdkConfig.gdprConfirmed) {
                                    if (SdkConfig.userAgreed) {
                                        notifyAgree();
                                    } else {
                                        notifyDisagree();
                                    }
                                } else {
                                    notifyDisagree();
                                }
                            }
                        }
                    }, 2500);
                }
            }
            // Runs in every branch, after any immediate notification.
            loadConfig();
        } catch (Exception exception) {
            AppLog.logError("init error!", exception);
        }
    }

    public static void loadConfig() {
        loadConfigWithCallback(null);
    }

    public static void loadConfigWithCallback(final SimpleCallback simpleCallback) {
        // A null callback leaves any earlier AppConfig.reloadCallback in place.
        if (simpleCallback != null) {
            AppConfig.reloadCallback = simpleCallback;
        }
        GeoUpdater.updateGeo(new SimpleCallback() {
            @Override
            public void onCall() {
                if (SdkConfig.gdprEnabled) {
                    showGdprDialogIfNeeded();
                }
                if (euListener != null) {
                    euListener.onStatusChanged(SdkConfig.euStatus);
                }
                long currentTime = System.currentTimeMillis() / 1000L;
                // Treated as epoch seconds: with updateCheckSec 300, a stored 1000 and a current
                // 1400 give diff 400, so updateConfig runs.
                long lastUpdate = AppStart.prefs.getLong("update_data_time");
                long diff = currentTime - lastUpdate;
                if (diff >= SdkConfig.updateCheckSec) {
                    AppConfig.updateConfig();
                }
            }
        });
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
        long currTimeSec = System.currentTimeMillis() / 1000L;
        // lastFetchTime is in milliseconds; with updateIntervalSec 21600, a refresh happens once
        // six hours have passed, and a lastFetchTime of 0 makes the first resume refresh.
        long logUpdateTimeSec = SdkConfig.lastFetchTime / 1000L;
        long diff = currTimeSec - logUpdateTimeSec;
        AppLog.logInfo("update data time==>" + SdkConfig.updateIntervalSec + ",diff==>" + diff);
        if (diff >= SdkConfig.updateIntervalSec) {
            AppConfig.updateConfig();
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (consentListeners.size() > 0) {
            // Drops every consent listener, so any that should hear a later result must be added
            // again.
            consentListeners.clear();
        }
    }

    public static void updateGeo() {
        try {
            // Passes no callback, so none of the dialog, euListener or refresh steps in
            // loadConfigWithCallback follow from this path.
            GeoUpdater.updateGeo(null);
        } catch (Exception e) {
            AppLog.logError("updateGeo error", e);
        }
    }

    public static String getCountryCode() {
        return SdkConfig.countryCode;
    }

    public static String getAreaCode() {
        return InfoUtils.getAreaCode();
    }

    public static void setLogEnabled(boolean flag) {
        AppLog.setDebug(flag);
    }

    /**
     * Shows the dialog at once, regardless of EU status or prior consent; currentActivity must
     * already be set.
     */
    public static void showPolicyDialog() {
        new WebDialog(currentActivity).show();
    }

    public static void addConsentListener(ConsentListener consentListener) {
        // Null is ignored; duplicates are kept, so a listener added twice is called twice.
        if (consentListener != null) {
            consentListeners.add(consentListener);
        }
    }

    public static void notifyAgree() {
        // Calls listeners in registration order on the calling thread, which is the main thread
        // when the fallback calls it.
        for (ConsentListener consentListener : consentListeners) {
            consentListener.agree();
        }
    }

    public static void notifyDisagree() {
        for (ConsentListener consentListener : consentListeners) {
            consentListener.disagree();
        }
    }

    public static void setEuListener(EuStatusListener statusListener) {
        // Only one listener is held; a new one replaces the old, and null is ignored, so this
        // method can't clear it.
        if (statusListener != null) {
            euListener = statusListener;
        }
    }

    public static int isEuUser() {
        // Reads the persisted "is_eu" value, not the in-memory SdkConfig.euStatus.
        return AppStart.prefs.getInt("is_eu");
    }

    public static void setGdprEnabled(boolean v) {
        // Must run before init to affect whether initSdk schedules the fallback; a later call
        // still affects the check in the geo callback.
        SdkConfig.gdprEnabled = v;
    }

    public static void setConsent(boolean v) {
        // Set first so a pending fallback sees the user has answered.
        handled = true;
        SdkConfig.userAgreed = v;
        AppStart.prefs.put("agree_policy", SdkConfig.userAgreed);
        SdkConfig.gdprConfirmed = true;
        AppStart.prefs.put("confirm_gdpr", SdkConfig.gdprConfirmed);

        if (v) {
            notifyAgree();
        } else {
            notifyDisagree();
        }

        // With the default callbackOnConsent of false, initCallback is never invoked.
        if (SdkConfig.callbackOnConsent && initCallback != null) {
            initCallback.onCall();
        }
    }
}

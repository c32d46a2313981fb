/*
 * Static entry point that the host app calls from each Activity lifecycle callback, to configure
 * ads and to check and show them. init loads the config, runs the optional SDK version checks and
 * starts caching. onCreate and onDestroy add and remove the banner and native layouts. onResume
 * and onPause register and drop a Home-key watcher whose listener sets switchPending, so the next
 * onResume may show a "switchin" interstitial. Setters write static fields in AdSettings2 and
 * SdkConfig. Show methods first check readiness through the managers, and many entry points log
 * exceptions instead of throwing them.
 */
package com.cy.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cy.util.AppInfo;
import com.cy.util.AppLog;
import com.cy.util.AdMatcher;
import com.cy.ads.cache.BannerManager;
import com.cy.ads.cache.AdDispatcher;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.cache.NativeManager;
import com.cy.ads.cache.VideoManager;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.CustomAdData;
import com.cy.ads.ad.AdItem;
import com.cy.ads.ad.AdSwitch;
import com.cy.ads.ad.vungle.VungleVersionRegistry;
import com.cy.plugin.SdkConfig;
import com.cy.plugin.alcode;

import java.util.List;

/**
 * 广告模块对外接口，Activity各种生命周期内均需要条调用
 */
public final class AdsAgent {

    /**
     * Null until the first onResume, then replaced by a new watcher on every resume; onPause
     * detaches and unregisters whichever one is current.
     */
    private static HomeKeyWatcher homeKeyWatcher;

    /**
     * <b>必须在Activity的onCreate()中调用</b>
     */
    public static void onCreate(Activity act) {
        // One try covers every step, so an exception in an early step skips the later layout and
        // AdManager setup but is only logged, and the Activity keeps running.
        try {
            AdSize.init(act);
            // Clearing the flag here means a Home press recorded for an earlier Activity cannot
            // trigger a switch-in interstitial on this Activity's first onResume.
            switchPending = false;
            BannerManager.addLayout(act);
            NativeManager.addLayout(act);
            AdManager.onCreate(act);
        } catch (Exception ex) {
            AppLog.logError("AdsAgent onCreate error==>", ex);
        }
    }

    /**
     * onStart, onStop and onBackPressed only forward to AdManager with no try, so their exceptions
     * reach the caller.
     */
    public static void onStart(Activity act) {
        AdManager.onStart(act);
    }

    public static void onStop(Activity act) {
        AdManager.onStop(act);
    }

    public static void onBackPressed(Activity act) {
        AdManager.onBackPressed(act);
    }

    /**
     * The order is config, then version checks, then caching, and an exception in any step skips
     * the rest. The context argument is not used.
     */
    public static void init(Context context) {
        try {
            AdConfig2.loadConfig();
            initAdNetworks();
            AdManager.cacheAllAds();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Each network is checked only when its switch is enabled. Facebook and Unity compare a
     * version field, read by class name, against a minimum string. Admob compares a manifest
     * meta-data value instead.
     */
    private static void initAdNetworks() {

        // The version checks run only when versionCheckEnabled is true at init time.
        if (AdSettings2.versionCheckEnabled) {

            //*****************************************Facebook*****************************************//

            if (AdSwitch.isEnabled("facebook")) {
                AdItem.checkSdkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "4.99.1", "facebook");
            }

            //*****************************************Unity*****************************************//

            if (AdSwitch.isEnabled("unity")) {
                AdItem.checkSdkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "2.0.8", "unity");
            }

            //*****************************************Vungle*****************************************//

            if (AdSwitch.isEnabled("nvungle")) {
                VungleVersionRegistry.register();
            }

            if (AdSwitch.isEnabled("admob")) {
                AdItem.checkVersion(String.valueOf(AppInfo.getMetaData("com.google.android.gms.version")), "11400000", "admob");
            }
        }
    }

    /**
     * The flag is read only inside initAdNetworks, so it has to be set before init; calling this
     * afterwards has no effect on checks that already ran.
     */
    public static void setVersionCheckEnable(boolean enabled) {
        AdSettings2.versionCheckEnabled = enabled;
    }

    public static void onResume(final Activity act) {
        try {
            AdManager.onResume(act);
            // A fresh watcher is built on each resume because onPause unregistered the previous
            // one, and a receiver can only be unregistered once.
            homeKeyWatcher = new HomeKeyWatcher(act);
            //设置监听程序
            homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
                // On Home, switchPending becomes true only while InterstitialManager.ready is
                // false.
                @Override
                public void onHomePressed() {
                    //没有缓存广告的才换到下次切换back时展示
                    switchPending = !InterstitialManager.ready;
                }
            });
            // Registration is on the Activity context, so each register here must be matched by
            // the unregister in onPause.
            homeKeyWatcher.register();
            // The pending flag here was set by the previous watcher's Home listener before the
            // last pause. An ad is attempted only when finePelbeZa is null or reports no exit shown,
            // homeShowInterstitial is set and a switch is pending.
            if ((AdManager.finePelbeZa != null ? !AdManager.finePelbeZa.isExitShown() : true) && AdSettings2.homeShowInterstitial && switchPending) {
                // The flag is consumed before the show attempt, so one Home press leads to at most
                // one switch-in attempt, even if the show fails or throws.
                switchPending = false;
                // A match from AdMatcher for interstitial/switchin suppresses the switch-in ad.
                // The flag has already been cleared, so a suppressed press is not retried.
                if (!AdMatcher.matches("interstitial", "switchin", null)) {
                    AppLog.logDetail("AdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
                    showInterstitialAt("switchin", 0);
                }
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent onResume error==>", ex);
        }
    }

    /**
     * Written by the Home listener, and cleared both in onCreate and when onResume consumes it.
     */
    private static boolean switchPending;

    public static void onPause(Activity act) {
        try {
            AdManager.onPause(act);
            // The null check covers an onPause that arrives before any onResume. The listener is
            // detached first, so the old watcher can no longer change switchPending.
            if (homeKeyWatcher != null) {
                homeKeyWatcher.setListener(null);
                homeKeyWatcher.unregister();
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent onPause error==>", ex);
        }
    }

    public static void onDestroy(Activity act) {
        try {
            // AdManager is torn down before the banner and native layouts are removed from the
            // Activity.
            AdManager.onDestroy(act);
            BannerManager.removeLayout(act);
            NativeManager.removeLayout(act);
        } catch (Exception ex) {
            AppLog.logError("AdsAgent onDestroy error!", ex);
        }
    }

    public static void setNativeBackgroundColor(int color) {
        AdSettings2.nativeBackgroundColor = color;
    }

    public static void setFacebookTestId(String testId) {
        AdSettings2.facebookTestId = testId;
    }

    public static void setAdmobTestId(String testId) {
        AdSettings2.admobTestId = testId;
    }

    public static void setLevel(int level) {
        SdkConfig.level = level;
    }

    public static void setHomeShowInterstitial(boolean enabled) {
        AdSettings2.homeShowInterstitial = enabled;
    }

    public static void setUmengAnalyticsType(int type) {
        AdSettings2.umengAnalyticsType = type;
    }

    public static void setFacebookAnalytics(boolean enabled) {
        AdSettings2.facebookAnalytics = enabled;
    }

    public static void setUnityZoneId(String zoneId) {
        AdSettings2.unityZoneId = zoneId;
    }

    public static void setUnityInterstitialZoneId(String zoneId) {
        AdSettings2.unityInterstitialZoneId = zoneId;
    }

    public static void setMobvistaRewardId(String rewardId) {
        AdSettings2.mobvistaRewardId = rewardId;
    }

    public static void setScreenDirection(int direction) {
        AdSettings2.screenDirection = direction;
    }

    public static void setNoActivity(boolean noActivity) {
        AdSettings2.noActivity = noActivity;
    }

    /**
     * The listener is stored in the shared adCallbacks instance, so a later call replaces the
     * earlier listener for every caller.
     */
    public static void setAdListener(AdListener2 adListener) {
        adCallbacks.listener = adListener;
    }

    public static void setTransparentNavBar(boolean transparent) {
        AdSettings2.transparentNavBar = transparent;
    }

    public static void setFullScreenCtrl(boolean enabled) {
        AdSettings2.fullScreenCtrl = enabled;
    }

    /**
     * Single static holder for the callback listener, reached through setAdListener.
     */
    public static final AdCallbacks adCallbacks = new AdCallbacks();

//###################################################Interstitial############################################################################

    public static boolean homeShown = false;

    /**
     * The dispatcher's showAd runs only when a gift is available for the key. Otherwise the
     * readiness check only triggers side effects and nothing is shown.
     */
    public static void showInterstitial(String logicKey) {
        try {
            if (isInterstitialReady(logicKey)) {
                AdDispatcher.getInstance().showAd(logicKey);
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent showInterstitial error! with adListener", ex);
        }
    }

    /**
     * The result reflects only AdDispatcher.hasGift. When it is false, the other two calls run for
     * their side effects and their results are ignored; for example, isVideoReady starts video
     * caching when no video is loaded.
     */
    public static boolean isInterstitialReady(String logicKey) {
        boolean ready = AdDispatcher.hasGift(logicKey);
        if (!ready) {
            canShowInterstitial(logicKey);
            isVideoReady(logicKey);
        }
        return ready;
    }

    public static void showInterstitialAt(String logicKey, int showType) {
        // The "home" key is shown at most once while this class stays loaded. homeShown is set
        // before readiness is checked, so a home request with no ad available is not retried
        // later.
        if ("home".equals(logicKey)) {
            if (homeShown) {
                return;
            }
            homeShown = true;
        }
        try {
            if (canShowInterstitial(logicKey)) {
                // showType is passed through unchanged; the switch-in path in onResume uses 0.
                InterstitialManager.getInstance().showByType(logicKey, showType);
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent showInterstitial error! with adListener", ex);
        }
    }

    public static void showInterstitialWithOptions(boolean isGap, int interstitialIndex, String logicKey, int showType) {
        try {
            if (canShowInterstitial(logicKey)) {
                // Same guard as showInterstitialAt, but the gap flag and index go to the delayed
                // show, and there is no once-only rule for "home".
                InterstitialManager.getInstance().showWithDelay(isGap, interstitialIndex, logicKey, showType);
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent showInterstitial error! with adListener", ex);
        }
    }

    public static boolean canShowInterstitial(String logicKey) {
        return InterstitialManager.getInstance().hasAd(logicKey);
    }


    //###################################################Video############################################################################

    public static void showVideo(String logicKey) {
        try {
            if (isVideoReady(logicKey)) {
                VideoManager.getInstance().showVideo(logicKey);

            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent showVideo error! with adListener", ex);
        }
    }

    /**
     * With no video ready for the key, this starts caching every video ad. Repeated polling
     * therefore both checks readiness and refills the cache.
     */
    public static boolean isVideoReady(String logicKey) {
        boolean ready = VideoManager.getInstance().hasVideo(logicKey);
        if (!ready) {
            AdManager.cacheAdsOfType("video");
        }
        return ready;
    }


    //###################################################Native############################################################################


    public static void showNative(final Activity activity, final int width, final int height, final int gravity, final int margin, final String logicKey) {
        try {
            // Readiness is checked on the calling thread and only the view work is posted. An
            // exception thrown inside the runnable is outside this try and is not logged here.
            if (isNativeReady(logicKey)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeManager.getInstance().showNative(activity, width, height, gravity, margin, logicKey);
                    }
                });
            }
        } catch (Exception ex) {
            AppLog.logError("AdsAgent showNative error", ex);
        }
    }

    public static void bindNative(ViewGroup container, int type, String logicKey) {
        // No readiness check, no thread switch and no try here; errors from fillContainer reach
        // the caller.
        NativeManager.fillContainer(container, type, logicKey);
    }

    /**
     * adType: 1 原生, 2 横幅
     */
    public static boolean isAdReady(int adType, String logicKey) {
        // 1 maps to native and 2 to banner; any other value, such as 0 or 3, returns false without
        // asking a manager.
        if (adType == 1) {
            return isNativeReady(logicKey);
        } else if (adType == 2) {
            return isBannerReady(logicKey);
        } else {
            return false;
        }
    }


    public static boolean isNativeReady(String logicKey) {
        return NativeManager.getInstance().hasNative(logicKey);
    }

    //###################################################Banner############################################################################

    public static boolean isBannerReady(String logicKey) {
        // logicKey is ignored, so banner readiness is the same for every key.
        return BannerManager.getInstance().hasBanner();
    }

    public static void hideNative(Activity act) {
        // The try sits inside the runnable, so failures are caught and logged on the UI thread
        // where closeNative runs.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeManager.getInstance().closeNative();
                } catch (Exception ex) {
                    AppLog.logError("AdsAgent hideNative error", ex);
                }
            }
        });
    }

    public static void hideInterstitial(Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialManager.getInstance().release();
                } catch (Exception ex) {
                    AppLog.logError("AdsAgent hideInterstitial error", ex);
                }
            }
        });
    }

    /**
     * position is handed to showBanner as is; showBottomBanner passes Gravity.BOTTOM in this same
     * slot.
     */
    public static void showBanner(final Activity act, int position) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BannerManager.getInstance().showBanner(act, position);
                } catch (Exception ex) {
                    AppLog.logError("AdsAgent showBanner error", ex);
                }
            }
        });
    }

    /**
     * Equivalent to showBanner(act, Gravity.BOTTOM).
     */
    public static void showBottomBanner(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BannerManager.getInstance().showBanner(act, Gravity.BOTTOM);
                } catch (Exception ex) {
                    AppLog.logError("AdsAgent showBanner error", ex);
                }
            }
        });
    }

    /**
     * Posted to the UI thread like showBanner, so a hide called right after a show runs after that
     * show's runnable.
     */
    public static void hideBanner(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BannerManager.getInstance().hideBanner(act);
                } catch (Exception ex) {
                    AppLog.logError("AdsAgent hideBanner error", ex);
                }
            }
        });
    }

    public static boolean isAdBlocked(String adType, String page) {
        // Any one of three conditions blocks the ad: no network connection, alcode reports
        // activation, or the matcher matches. Evaluation stops at the first true value, so the
        // matcher runs only when the first two fail.
        return !SdkConfig.networkConnected || alcode.isActivated() || AdMatcher.matches(adType, page, null);
    }

    /**
     * Passing null as the logic key selects native data without a specific key; getNativeAdsFor
     * passes the caller's key instead.
     */
    public static List<CustomAdData> getNativeAds(int dataCount) {
        return CustomAdData.getNativeData(null, dataCount);
    }

    /**
     * 原生数据业务
     *
     * @param dataCount 请求数据数量
     * @return 原生数据
     */
    public static List<CustomAdData> getNativeAdsFor(String logicKey, int dataCount) {
        return CustomAdData.getNativeData(logicKey, dataCount);
    }
}

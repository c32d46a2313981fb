/*
 * Exposes the static entry points a host app calls for self-served ads: lifecycle hooks, the offer
 * wall and tasks, more-apps, push, native data, the floating icon and the exit ad. The offer,
 * push, task and native checks first go through adCtrl, which blocks a placement during the start
 * delay, when AdMatcher matches it, or when the boost config rejects it. The offer calls then
 * route by SdkConfig.offerMode either to TaskAgent or to the OfferAd singleton. onCreate does its
 * one-time setup only on its first call. Most show methods catch and log their own exceptions.
 */
package com.cy.pelbeza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelbeza.model.NativeAdData;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.action.ActiveTaskReward;
import com.cy.pelbeza.listener.ExitAdListener;
import com.cy.pelbeza.listener.IconClickListener;
import com.cy.pelbeza.receiver.PackageReceiver;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.RewardCallback;
import com.cy.plugin.SdkConfig;
import com.cy.task.TaskAgent;
import com.cy.util.AdMatcher;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK Facade
 */
public class SelfAgent {

    /**
     * Set by the first onCreate, so later calls go straight to IconManager.onCreate.
     */
    private static boolean isInit;
    /**
     * Created and registered only on API 26 and above; on older versions it stays null.
     */
    public static PackageReceiver packageReceiver;
    /**
     * Held here for other classes to read; SelfAgent itself never invokes it.
     */
    public static RewardCallback activeListener;

    public static void onCreate(Activity activity) {
        if (!isInit) {
            isInit = true;
            AppStart.prefs.putValue("last_app_start_time", System.currentTimeMillis());
            // setPushEnable saves 1 for enabled and 2 for disabled; a value of 0 or less leaves
            // the default pushEnabled unchanged.
            int pushEnable = AppStart.prefs.getInt("app_push_enable");
            if (pushEnable > 0) {
                AdConfig2.pushEnabled = pushEnable == 1;
            }

            Intent intent = activity.getIntent();
            if (null != intent) {
                // Only the intent of the activity passed to the first onCreate is examined.
                AdConfig2.fromNotification = intent.getBooleanExtra("push_intent_click", false);
                AppLog.logInfo("from notify = " + AdConfig2.fromNotification);
            }

            ActiveTaskReward.init();

            try {
                // Builds a sibling class name from this package: "com.cy.pelbeza" becomes
                // "com.cy.data.DataAgent". Its presence only sets hasSelfData.
                String dataAgentString = SelfAgent.class.getPackage().getName();
                dataAgentString = dataAgentString.replace("pelbeza", "data.DataAgent");
                if (AppInfo.isClassAvailable(dataAgentString)) {
                    AdConfig2.hasSelfData = true;
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                packageReceiver = new PackageReceiver(AppStart.app);
                packageReceiver.register();
            }
        }
        // This runs on every onCreate, outside the one-time guard.
        IconManager.onCreate(activity);
    }

    public static void initData(Context context) {
        // Parses the stored last_app_data into the model-side AdConfig2 singleton, which is a
        // different class from this package's AdConfig2.
        com.pelbeza.model.AdConfig2.parseConfig(AppStart.prefs.getString("last_app_data"));
    }

    public static void onResume(Activity activity) {
        // Every resume retries the activation reward, with no callback.
        ActiveTaskReward.execute(null);
        TaskAgent.selfOnResume(activity);
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        IconManager.onDestroy(activity);
    }

    public static void setTaskActivedListener(RewardCallback callback) {
        activeListener = callback;
    }

    /**
     * 展示 offerwall 广告
     */
    public static void showOffer(final int coinType, final String positionName) {
        try {
            // isPopup is true here, so in task mode TaskAgent.hasData receives a null page.
            if (!SelfAgent.hasOffer(coinType, true)) {
                AppLog.logInfo("task !hasOffer");
                return;
            }

            // offerMode == 1 selects the TaskAgent flow; any other value falls back to OfferAd.
            if (SdkConfig.offerMode == 1) {
                AppLog.logInfo("show taskList");
                // Uses the activity that GdprManager tracks as current, not one passed in by the
                // caller.
                TaskAgent.showTaskList(GdprManager.currentActivity, coinType, positionName);
            } else {
                OfferAd.getInstance().show(coinType);
            }
        } catch (Exception e) {
            AppLog.logError("showOffer error", e);
        }
    }

    /**
     * show self ad task
     */
    public static void showOfferTask() {
        // Coin type 0 is the default for every overload that takes no coin type.
        showOfferTask(0);
    }

    public static void showOfferTask(int coinType) {
        showOfferTask(coinType, null);
    }

    public static void showOfferTask(int coinType, String positionName) {
        try {
            // The check runs as a non-popup, so in task mode TaskAgent.hasData receives the page
            // popwindow.
            if (!SelfAgent.hasOffer(coinType, false)) {
                return;
            }

            if (SdkConfig.offerMode == 1) {
                TaskAgent.showTaskByDialog(GdprManager.currentActivity, coinType, positionName);
            } else {
                OfferAd.getInstance().showTask(coinType);
            }
        } catch (Exception e) {
            AppLog.logError("showOffer error", e);
        }
    }

    /**
     * Works like the two-argument form but also passes note to the dialog; the OfferAd fallback
     * ignores both note and positionName.
     */
    public static void showOfferTask(int coinType, String positionName, String note) {
        try {
            if (!SelfAgent.hasOffer(coinType, false)) {
                return;
            }

            if (SdkConfig.offerMode == 1) {
                TaskAgent.showTaskByDialog(GdprManager.currentActivity, coinType, positionName, note);
            } else {
                OfferAd.getInstance().showTask(coinType);
            }
        } catch (Exception e) {
            AppLog.logError("showOffer error", e);
        }
    }

    public static boolean hasOffer() {
        return hasOffer(0);
    }

    /**
     * In offer mode 1 this gives the same result as hasOffer(coinType, false).
     */
    public static boolean hasOffer(int coinType) {
        if (adCtrl(PlacementIds.offerPlacement, null)) {
            return false;
        }

        if (SdkConfig.offerMode == 1) {
            return TaskAgent.hasData(coinType, false, "popwindow");
        } else {
            return OfferAd.getInstance().hasOffer(coinType);
        }
    }

    public static boolean hasOffer(int coinType, boolean isPopup) {
        if (adCtrl(PlacementIds.offerPlacement, null)) {
            return false;
        }

        if (SdkConfig.offerMode == 1) {
            // isPopup false sends the page popwindow, and isPopup true sends null.
            return TaskAgent.hasData(coinType, isPopup, !isPopup ? "popwindow" : null);
        } else {
            return OfferAd.getInstance().hasOffer(coinType);
        }
    }

    /**
     * page goes to TaskAgent as given and is not used in the adCtrl check.
     */
    public static boolean hasOffer(int coinType, boolean isPopup, String page) {
        if (adCtrl(PlacementIds.offerPlacement, null)) {
            return false;
        }

        if (SdkConfig.offerMode == 1) {
            return TaskAgent.hasData(coinType, isPopup, page);
        } else {
            return OfferAd.getInstance().hasOffer(coinType);
        }
    }

    /**
     * show more
     */
    public static void showMore() {
        try {
            // hasMore is not gated by adCtrl, only by MoreAd's own self-ad check.
            if (hasMore()) {
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            AppLog.logError("showMore error", e);
        }
    }

    /**
     * @return true if have more
     */
    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    /**
     * 展示通知
     */
    public static void showPush(Context activity) {
        try {
            // The pushes are shown only when hasPush() is true.
            if (!hasPush()) {
                return;
            }
            PushAd.showPush(activity);
        } catch (Exception e) {
            AppLog.logError("showPush error", e);
        }
    }

    /**
     * 判断是否有通知
     */
    public static boolean hasPush() {
        if (adCtrl(PlacementIds.pushPlacement, null)) {
            return false;
        }

        // This is true only when a push self ad exists; PushAd.showPush then decides which push,
        // if any, to show.
        return SelfAdManager.hasSelfAd(PlacementIds.pushPlacement);
    }

    /**
     * 判断是否有关注任务
     */
    public static boolean hasFollowTask() {
        // Follow tasks are gated under the offer placement, not under a follow placement.
        if (adCtrl(PlacementIds.offerPlacement, null)) {
            return false;
        }

        return SelfAdManager.hasFollowTask();
    }

    public static boolean hasTask(String feature) {
        if (adCtrl(PlacementIds.offerPlacement, null)) {
            return false;
        }

        return SelfAdManager.hasFollowTaskForFeature(feature);
    }

    /**
     * There is no adCtrl check here; the click is recorded with the given coin count.
     */
    public static void clickTask(String feature, int coins) {
        SelfAdManager.clickFollowTask(feature, coins);
    }

    /**
     * 虚拟广告位，用户自己展示自己的广告
     */
    public static NativeAdData getNativeAdData(String positionName) {
        // positionName reaches adCtrl as the page, so AdMatcher can block individual positions.
        if (adCtrl(PlacementIds.nativePlacement, positionName)) {
            return null;
        }

        SelfAdData selfAdData = SelfAdManager.pickAdForPlacement(PlacementIds.nativePlacement);
        NativeAdData adData = new NativeAdData();
        adData.setSelfAdData(selfAdData, PlacementIds.nativePlacement);
        return adData;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    public static List<NativeAdData> getSelfNativeAdData(String entry, int count) {
        // Returns null when the placement is blocked, but an empty list when takeAds gives null,
        // so callers must handle both cases.
        if (adCtrl(PlacementIds.selfNativePlacement, null)) {
            return null;
        }

        List<SelfAdData> selfDatas = SelfAdManager.takeAds(entry, count);
        List<NativeAdData> nativeDatas = new ArrayList<>();
        if (null != selfDatas) {
            for (SelfAdData adData : selfDatas) {
                NativeAdData data = new NativeAdData();
                data.setSelfAdData(adData, PlacementIds.selfNativePlacement);
                nativeDatas.add(data);
            }
        }
        return nativeDatas;
    }

    /**
     * Returns true when the placement must not be shown. The checks run in order: no network
     * allows it after a log line, the start delay blocks it, an AdMatcher match blocks it, and a
     * failed shouldBoost blocks it with a flow log; anything else is allowed. For example, with no
     * network and an active start delay the result is false, because the network check returns
     * first.
     */
    public static boolean adCtrl(String placement, String page) {
        // 网络连接关闭时仅记录日志，不做限制
        if (!SdkConfig.networkConnected) {
            AppLog.logInfo(placement + " page=" + page + " net connection is disabled");
            return false;
        }

        // 启动延迟期内不展示
        if (AppStart.isAdDelayed()) {
            return true;
        }

        // 媒体控制
        if (AdMatcher.match(placement, page, null)) {
            return true;
        }

        // 本次启动是否可以加载该广告
        if (!com.pelbeza.model.AdConfig2.getInstance().shouldBoost(placement, null)) {
            AppLog.logFlow(PlacementIds.pelbezaPlacement, placement, null, "can't show self Ad");
            return true;
        }

        return false;
    }

    public static void setOfferNotShowCoins() {
        // The flag stays false for the rest of the process, since nothing here sets it back.
        AdConfig2.offerShowsCoins = false;
    }

    public static float getCoinCurrency() {
        return AdConfig2.coinCurrency;
    }

    public static void setCoinCurrency(float currency) {
        AdConfig2.coinCurrency = currency;
    }

    public static void setPushEnable(boolean enable) {
        AdConfig2.pushEnabled = enable;
        // The choice is saved as 1 or 2, so onCreate, which ignores values of 0 or less, restores
        // it on the next start.
        AppStart.prefs.putValue("app_push_enable", enable ? 1 : 2);
    }

    public static void setCoinUnit(String coinUnit) {
        AdConfig2.coinUnit = coinUnit;
    }

    /**
     * 获取在线参数
     * @param key 参数键名
     */
    public static String getOnlineParam(String key) {
        // Reads from the model-side AdConfig2 singleton, not from this package's static config.
        return com.pelbeza.model.AdConfig2.getInstance().getAppConfig(key);
    }

    public static boolean getCheckCtrl() {
        // check_ctrl is the default switch key.
        return getCheckCtrl("check_ctrl");
    }

    /**
     * 检测审核控制开关
     *
     * @param key 开关键名
     */
    public static boolean getCheckCtrl(String key) {
        return AdMatcher.isCtrlOn(key);
    }

    public static boolean getCheckResult() {
        return AdMatcher.getResult();
    }

    /**
     * 执行激活任务奖励
     */
    public static void exeActiveTaskReward(RewardCallback callback) {
        ActiveTaskReward.execute(callback);
    }

    public static void exeActiveTaskReward() {
        ActiveTaskReward.execute(null);
    }

    public static void hideIcon(final Activity activity) {
        // The IconManager work is posted to the UI thread, so exceptions are logged there and
        // never reach the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IconManager.getInstance().hideIcon();
                } catch (Exception e) {
                    AppLog.logError("hideIcon error", e);
                }
            }
        });
    }

    public static void showIcon(final Activity activity,
                                final int width, final int height, final int gravity, final int margin, final IconClickListener iconClickListener) {
        try {
            // hasIcon is checked on the calling thread. This try only catches exceptions thrown
            // before the runnable is posted, not those thrown later by showIcon.
            if (hasIcon()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IconManager.getInstance().showIcon(activity, width, height, gravity, margin, iconClickListener);
                    }
                });
            }
        } catch (Exception e) {
            AppLog.logError("showIcon error", e);
        }
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        try {
            // Calls the static IconAdView.adClick directly, without checking hasIcon.
            IconAdView.adClick();
        } catch (Exception e) {
            AppLog.logError("iconClick error", e);
        }
    }

    /**
     * 显示退出广告。
     * @param activity 当前页面
     * @param listener 监听退出事件
     */
    public static void showExit(final Activity activity, final ExitAdListener listener) {
        AppLog.logInfo("hasShowExit=" + InterstitialAd2.exitShown);
        // Once exitShown is true, later calls return without calling the listener at all.
        if (InterstitialAd2.exitShown) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the activity is finishing, the ad is skipped and onExit is reported
                    // right away.
                    if (null == activity || activity.isFinishing()) {
                        if (null != listener) {
                            listener.onExit();
                        }
                        return;
                    }

                    // The listener is set on the shared singleton before show, replacing any
                    // earlier listener.
                    InterstitialAd2.getInstance().setExitListener(listener);
                    InterstitialAd2.getInstance().show();
                } catch (Exception e) {
                    AppLog.logError("showExit error", e);
                }
            }
        });
    }
}

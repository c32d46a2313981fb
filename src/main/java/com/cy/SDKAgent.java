/*
 * Static facade through which a host app reaches the SDK: most methods log their name, and often
 * their arguments, through AppLog, then forward the call unchanged. AdsAgent handles mediated ads,
 * SelfAgent handles house ads, offers and server checks, TaskAgent handles task rewards, DataAgent
 * handles analytics and purchases, and GdprManager handles consent and geo data. The host must
 * call the lifecycle methods from its Activity's matching callbacks. onCreate starts GDPR handling
 * and leaves the data loading of the task, self and ads modules to GdprManager's callback. Coin
 * currency, coin unit, the hide-coins flag and the task active listener are pushed into both
 * SelfAgent and TaskAgent, so the two modules receive the same values.
 */
package com.cy;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.cy.ads.AdManager;
import com.cy.ads.AdsAgent;
import com.cy.pelbeza.SelfAgent;
import com.pelbeza.model.NativeAdData;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.CustomAdData;
import com.cy.data.DataAgent;
import com.cy.data.params.PurchaseData;
import com.cy.data.analysis.PurchaseCallBack;
import com.cy.data.utils.YiException;
import com.cy.plugin.AppStart;
import com.cy.plugin.BaseApplication;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SimpleCallback;
import com.cy.task.TaskAgent;
import com.cy.util.AppLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {

    /**
     * Page name strings a host can pass as the page argument of the show and has methods.
     */
    public static final String PAGE_HOME = "home";

    public static final String PAGE_GIFT = "gift";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_FAIL = "failed";

    public static final String PAGE_MAIN = "main";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_LOADING = "loading";
    public static final String PAGE_SWITCHIN = "switchin";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_APPOUT = "appout";

    /**
     * Ad type names; unlike the PAGE_ strings and TYPE_GIFT these are not final, so any code can
     * reassign them at runtime.
     */
    public static String TYPE_BANNER = "banner";
    public static String TYPE_INTERSTITIAL = "interstitial";
    public static String TYPE_VIDEO = "video";
    public static String TYPE_NATIVE = "native";
    public static String TYPE_SELFNATIVE = "selfnative";
    public static String TYPE_MORE = "more";
    public static String TYPE_TASK = "task";
    public static String TYPE_OFFER = "offer";
    public static final String TYPE_GIFT = "gift";
    public static String TYPE_ICON = "icon";
    public static String TYPE_AUTODOWN = "autodown";
    public static String TYPE_PUSH = "push";
    public static String TYPE_DEFAULT = "default";

    /**
     * Task type codes; showOffer() and hasOffer() pass 0, which is TASK_ALL.
     */
    public static final int TASK_ALL = 0;
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;

    public static final int SHOW_NONE = 0;
    public static final int SHOW_BEFORE = 1;
    public static final int SHOW_AFTER = 2;


    /**
     * 活动启动，init初始化
     */
    public static void onCreate(final Activity activity) {
        AppLog.logMethod("onCreate");
        // GdprManager.init gets a callback that loads TaskAgent, SelfAgent and AdsAgent data with
        // the application object AppStart.app rather than the activity. When that callback runs is
        // decided by GdprManager, so the onCreate hooks below may run before those three modules
        // have loaded their data.
        GdprManager.init(activity, new SimpleCallback() {
            @Override
            public void onCall() {
                AppLog.logInfo("call update data");
                TaskAgent.initData(AppStart.app);
                SelfAgent.initData(AppStart.app);
                AdsAgent.init(AppStart.app);
            }
        });
        // DataAgent, unlike the three modules in the callback, loads its data right away without
        // waiting for GdprManager; then each module's onCreate hook runs with the activity.
        DataAgent.initData(AppStart.app);
        SelfAgent.onCreate(activity);
        AdsAgent.onCreate(activity);
        DataAgent.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        // Only AdsAgent receives start, stop and back-press events; the other modules are not
        // told.
        AdsAgent.onStart(activity);
    }

    public static void onStop(Activity activity) {
        AdsAgent.onStop(activity);
    }

    public static void onBackPressed(Activity activity) {
        AdsAgent.onBackPressed(activity);
    }

    /**
     * 活动可用，通知各个模块
     */
    public static void onResume(Activity activity) {
        AppLog.logMethod("onResume");
        // GdprManager is notified first, then SelfAgent, AdsAgent and DataAgent, the same order
        // onPause uses.
        GdprManager.onResume(activity);
        SelfAgent.onResume(activity);
        AdsAgent.onResume(activity);
        DataAgent.onResume(activity);
    }

    /**
     * 活动不可用，通知各个模块
     */
    public static void onPause(Activity activity) {
        GdprManager.onPause(activity);
        SelfAgent.onPause(activity);
        AdsAgent.onPause(activity);
        DataAgent.onPause(activity);
    }

    /**
     * 活动销毁，通知各模块销毁
     */
    public static void onDestroy(Activity activity) {
        // Destroy reaches GdprManager, TaskAgent, SelfAgent and AdsAgent in that order; DataAgent
        // is notified through exit, which calls DataAgent.onExit.
        GdprManager.onDestroy(activity);
        TaskAgent.onDestroy(activity);
        SelfAgent.onDestroy(activity);
        AdsAgent.onDestroy(activity);
    }

    //----------------------------------------广告------------------------------------------//

    public static void showInterstitialGift(String page) {
        AppLog.logMethod("showInterstitialGift");
        AppLog.logInfo("showInterstitialGift page=" + page);
        // Calls AdsAgent.showInterstitial directly, a different entry point from
        // showInterstitial(String), which goes through showInterstitialAt with a spacing of 0.
        AdsAgent.showInterstitial(page);
    }

    public static boolean hasInterstitialGift(String page) {
        AppLog.logMethod("hasInterstitialGift");
        AppLog.logInfo("hasInterstitialGift page=" + page);
        // Readiness comes from AdsAgent.isInterstitialReady, whereas hasInterstitial asks
        // AdsAgent.canShowInterstitial.
        return AdsAgent.isInterstitialReady(page);
    }

    public static void showInterstitial(String page) {
        AppLog.logMethod("showInterstitial");
        AppLog.logInfo("showInterstitial page=" + page);
        // Defaults spaceTime to 0, so showInterstitial("home") becomes showInterstitialAt("home",
        // 0); the method name is logged twice, once here and once by the overload.
        showInterstitial(page, 0);
    }

    public static void showInterstitial(String page, int spaceTime) {
        AppLog.logMethod("showInterstitial");
        AppLog.logInfo("showInterstitial page==>" + page + ",type==>" + spaceTime);
        // spaceTime goes through unchanged even though the log labels it type.
        AdsAgent.showInterstitialAt(page, spaceTime);
    }

    public static void showInterstitial(boolean isNotSaveLastTime, int delayType, String page) {
        AppLog.logMethod("showInterstitial");
        AppLog.logInfo("showInterstitial isGap==>" + isNotSaveLastTime + ",startpos==>" + delayType + ",page=" + page);
        // spaceTime defaults to 0 here as well, and the three given arguments keep their order in
        // the four-argument overload.
        showInterstitial(isNotSaveLastTime, delayType, page, 0);
    }

    public static void showInterstitial(boolean isNotSaveLastTime, int delayType, String page, int spaceTime) {
        AppLog.logMethod("showInterstitial");
        AppLog.logInfo("isGap=" + isNotSaveLastTime);
        AppLog.logInfo("startpos=" + delayType);
        AppLog.logInfo("showInterstitial page=" + page);
        AppLog.logInfo("type=" + spaceTime);
        // After logging each argument on its own line under the labels isGap, startpos and type,
        // all four values go unchanged to showInterstitialWithOptions.
        AdsAgent.showInterstitialWithOptions(isNotSaveLastTime, delayType, page, spaceTime);
    }

    public static boolean hasInterstitial(String page) {
        AppLog.logMethod("hasInterstitial");
        AppLog.logInfo("hasInterstitial page=" + page);
        AppLog.logInfo("page=" + page);
        // Uses canShowInterstitial, not the isInterstitialReady check that hasInterstitialGift
        // uses.
        return AdsAgent.canShowInterstitial(page);
    }

    public static void showVideo(String page) {
        AppLog.logMethod("showVideo");
        AppLog.logInfo("showVideo page=" + page);
        AdsAgent.showVideo(page);
    }

    public static boolean hasVideo(String page) {
        AppLog.logMethod("hasVideo");
        AppLog.logInfo("hasVideo page=" + page);
        return AdsAgent.isVideoReady(page);
    }

    public static void showNative(Activity activity, int width, int height, int gravity, int margin, String page) {
        AppLog.logMethod("showNative");
        // The log labels gravity and margin as x and y, so log readers must map them back to the
        // parameters.
        AppLog.logInfo("width=" + width);
        AppLog.logInfo("height=" + height);
        AppLog.logInfo("x=" + gravity);
        AppLog.logInfo("y=" + margin);
        AppLog.logInfo("showNative page=" + page);
        AdsAgent.showNative(activity, width, height, gravity, margin, page);
    }

    public static void showNative(ViewGroup view, int type, String page) {
        AppLog.logMethod("showNative");
        AppLog.logInfo("showNative type=" + type + "; page=" + page);
        // Instead of placing an ad on an activity, this overload hands the host's ViewGroup, the
        // type and the page unchanged to AdsAgent.bindNative.
        AdsAgent.bindNative(view, type, page);
    }

    public static void hideNative(Activity activity) {
        AppLog.logMethod("hideNative");
        AdsAgent.hideNative(activity);
    }

    public static void hideInterstitial(Activity activity) {
        AppLog.logMethod("hideInterstitial");
        AdsAgent.hideInterstitial(activity);
    }

    public static boolean hasNative(int type, String page) {
        AppLog.logMethod("hasNative");
        AppLog.logInfo("type=" + type);
        AppLog.logInfo("hasNative page=" + page);
        // With a type, readiness comes from the general isAdReady; the one-argument overload below
        // asks isNativeReady.
        return AdsAgent.isAdReady(type, page);
    }

    public static boolean hasNative(String page) {
        AppLog.logMethod("hasNative");
        AppLog.logInfo("hasNative page=" + page);
        return AdsAgent.isNativeReady(page);
    }

    public static void showBanner(Activity activity, int gravity) {
        AppLog.logMethod("showBanner");
        AppLog.logInfo("showBanner gravity==>" + gravity);
        AdsAgent.showBanner(activity, gravity);
    }

    public static void showBanner(Activity activity) {
        AppLog.logMethod("showBanner");
        // Without a gravity the banner goes to showBottomBanner, not to showBanner with a default
        // gravity value.
        AdsAgent.showBottomBanner(activity);
    }

    public static boolean hasBanner(String page) {
        AppLog.logMethod("hasBanner");
        AppLog.logInfo("hasBanner page=" + page);
        return AdsAgent.isBannerReady(page);
    }

    public static void hideBanner(Activity activity) {
        AppLog.logMethod("hideBanner");
        AdsAgent.hideBanner(activity);
    }

    public static void showExit(Activity activity, ExitListener listener) {
        AppLog.logMethod("showExit");
        // Exit and icon features are served by SelfAgent rather than AdsAgent.
        SelfAgent.showExit(activity, listener);
    }

    public static void hideIcon(Activity activity) {
        AppLog.logMethod("hideIcon");
        SelfAgent.hideIcon(activity);
    }

    public static void showIcon(Activity activity, int width, int height, int gravity, int margin, IconClickListener listener) {
        AppLog.logMethod("showIcon");
        // Here too gravity and margin are logged under the labels x and y.
        AppLog.logInfo("showIcon width=" + width + ",height=" + height + ",x=" + gravity + ",y=" + margin);
        SelfAgent.showIcon(activity, width, height, gravity, margin, listener);
    }

    public static boolean hasIcon() {
        AppLog.logMethod("hasIcon");
        return SelfAgent.hasIcon();
    }

    public static void iconClick() {
        AppLog.logMethod("iconClick");
        SelfAgent.iconClick();
    }

    public static void showOffer() {
        // Delegates to showOffer(0, null): task type 0 is TASK_ALL and the entry type is null.
        showOffer(0);
    }

    public static void showOffer(int tasktype) {
        // The entry type defaults to null and reaches SelfAgent as is.
        showOffer(tasktype, null);
    }

    public static void showOffer(int tasktype, String entertype) {
        AppLog.logMethod("showOffer");
        AppLog.logInfo("showOffer tasktype==>" + tasktype);
        AppLog.logInfo("showOffer entertype==>" + entertype);
        SelfAgent.showOffer(tasktype, entertype);
    }

    public static boolean hasOffer() {
        AppLog.logMethod("hasOffer");
        // Checks task type 0, TASK_ALL; the method name is logged twice, here and in the overload.
        return hasOffer(0);
    }

    public static boolean hasOffer(int tasktype) {
        AppLog.logMethod("hasOffer");
        AppLog.logInfo("hasOffer tasktype==>" + tasktype);
        return SelfAgent.hasOffer(tasktype);
    }

    public static boolean hasOffer(int tasktype, boolean isShowTaskList) {
        AppLog.logMethod("hasOffer");
        AppLog.logInfo("hasOffer tasktype==>" + tasktype);
        // isShowTaskList is passed on but not written to the log.
        return SelfAgent.hasOffer(tasktype, isShowTaskList);
    }

    public static boolean hasOffer(int type, boolean isShowTaskList, String locationType) {
        AppLog.logMethod("hasOffer");
        AppLog.logInfo("hasOffer tasktype==>" + type + " isShowTaskList:" + isShowTaskList + " locationType:" + locationType);
        return SelfAgent.hasOffer(type, isShowTaskList, locationType);
    }

    public static void showMore() {
        AppLog.logMethod("showMore");
        SelfAgent.showMore();
    }

    public static boolean hasMore() {
        AppLog.logMethod("hasMore");
        return SelfAgent.hasMore();
    }

    public static void showPush(Context context) {
        AppLog.logMethod("showPush");
        SelfAgent.showPush(context);
    }

    public static boolean hasFollowTask() {
        AppLog.logMethod("hasFollowTask");
        return SelfAgent.hasFollowTask();
    }

    public static boolean hasTask(String feature) {
        AppLog.logMethod("hasTask");
        AppLog.logInfo("hasTask feature==>" + feature);
        return SelfAgent.hasTask(feature);
    }

    public static void clickTask(String feature, int type) {
        AppLog.logMethod("clickTask");
        // The second argument is logged under the label coins although the parameter is named
        // type.
        AppLog.logInfo("clickTask feature==>" + feature + ",coins==>" + type);
        SelfAgent.clickTask(feature, type);
    }

    public static NativeAdData getNativeAdData(String feature) {
        AppLog.logMethod("getNativeAdData");
        AppLog.logInfo("getNativeAdData page==>" + feature);
        return SelfAgent.getNativeAdData(feature);
    }

    public static NativeAdData getNativeAdData() {
        AppLog.logMethod("getNativeAdData");
        return SelfAgent.getNativeAdData();
    }

    public static List<NativeAdData> getSelfNativeAdData(String feature, int coins) {
        AppLog.logMethod("getSelfNativeAdData");
        // feature is logged as entry and coins as size; both go to SelfAgent unchanged.
        AppLog.logInfo("getSelfNativeAdData entry==>" + feature + ",size==>" + coins);
        return SelfAgent.getSelfNativeAdData(feature, coins);
    }

    public static void setOfferNotShowCoins() {
        AppLog.logMethod("setOfferNotShowCoins");
        // The flag is set in both SelfAgent and TaskAgent, so both modules receive the same
        // setting.
        SelfAgent.setOfferNotShowCoins();
        TaskAgent.setOfferNotShowCoins();
    }


    public static void setRewardsIcon(String imgUrl) {
        // The rewards and task-list setters below configure TaskAgent only and write nothing to
        // the log.
        TaskAgent.setRewardsIcon(imgUrl);
    }

    public static void setRewards(String title, String desp, String coinUnit, int count, float per) {
        TaskAgent.setRewards(title, desp, coinUnit, count, per);
    }

    public static void setRewardsCount(int count) {
        TaskAgent.setRewardsCount(count);
    }

    public static void isOpenTaskRemindDialog(boolean open) {
        TaskAgent.isOpenRemindDialog(open);
    }

    public static void setTaskListHead(String imgUrl, String title, String desp) {
        TaskAgent.setTaskListHead(imgUrl, title, desp);
    }

    public static float getCoinCurrency() {
        AppLog.logMethod("getCoinCurrency");
        // The value is read back from SelfAgent only, while setCoinCurrency stores it in both
        // SelfAgent and TaskAgent.
        return SelfAgent.getCoinCurrency();
    }

    public static void setCoinCurrency(float currency) {
        AppLog.logMethod("setCoinCurrency");
        AppLog.logInfo("setCoinCurrency exchange==>" + currency);
        SelfAgent.setCoinCurrency(currency);
        TaskAgent.setCoinCurrency(currency);
    }

    public static void setPushEnable(boolean enable) {
        AppLog.logMethod("setPushEnable");
        AppLog.logInfo("setPushEnable enable==>" + enable);
        SelfAgent.setPushEnable(enable);
    }

    public static void setCoinUnit(String coinUnit) {
        AppLog.logMethod("setCoinUnit");
        AppLog.logInfo("setCoinUnit currencyUnit==>" + coinUnit);
        // Same dual write as setCoinCurrency: the unit goes to both SelfAgent and TaskAgent.
        SelfAgent.setCoinUnit(coinUnit);
        TaskAgent.setCoinUnit(coinUnit);
    }

    public static boolean isDelay() {
        AppLog.logMethod("isDelay");
        // The delay flag is read from AppStart, not from the ads module.
        return AppStart.isAdDelayed();
    }

    public static void exit(Context context) {
        AppLog.logMethod("exit");
        // DataAgent.onExit is called first, so the data module is notified before
        // BaseApplication.exitApp runs.
        DataAgent.onExit(context);
        BaseApplication.exitApp();
    }

    public static int hasVideoOrTask(String page) {
        AppLog.logMethod("hasVideoOrTask");
        AppLog.logInfo("hasVideoOrTask page==>" + page);
        // The int result comes straight from AdConfig2.decideShow for the page; nothing here maps
        // or checks it.
        return AdConfig2.decideShow(page);
    }

    public static void showOfferTask() {
        AppLog.logMethod("showOfferTask");
        SelfAgent.showOfferTask();
    }

    public static void showOfferTask(int tasktype) {
        AppLog.logMethod("showOfferTask");
        AppLog.logInfo("showOfferTask tasktype==>" + tasktype);
        SelfAgent.showOfferTask(tasktype);
    }

    public static void showOfferTask(int tasktype, String entertype) {
        AppLog.logMethod("showOfferTask");
        AppLog.logInfo("showOfferTask tasktype==>" + tasktype);
        AppLog.logInfo("showOfferTask entertype==>" + entertype);
        SelfAgent.showOfferTask(tasktype, entertype);
    }

    public static void showOfferTask(int tasktype, String entertype, String page) {
        AppLog.logMethod("showOfferTask");
        AppLog.logInfo("showOfferTask tasktype==>" + tasktype);
        AppLog.logInfo("showOfferTask entertype==>" + entertype);
        AppLog.logInfo("showOfferTask locationType==>" + page);
        SelfAgent.showOfferTask(tasktype, entertype, page);
    }

    public static void setNativeBackgroundColor(int color) {
        AppLog.logMethod("setNativeBackgroundColor");
        AppLog.logInfo("setNativeBackgroundColor nativeBackgroundColor==>" + color);
        AdsAgent.setNativeBackgroundColor(color);
    }

    public static void setFacebookTestId(String testId) {
        AppLog.logMethod("setFacebookTestId");
        AppLog.logInfo("setFacebookTestId fbTestId==>" + testId);
        AdsAgent.setFacebookTestId(testId);
    }

    public static void setAdmobTestId(String testId) {
        AppLog.logMethod("setAdmobTestId");
        AppLog.logInfo("setAdmobTestId admobTestId==>" + testId);
        AdsAgent.setAdmobTestId(testId);
    }

    public static void setLevel(int level) {
        AppLog.logMethod("setLevel");
        AppLog.logInfo("setLevel level==>" + level);
        AdsAgent.setLevel(level);
    }

    public static void setHomeShowInterstitial(boolean enabled) {
        AppLog.logMethod("setHomeShowInterstitial");
        AppLog.logInfo("setHomeShowInterstitial homeShowInterstitial==>" + enabled);
        AdsAgent.setHomeShowInterstitial(enabled);
    }

    public static void setUmengAnalyticsType(int code) {
        AppLog.logMethod("setUmengAnalyticsType");
        AppLog.logInfo("setUmengAnalyticsType umengAnalyticsType==>" + code);
        AdsAgent.setUmengAnalyticsType(code);
        // AdsAgent always receives the code, but DataAgent starts Umeng analytics only when
        // AppStart.app is non-null, since it needs the application context; called while
        // AppStart.app is null, only the AdsAgent side is updated.
        if (AppStart.app != null) {
            DataAgent.initUmAnalytics(AppStart.app.getApplicationContext(), code);
        }
    }

    public static void setFacebookAnalytics(boolean open) {
        AppLog.logMethod("setFacebookAnalytics");
        AppLog.logInfo("setFacebookAnalytics analytics==>" + open);
        AdsAgent.setFacebookAnalytics(open);
        // Same guard: AdsAgent always stores the switch, DataAgent only when AppStart.app is set.
        if (AppStart.app != null) {
            DataAgent.initFbAnalySwitch(AppStart.app.getApplicationContext(), open);
        }
    }

    public static void setGameAnalytics(boolean open) {
        AppLog.logMethod("setGameAnalytics");
        AppLog.logInfo("setGameAnalytics analytics==>" + open);
        // Game analytics is a DataAgent setting only, so with a null AppStart.app this call does
        // nothing beyond logging.
        if (AppStart.app != null) {
            DataAgent.initGaAnalySwitch(AppStart.app.getApplicationContext(), open);
        }
    }

    public static void setUnityZoneId(String zoneId) {
        AppLog.logMethod("setUntiyZoneId");
        AppLog.logInfo("setUntiyZoneId untiyZoneID==>" + zoneId);
        AdsAgent.setUnityZoneId(zoneId);
    }

    public static void setUntiyInterstitialZoneId(String zoneId) {
        AppLog.logMethod("setUntiyInterstitialZoneId");
        AppLog.logInfo("setUntiyInterstitialZoneId unityInterstitialZoneId==>" + zoneId);
        AdsAgent.setUnityInterstitialZoneId(zoneId);
    }

    public static void setMobvistaRewardId(String zoneId) {
        AppLog.logMethod("setMobvistaRewardId");
        AppLog.logInfo("setMobvistaRewardId mobvistaRewardID==>" + zoneId);
        AdsAgent.setMobvistaRewardId(zoneId);
    }

    public static void setScreenDirection(int screenDirection) {
        AppLog.logMethod("setScreenDirection");
        AppLog.logInfo("setScreenDirection gravity==>" + screenDirection);
        // The log labels screenDirection as gravity.
        AdsAgent.setScreenDirection(screenDirection);
    }

    public static void setNoActivity(boolean noActivity) {
        AppLog.logMethod("setNoActivity");
        AppLog.logInfo("setNoActivity noActivity==>" + noActivity);
        AdsAgent.setNoActivity(noActivity);
    }

    /**
     * 广告回调
     */
    public static void setAdListener(AdListener adListener) {
        AppLog.logMethod("setAdListener");
        // The listener is handed to AdsAgent alone.
        AdsAgent.setAdListener(adListener);
    }

    public static boolean getCheckCtrl() {
        AppLog.logMethod("getCheckCtrl");
        return SelfAgent.getCheckCtrl();
    }


    public static boolean getCheckCtrl(String key) {
        AppLog.logMethod("getCheckCtrl");
        AppLog.logInfo("getCheckCtrl key==>" + key);
        return SelfAgent.getCheckCtrl(key);
    }

    /**
     * 获取服务端审核结果
     */
    public static boolean getCheckResult() {
        AppLog.logMethod("getCheckResult");
        return SelfAgent.getCheckResult();
    }

    //更新地理信息
    public static void updateGeo() {
        AppLog.logMethod("updateGeo");
        // Geo update, country code and area code all come from GdprManager.
        GdprManager.updateGeo();
    }

    public static String getOnlineParam(String key) {
        AppLog.logMethod("getOnlineParam");
        AppLog.logInfo("getOnlineParam key==>" + key);
        return SelfAgent.getOnlineParam(key);
    }

    //获取地理位置
    public static String getGeo() {
        AppLog.logMethod("getGeo");
        // Returns GdprManager's country code string.
        return GdprManager.getCountryCode();
    }

    //获取地区码
    public static String getAreaCode() {
        AppLog.logMethod("getAreaCode");
        return GdprManager.getAreaCode();
    }

    public static void setDebug(boolean debug) {
        AppLog.logMethod("setDebug");
        AppLog.logInfo("setDebug isDebug==>" + debug);
        // Debug mode only switches GdprManager's log flag; no other module is told directly here.
        GdprManager.setLogEnabled(debug);
    }

    public static void exeActiveTaskReward() {
        AppLog.logMethod("exeActiveTaskReward");
        SelfAgent.exeActiveTaskReward();
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        AppLog.logMethod("setTaskActivedListener");
        // The same listener object is stored in static fields of both SelfAgent and TaskAgent, so
        // either module can report an activation reward to it; a later call overwrites both
        // fields.
        SelfAgent.activeListener = listener;
        TaskAgent.taskActiveListener = listener;
    }

    public static void setTaskRewardsListener(TaskRewardsSdkListener listener) {
        AppLog.logMethod("setTaskRewardsListener");
        // Only TaskAgent keeps the rewards listener, and each call replaces the one stored before.
        TaskAgent.rewardsListener = listener;
    }

    public static void setTransparentNavBar(boolean set) {
        AppLog.logMethod("setTransparentNavBar");
        AppLog.logInfo("setTransparentNavBar transparentNavBar==>" + set);
        AdsAgent.setTransparentNavBar(set);
    }

    public static void setFullScreenCtrl(boolean set) {
        // Unlike its neighbours, this setter writes nothing to the log.
        AdsAgent.setFullScreenCtrl(set);
    }

    public static void resetAd() {
        AppLog.logMethod("resetAd");
        // Reloading goes through AdManager directly rather than through AdsAgent.
        AdManager.reloadAds();
    }

    public static List<CustomAdData> getCustomAdData(int count) {
        AppLog.logMethod("getCustomAdData");
        AppLog.logInfo("getCustomAdData count==>" + count);
        // Without a page, AdsAgent.getNativeAds is used; the page overload below calls
        // getNativeAdsFor.
        return AdsAgent.getNativeAds(count);
    }


    public static List<CustomAdData> getCustomAdData(String page, int count) {
        AppLog.logMethod("getCustomAdData");
        AppLog.logInfo("getCustomAdData name==>" + page + ",count==>" + count);
        return AdsAgent.getNativeAdsFor(page, count);
    }

    public static void setVersionCheckEnable(boolean enabled) {
        AppLog.logMethod("setVersionCheckEnable");
        AppLog.logInfo("setVersionCheckEnable versionEnable==>" + enabled);
        AdsAgent.setVersionCheckEnable(enabled);
    }

    public static void verifyPurchase(
            String attachData, String billingItemId, String purchaseToken, String encryptedData,
            double price, String currency) {
        // Verification without a callback passes null as purchaseCallBack.
        verifyPurchase(attachData, billingItemId, purchaseToken, encryptedData, price, currency, null);
    }

    public static void verifyPurchase(
            String attachData, String billingItemId, String purchaseToken, String encryptedData,
            double price, String currency, PurchaseCallBack purchaseCallBack) {
        AppLog.logMethod("verifyPurchase");
        // the purchase token is not written to the log
        AppLog.logInfo("orderId =" + attachData + "itemSku = " + billingItemId + ", itemToken = ***" +
                ", developerPayload = " + encryptedData + ", price = " + price + ", priceCurrencyCode = " + currency);
        // The arguments go into PurchaseData in declaration order, attachData first and currency
        // last; the unmasked purchaseToken is handed on to DataAgent.
        PurchaseData purchaseData = new PurchaseData(
                attachData, billingItemId, purchaseToken, encryptedData,
                price, currency);
        DataAgent.verifyPurchase(purchaseData, purchaseCallBack);
    }


    public static void setTaskFinished(String packageName, boolean isSuccess) {
        TaskAgent.setTaskFinished(packageName, isSuccess);
    }

    /**
     * eventName must be non-null while params may be null, per the annotations; a YiException from
     * DataAgent.trackEvent propagates to the caller unhandled.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable ConcurrentHashMap<String, String> params) throws YiException {
        DataAgent.trackEvent(eventName, params);
    }

    public static void statisticalWindowEvent(String value) {
        TaskAgent.statisticalWindowEvent(value);
    }

    public static void showPolicy() {
        // The policy and consent methods from here down forward unchanged to GdprManager without
        // logging.
        GdprManager.showPolicyDialog();
    }

    public static void setGDPRListener(GDPRListener gdprListener) {
        // The listener is added to GdprManager's consent listeners.
        GdprManager.addConsentListener(gdprListener);
    }

    public static int isEu() {
        // The result is an int, not a boolean, taken as is from GdprManager.isEuUser.
        return GdprManager.isEuUser();
    }

    public static void autoShowPolicy(boolean autoShow) {
        // autoShow is stored as GdprManager's GDPR enabled flag.
        GdprManager.setGdprEnabled(autoShow);
    }

    public static void setPolicyResult(boolean isOk) {
        // The host's consent answer is passed to GdprManager.setConsent.
        GdprManager.setConsent(isOk);
    }
}

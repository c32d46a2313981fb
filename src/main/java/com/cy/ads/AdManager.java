/*
 * Registers one ad instance per network and ad type in four static maps at class load, based on
 * AdSwitch flags and AdSettings2.noActivity, then drives caching, readiness checks and lifecycle
 * forwarding over those maps. cacheAdsOfType posts work to PluginEnv.mainHandler; that work walks
 * AdStrategy2's AdData list for a type, hands each entry to the matching instance, runs that
 * network's initializer in prepareAd, and loads the instance when isAdEffective reports it stale
 * or not ready. hasInterstitial, hasBanner, hasNative and hasVideo look for a ready configured
 * candidate. When none is found they start a recache and, except for video, fall back to a
 * registered fineadboost instance. isAdEffective joins each instance's isReady with an age limit
 * taken from AdConfig2.adTimeouts, getEffectiveAdList applies these tests across a whole map, and
 * the Activity callbacks fan out to every registered instance plus several network SDKs.
 */
package com.cy.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.ad.AdItem;
import com.cy.ads.ad.AdSwitch;
import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.ad.adcolony.AdColonyBanner;
import com.cy.ads.ad.adcolony.AdColonyInitializer;
import com.cy.ads.ad.adcolony.AdColonyInterstitial;
import com.cy.ads.ad.adcolony.AdColonyNative;
import com.cy.ads.ad.adcolony.AdColonyVideo;
import com.cy.ads.ad.admob.AdMobBanner;
import com.cy.ads.ad.admob.AdMobInterstitial;
import com.cy.ads.ad.admob.AdMobNative;
import com.cy.ads.ad.admob.AdMobVideo;
import com.cy.ads.ad.admob.AdNativeAd;
import com.cy.ads.ad.admob.AdNativeBanner;
import com.cy.ads.ad.admob.AdNativeInterstitial;
import com.cy.ads.ad.adyoumi.AXInterstitial;
import com.cy.ads.ad.adyoumi.AXNativeBanner;
import com.cy.ads.ad.adyoumi.AdxmiInitializer;
import com.cy.ads.ad.adyoumi.AdxmiInterstitial;
import com.cy.ads.ad.adyoumi.AdxmiNativeLoader;
import com.cy.ads.ad.adyoumi.AdxmiVideo;
import com.cy.ads.ad.applovin.ALInterstitial;
import com.cy.ads.ad.applovin.ALNativeBanner;
import com.cy.ads.ad.applovin.AppLovinBanner;
import com.cy.ads.ad.applovin.AppLovinInterstitial;
import com.cy.ads.ad.applovin.AppLovinNativeAd2;
import com.cy.ads.ad.applovin.AppLovinSdkInitializer;
import com.cy.ads.ad.applovin.AppLovinVideoAd;
import com.cy.ads.ad.appnext.ANInterstitial;
import com.cy.ads.ad.appnext.ANNativeBanner;
import com.cy.ads.ad.appnext.AppnextInterstitial;
import com.cy.ads.ad.appnext.AppnextNative;
import com.cy.ads.ad.appnext.AppnextVideo;
import com.cy.ads.ad.avocarrot.AVNativeBanner;
import com.cy.ads.ad.avocarrot.AVNativeInterstitial;
import com.cy.ads.ad.avocarrot.AvocarrotNative;
import com.cy.ads.ad.batmobi.BatmobiBanner;
import com.cy.ads.ad.batmobi.BatmobiInitializer;
import com.cy.ads.ad.batmobi.BatmobiInterstitial;
import com.cy.ads.ad.batmobi.BatmobiNative;
import com.cy.ads.ad.chartboost.ChartboostHelper;
import com.cy.ads.ad.chartboost.ChartboostInterstitial;
import com.cy.ads.ad.chartboost.ChartboostVideo;
import com.cy.ads.ad.duapps.DuAppsInitializer;
import com.cy.ads.ad.duapps.DuAppsInterstitial;
import com.cy.ads.ad.duapps.DuAppsNative;
import com.cy.ads.ad.duapps.DuAppsVideo;
import com.cy.ads.ad.duapps.DuNativeBanner;
import com.cy.ads.ad.duapps.DuNativeInterstitial;
import com.cy.ads.ad.facebook.FBInterstitial;
import com.cy.ads.ad.facebook.FBNativeBanner;
import com.cy.ads.ad.facebook.FacebookBanner;
import com.cy.ads.ad.facebook.FacebookInterstitial;
import com.cy.ads.ad.facebook.FacebookNative;
import com.cy.ads.ad.facebook.FacebookRewardedVideoManager;
import com.cy.ads.ad.facebook.FbiddingInterstitialManager;
import com.cy.ads.ad.fineadboost.FinePelbeZaBanner;
import com.cy.ads.ad.fineadboost.FinePelbeZaInterstitial;
import com.cy.ads.ad.fineadboost.FinePelbeZaNative;
import com.cy.ads.ad.heyzap.HeyzapBanner;
import com.cy.ads.ad.heyzap.HeyzapInterstitial;
import com.cy.ads.ad.heyzap.HeyzapNative;
import com.cy.ads.ad.heyzap.HeyzapSdk;
import com.cy.ads.ad.heyzap.HeyzapVideo;
import com.cy.ads.ad.inmobi.InMobiAdManager;
import com.cy.ads.ad.inmobi.InMobiBannerAd;
import com.cy.ads.ad.inmobi.InMobiInterstitialAd;
import com.cy.ads.ad.inmobi.InMobiNativeAd;
import com.cy.ads.ad.inmobi.InMobiVideoAd;
import com.cy.ads.ad.inneractive.InneractiveBannerAd;
import com.cy.ads.ad.inneractive.InneractiveInitializer;
import com.cy.ads.ad.inneractive.InneractiveInterstitialAd;
import com.cy.ads.ad.inneractive.InneractiveNativeAd;
import com.cy.ads.ad.inneractive.InneractiveVideoAd;
import com.cy.ads.ad.ironsource.IronSourceInterstitial;
import com.cy.ads.ad.ironsource.IronSourceManager;
import com.cy.ads.ad.ironsource.IronSourceVideo;
import com.cy.ads.ad.mobvista.MobvistaInitializer;
import com.cy.ads.ad.mobvista.MobvistaInterstitial;
import com.cy.ads.ad.mobvista.MobvistaVideo;
import com.cy.ads.ad.tapjoy.TapjoyInitializer;
import com.cy.ads.ad.tapjoy.TapjoyVideo;
import com.cy.ads.ad.unity.UnityInterstitialAd;
import com.cy.ads.ad.unity.UnityVideoAd;
import com.cy.ads.ad.vungle.VungleInterstitialAd;
import com.cy.ads.ad.vungle.VungleVideoAd;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.ads.model.AdSimpleData;
import com.cy.plugin.AppStart;
import com.cy.plugin.PluginEnv;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared by every caller. The four maps are HashMaps, so the loops in the
 * lifecycle methods, reloadAds and getEffectiveAdList visit networks in no fixed order. Nothing in
 * this class removes entries once the static block has filled them.
 */
public final class AdManager {

    /**
     * Read by prepareAd on each call. While it is true, an ad named "ironsource" skips
     * IronSourceManager.init, and no switch or AdStrategy2 check takes its place there.
     */
    public static boolean ironSourceDisabled = false;

    /**
     * Each value is one shared instance per network key. cacheAdsOfType overwrites its adData with
     * the current AdData. If the strategy list holds two entries with the same name, the second
     * replaces the first on the same instance, and load may be called for each.
     */
    public static Map<String, AdInterstitialBase> interstitialAds = new HashMap<String, AdInterstitialBase>();
    public static Map<String, AdBannerBase> bannerAds = new HashMap<String, AdBannerBase>();
    public static Map<String, NativeAd2> nativeAds = new HashMap<String, NativeAd2>();
    public static Map<String, BaseVideoAd> videoAds = new HashMap<String, BaseVideoAd>();

    /**
     * These three stay null unless their switch was on at class load. cacheAdsOfType treats
     * finePelbeZa != null as the fineadboost switch.
     */
    public static AdsManager finePelbeZa = null;
    public static FineTask fineTask = null;
    public static FineData fineData = null;

    // Registers the ad instance of every enabled network for each ad type.
    static {
        // Map keys are the names matched against AdData.name and AdSimpleData.name. A network
        // absent from a map is never cached or shown for that type. Switches and noActivity are
        // read once, at class load, so later changes do not alter the maps.
        if (AdSwitch.isEnabled("fineadboost")) {
            finePelbeZa = AdsManager.getInstance();
        }
        if (AdSwitch.isEnabled("fine_task")) {
            fineTask = FineTask.getInstance();
        }
        if (AdSwitch.isEnabled("fine_data")) {
            fineData = FineData.getInstance();
        }

        // With noActivity on, these interstitials are not registered: fineadboost, adnative,
        // fbnative, annative, applovin, alnative, adcolony, avonative, duapps and dunative. The
        // adcolony banner, native and video entries are left out the same way.
        if (AdSwitch.isEnabled("fineadboost") && !AdSettings2.noActivity) {
            interstitialAds.put("fineadboost",
                    FinePelbeZaInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("admob")) {
            interstitialAds.put("admob",
                    AdMobInterstitial.getInstance());

            if (!AdSettings2.noActivity) {
                interstitialAds.put("adnative",
                        AdNativeInterstitial.getInstance());
            }

        }

        if (AdSwitch.isEnabled("facebook")) {
            interstitialAds.put("facebook", FacebookInterstitial.getInstance());

            // Registered under the facebook switch alone, with no separate fbidding switch, so an
            // AdData named fbidding is cached only when facebook is on.
            interstitialAds.put("fbidding",
                    FbiddingInterstitialManager.getInstance());

            if (!AdSettings2.noActivity) {
                interstitialAds.put("fbnative", FBInterstitial.getInstance());
            }
        }

        if (AdSwitch.isEnabled("appnext")) {
            interstitialAds.put("appnext", AppnextInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("annative") && !AdSettings2.noActivity) {
            interstitialAds.put("annative", ANInterstitial.getInstance());
        }

        // Both keys depend on the applovin switch here. The alnative banner below checks its own
        // alnative switch, so the interstitial and banner maps can differ in which of these keys
        // exist.
        if (AdSwitch.isEnabled("applovin") && !AdSettings2.noActivity) {
            interstitialAds.put("applovin", AppLovinInterstitial.getInstance());

            interstitialAds.put("alnative", ALInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("nvungle")) {
            interstitialAds.put("nvungle",
                    VungleInterstitialAd.getInstance());
        }

        if (AdSwitch.isEnabled("adcolony") && !AdSettings2.noActivity) {
            interstitialAds.put("adcolony", AdColonyInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("avonative") && !AdSettings2.noActivity) {
            interstitialAds.put("avonative",
                    AVNativeInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("duapps") && !AdSettings2.noActivity) {
            interstitialAds.put("duapps", DuAppsInterstitial.getInstance());
            interstitialAds.put("dunative",
                    DuNativeInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("ironsource")) {
            interstitialAds.put("ironsource", IronSourceInterstitial.getInstance());
        }
        if (AdSwitch.isEnabled("mobvista")) {
            interstitialAds.put("mobvista", MobvistaInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("batmobi")) {
            interstitialAds.put("batmobi", BatmobiInterstitial.getInstance());
        }
        // The axnative interstitial depends on the adxmi switch, but the axnative banner further
        // down depends on the axnative switch.
        if (AdSwitch.isEnabled("adxmi")) {
            interstitialAds.put("adxmi", AdxmiInterstitial.getInstance());

            interstitialAds.put("axnative", AXInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("inneractive")) {
            interstitialAds.put("inneractive",
                    InneractiveInterstitialAd.getInstance());
        }

        if (AdSwitch.isEnabled("heyzap")) {
            interstitialAds.put("heyzap",
                    HeyzapInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("chartboost")) {
            interstitialAds.put("chartboost", ChartboostInterstitial.getInstance());
        }

        if (AdSwitch.isEnabled("inmobi")) {
            interstitialAds.put("inmobi",
                    InMobiInterstitialAd.getInstance());
        }

        if (AdSwitch.isEnabled("unity")) {
            interstitialAds.put("unity",
                    UnityInterstitialAd.getInstance());
        }

        // Unlike the fineadboost interstitial, this banner entry ignores noActivity.
        if (AdSwitch.isEnabled("fineadboost")) {
            bannerAds.put("fineadboost", FinePelbeZaBanner.getInstance());
        }

        // The adnative banner, unlike the adnative interstitial, is registered even when
        // noActivity is on.
        if (AdSwitch.isEnabled("admob")) {
            bannerAds.put("admob", AdMobBanner.getInstance());

            bannerAds.put("adnative", AdNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("facebook")) {
            bannerAds.put("facebook", FacebookBanner.getInstance());

            bannerAds.put("fbnative", FBNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("annative")) {
            bannerAds.put("annative", ANNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("avonative")) {
            bannerAds.put("avonative",
                    AVNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("adcolony") && !AdSettings2.noActivity) {
            bannerAds.put("adcolony", AdColonyBanner.getInstance());
        }

        if (AdSwitch.isEnabled("inneractive")) {
            bannerAds.put("inneractive",
                    InneractiveBannerAd.getInstance());
        }

        // The duapps switch adds only the dunative key to the banner map. A banner AdData named
        // duapps matches nothing and is skipped by cacheAdsOfType.
        if (AdSwitch.isEnabled("duapps")) {
            bannerAds.put("dunative", DuNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("batmobi")) {
            bannerAds.put("batmobi", BatmobiBanner.getInstance());
        }
        if (AdSwitch.isEnabled("axnative")) {
            bannerAds.put("axnative", AXNativeBanner.getInstance());
        }
        if (AdSwitch.isEnabled("applovin")) {
            bannerAds.put("applovin", AppLovinBanner.getInstance());
        }
        if (AdSwitch.isEnabled("alnative")) {
            bannerAds.put("alnative", ALNativeBanner.getInstance());
        }

        if (AdSwitch.isEnabled("heyzap")) {
            bannerAds.put("heyzap", HeyzapBanner.getInstance());
        }
        if (AdSwitch.isEnabled("inmobi")) {
            bannerAds.put("inmobi", InMobiBannerAd.getInstance());
        }

        if (AdSwitch.isEnabled("fineadboost")) {
            nativeAds.put("fineadboost", FinePelbeZaNative.getInstance());
        }

        if (AdSwitch.isEnabled("admob")) {
            nativeAds.put("admob", AdMobNative.getInstance());
            nativeAds.put("adnative", AdNativeAd.getInstance());
        }

        if (AdSwitch.isEnabled("facebook")) {
            nativeAds.put("facebook", FacebookNative.getInstance());
        }

        // The annative switch registers this native instance under the key appnext. A native
        // AdData named appnext is therefore cached only when annative is on, and the appnext
        // switch adds no native entry.
        if (AdSwitch.isEnabled("annative")) {
            nativeAds.put("appnext", AppnextNative.getInstance());
        }

        if (AdSwitch.isEnabled("applovin")) {
            nativeAds.put("applovin",
                    AppLovinNativeAd2.getInstance());
        }

        // Native uses the avocarrot switch and key, while the banner and interstitial maps use
        // avonative.
        if (AdSwitch.isEnabled("avocarrot")) {
            nativeAds.put("avocarrot", AvocarrotNative.getInstance());
        }

        if (AdSwitch.isEnabled("adcolony") && !AdSettings2.noActivity) {
            nativeAds.put("adcolony", AdColonyNative.getInstance());
        }

        if (AdSwitch.isEnabled("duapps")) {
            nativeAds.put("duapps", DuAppsNative.getInstance());
        }

        if (AdSwitch.isEnabled("batmobi")) {
            nativeAds.put("batmobi", BatmobiNative.getInstance());
        }

        if (AdSwitch.isEnabled("adxmi")) {
            nativeAds.put("adxmi",
                    AdxmiNativeLoader.getInstance());
        }

        if (AdSwitch.isEnabled("heyzap")) {
            nativeAds.put("heyzap", HeyzapNative.getInstance());
        }

        if (AdSwitch.isEnabled("inneractive")) {
            nativeAds.put("inneractive",
                    InneractiveNativeAd.getInstance());
        }
        if (AdSwitch.isEnabled("inmobi")) {
            nativeAds.put("inmobi", InMobiNativeAd.getInstance());
        }
        // videoAds gets no fineadboost entry; matching this, requestFinePelbeZa has no video
        // branch and hasVideo checks no fallback.
        if (AdSwitch.isEnabled("unity")) {
            videoAds.put("unity", UnityVideoAd.getInstance());
        }

        if (AdSwitch.isEnabled("nvungle")) {
            videoAds.put("nvungle", VungleVideoAd.getInstance());
        }
        if (AdSwitch.isEnabled("applovin")) {
            videoAds.put("applovin", AppLovinVideoAd.getInstance());
        }

        if (AdSwitch.isEnabled("appnext")) {
            videoAds.put("appnext", AppnextVideo.getInstance());
        }
        if (AdSwitch.isEnabled("admob")) {
            videoAds.put("admob", AdMobVideo.getInstance());
        }

        if (AdSwitch.isEnabled("adcolony") && !AdSettings2.noActivity) {
            videoAds.put("adcolony", AdColonyVideo.getInstance());
        }

        if (AdSwitch.isEnabled("ironsource")) {
            videoAds.put("ironsource", IronSourceVideo.getInstance());
        }
        if (AdSwitch.isEnabled("mobvista")) {
            videoAds.put("mobvista", MobvistaVideo.getInstance());
        }

        if (AdSwitch.isEnabled("facebook")) {
            videoAds.put("facebook", FacebookRewardedVideoManager.getInstance());
        }

        if (AdSwitch.isEnabled("adxmi")) {
            videoAds.put("adxmi", AdxmiVideo.getInstance());
        }

        if (AdSwitch.isEnabled("tapjoy")) {
            videoAds.put("tapjoy", TapjoyVideo.getInstance());
        }

        if (AdSwitch.isEnabled("duapps")) {
            videoAds.put("duapps", DuAppsVideo.getInstance());
        }

        if (AdSwitch.isEnabled("heyzap")) {
            videoAds.put("heyzap", HeyzapVideo.getInstance());
        }

        if (AdSwitch.isEnabled("inneractive")) {
            videoAds.put("inneractive",
                    InneractiveVideoAd.getInstance());
        }

        if (AdSwitch.isEnabled("chartboost")) {
            videoAds.put("chartboost", ChartboostVideo.getInstance());
        }

        if (AdSwitch.isEnabled("inmobi")) {
            videoAds.put("inmobi", InMobiVideoAd.getInstance());
        }

    }

    /**
     * Each cacheAdsOfType call below only posts another runnable and returns, so this try/catch
     * guards just the posting. The caching itself runs in four later main-thread messages in this
     * order, and each catches its own exceptions.
     */
    public static void cacheAllAds() {

        PluginEnv.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    cacheAdsOfType("interstitial");

                    cacheAdsOfType("native");

                    cacheAdsOfType("banner");

                    cacheAdsOfType("video");
                } catch (Exception e) {
                    AppLog.logError("cacheAd error!", e);
                }

            }
        });

    }

    /**
     * Only the chartboost switch matters here; the registered instances get no create callback
     * from this method.
     */
    public static void onCreate(Activity activity) {

        if (AdSwitch.isEnabled("chartboost")) {
            ChartboostHelper.onCreate(activity);
        }

    }

    /**
     * Like onStop below, this passes the activity to Chartboost only while its switch is on.
     */
    public static void onStart(Activity activity) {

        if (AdSwitch.isEnabled("chartboost")) {
            Chartboost.onStart(activity);
        }

    }

    public static void onStop(Activity activity) {

        if (AdSwitch.isEnabled("chartboost")) {
            Chartboost.onStop(activity);
        }

    }

    /**
     * The boolean from Chartboost.onBackPressed is only logged. This method returns void, so the
     * caller is not told whether the press was consumed.
     */
    public static void onBackPressed(Activity activity) {

        if (AdSwitch.isEnabled("chartboost")) {
            if (Chartboost.onBackPressed()) {
                AppLog.logInfo("ChartBoost onBackPressed");
            }
        }

    }

    /**
     * Forwards resume to every registered instance of all four types first, then runs network
     * initializers. This makes onResume a second point of SDK setup, alongside prepareAd during
     * caching.
     */
    public static void onResume(Activity activity) {

        for (AdInterstitialBase interstitialAd : interstitialAds.values()) {
            interstitialAd.onResume(activity);
        }

        for (AdBannerBase bannerAd : bannerAds.values()) {
            bannerAd.onResume(activity);
        }

        for (NativeAd2 nativeAd : nativeAds.values()) {
            nativeAd.onResume(activity);
        }

        for (BaseVideoAd videoAd : videoAds.values()) {
            videoAd.onResume(activity);
        }

        // Each of these five initializers runs only when its switch is on and AdStrategy2
        // currently lists an ad of that name, and is re-run on every resume that meets this.
        if (AdSwitch.isEnabled("applovin")
                && AdStrategy2.getInstance().hasAdOfName("applovin")) {
            AppLovinSdkInitializer.initSdk(AppStart.app);
        }

        if (AdSwitch.isEnabled("duapps")
                && AdStrategy2.getInstance().hasAdOfName("duapps")) {
            DuAppsInitializer.init();
        }
        if (AdSwitch.isEnabled("mobvista")
                && AdStrategy2.getInstance().hasAdOfName("mobvista")) {
            MobvistaInitializer.init();
        }
        if (AdSwitch.isEnabled("adxmi")
                && AdStrategy2.getInstance().hasAdOfName("adxmi")) {
            AdxmiInitializer.init();
        }

        if (AdSwitch.isEnabled("adcolony")
                && AdStrategy2.getInstance().hasAdOfName("adcolony")) {
            AdColonyInitializer.init();
        }

        if (AdSwitch.isEnabled("ironsource")
                && AdStrategy2.getInstance()
                .hasAdOfName("ironsource")) {
            // Unlike the inits above, this forwards the activity's resume to IronSourceManager.
            // onPause below forwards the pause with only the switch check.
            IronSourceManager.onResume(activity);
        }

        // This check has no AdStrategy2 condition, so with the adxmi switch on
        // AdxmiInitializer.init runs on every resume, and a second time when the check above also
        // passed.
        if (AdSwitch.isEnabled("adxmi")) {
            AdxmiInitializer.init();
        }

        // The axnative switch also triggers AdxmiInitializer.init, so with adxmi and axnative both
        // on, init can run up to three times in one resume.
        if (AdSwitch.isEnabled("axnative")) {
            AdxmiInitializer.init();
        }

        // The tapjoy, inneractive and inmobi initializers below run on every resume whenever their
        // switch is on, with no AdStrategy2 check.
        if (AdSwitch.isEnabled("tapjoy")) {
            TapjoyInitializer.init();
        }

        if (AdSwitch.isEnabled("inneractive")) {
            InneractiveInitializer.init();
        }

        if (AdSwitch.isEnabled("chartboost")) {
            Chartboost.onResume(activity);
        }

        // InMobiAdManager is given the resuming activity here, whereas prepareAd passes
        // PluginEnv.currentActivity.
        if (AdSwitch.isEnabled("inmobi")) {
            InMobiAdManager.init(activity);
        }

    }

    /**
     * Pauses every registered instance before the network-level calls. IronSourceManager.onPause
     * needs only the switch, whereas onResume also requires hasAdOfName("ironsource").
     */
    public static void onPause(Activity activity) {

        for (AdInterstitialBase interstitialAd : interstitialAds.values()) {
            interstitialAd.onPause(activity);
        }

        for (AdBannerBase bannerAd : bannerAds.values()) {
            bannerAd.onPause(activity);
        }

        for (NativeAd2 nativeAd : nativeAds.values()) {
            nativeAd.onPause(activity);
        }

        for (BaseVideoAd videoAd : videoAds.values()) {
            videoAd.onPause(activity);
        }

        if (AdSwitch.isEnabled("ironsource")) {
            IronSourceManager.onPause(activity);
        }

        if (AdSwitch.isEnabled("chartboost")) {
            Chartboost.onPause(activity);
        }

    }

    /**
     * Calls destroy on every instance but leaves the maps intact, so the same instances stay
     * registered and are used again by later lifecycle calls and caching.
     */
    public static void onDestroy(Activity activity) {

        for (AdInterstitialBase interstitialAd : interstitialAds.values()) {
            interstitialAd.destroy(activity);
        }

        for (AdBannerBase bannerAd : bannerAds.values()) {
            bannerAd.destroy(activity);
        }

        for (NativeAd2 nativeAd : nativeAds.values()) {
            nativeAd.destroy(activity);
        }

        for (BaseVideoAd videoAd : videoAds.values()) {
            videoAd.destroy(activity);
        }

        if (AdSwitch.isEnabled("chartboost")) {
            Chartboost.onDestroy(activity);
        }

    }

    /**
     * Runs on the caller's thread. Every instance is released at once, while the four
     * cacheAdsOfType calls only post their work, so loading starts in later main-thread messages.
     * Unlike cacheAllAds there is no try/catch, so an exception from any release stops the
     * remaining releases and the recache.
     */
    public static void reloadAds() {

        for (AdInterstitialBase interstitialAd : interstitialAds.values()) {
            interstitialAd.release();
        }

        for (AdBannerBase bannerAd : bannerAds.values()) {
            bannerAd.release();
        }

        for (NativeAd2 nativeAd : nativeAds.values()) {
            nativeAd.release();
        }

        for (BaseVideoAd videoAd : videoAds.values()) {
            videoAd.release();
        }

        cacheAdsOfType("interstitial");

        cacheAdsOfType("native");

        cacheAdsOfType("banner");

        cacheAdsOfType("video");
    }

    /**
     * Runs the SDK initializer matching ad.getNetworkName() before a load. The checks are separate
     * ifs and each network-name check tests a different name. The inmobi check at the end,
     * however, runs for every ad whenever its switch is on. cacheAdsOfType sets adData before
     * calling this, and the ironsource branch depends on that.
     */
    private static void prepareAd(AdItem ad) {
        // Both applovin and alnative ads are gated on hasAdOfName("alnative"), so an applovin ad
        // reaches initSdk here only if AdStrategy2 also lists an alnative ad. onResume instead
        // checks hasAdOfName("applovin").
        if (("applovin".equals(ad.getNetworkName()) || "alnative"
                .equals(ad.getNetworkName()))
                && AdStrategy2.getInstance().hasAdOfName("alnative")) {
            AppLovinSdkInitializer.initSdk(AppStart.app);
        }

        if ("mobvista".equals(ad.getNetworkName())
                && AdStrategy2.getInstance().hasAdOfName("mobvista")) {
            MobvistaInitializer.init();
        }
        if ("adxmi".equals(ad.getNetworkName())
                && AdStrategy2.getInstance().hasAdOfName("adxmi")) {
            AdxmiInitializer.init();
        }
        // Same pattern as above: duapps and dunative ads both depend on hasAdOfName("dunative").
        if (("duapps".equals(ad.getNetworkName()) || "dunative"
                .equals(ad.getNetworkName()))
                && AdStrategy2.getInstance().hasAdOfName("dunative")) {
            DuAppsInitializer.init();
        }
        if ("adcolony".equals(ad.getNetworkName())
                && AdStrategy2.getInstance().hasAdOfName("adcolony")) {
            AdColonyInitializer.init();
        }
        if ("batmobi".equals(ad.getNetworkName())
                && AdStrategy2.getInstance().hasAdOfName("batmobi")) {
            BatmobiInitializer.init();
        }
        // There is no hasAdOfName check here: any ironsource ad initializes IronSourceManager with
        // its adId unless ironSourceDisabled is set, and a null adData only logs.
        if (!ironSourceDisabled
                && "ironsource".equals(ad.getNetworkName())) {
            if (ad.adData != null) {
                IronSourceManager.init(ad.adData.adId);
            } else {
                AppLog.logErrorMessage("IronSource adData is Null!");
            }
        }
        if ("heyzap".equals(ad.getNetworkName())
                && AdStrategy2.getInstance().hasAdOfName("heyzap")) {
            HeyzapSdk.init();
        }
        // Independent of the ad being prepared: every prepareAd call initializes InMobiAdManager
        // while the switch is on, using whatever PluginEnv.currentActivity holds.
        if (AdSwitch.isEnabled("inmobi")) {
            InMobiAdManager.init(PluginEnv.currentActivity);
        }

    }

    /**
     * Returns at once for a null or empty adType, without posting. Otherwise all work runs later
     * on the main handler, so the caller gets no result and is never blocked by the caching.
     */
    public static void cacheAdsOfType(final String adType) {

        if (TextUtils.isEmpty(adType)) {
            return;
        }

        PluginEnv.mainHandler.post(new Runnable() {

            @Override
            public void run() {

                // The consent flag is only logged here. It blocks loading only through
                // isNetworkAllowed, which affects batmobi alone.
                if (!SdkConfig.userAgreed) {
                    AppLog.logDetail("AdManager", "cacheAd", null, null, null,
                            "not support GDPR!!");
                } else {
                    AppLog.logDetail("AdManager", "cacheAd", null, null, null,
                            "support GDPR!!");
                }

                try {
                    // Runs before the strategy list is read, so fineadboost is requested even when
                    // AdStrategy2 has no ads of this type.
                    if (finePelbeZa != null) {
                        requestFinePelbeZa(adType);
                    }

                    List<AdData> adList = AdStrategy2.getInstance().adDataByType
                            .get(adType);
                    // Returning here also skips setting AdSettings2.enableBanner at the end.
                    if (adList == null || adList.size() == 0) {
                        return;
                    }

                    // Entries are visited in the order AdStrategy2 stores them, so loads are
                    // started in that order.
                    for (AdData ad : adList) {

                        // Skipped here because requestFinePelbeZa already covers fineadboost.
                        if ("fineadboost".equals(ad.name)) {
                            continue;
                        }

                        // Only one of the four blocks can match, since adType equals one literal.
                        // An AdData whose name has no entry in that map is skipped.
                        if ("interstitial".equals(adType)
                                && interstitialAds.containsKey(ad.name)) {
                            AdInterstitialBase _Ad = interstitialAds
                                    .get(ad.name);

                            // adData must be set before prepareAd, which reads it for ironsource.
                            _Ad.adData = ad;
                            prepareAd(_Ad);

                            // A fresh, ready ad is left untouched. One past its timeout, or one
                            // not ready, is reloaded with the current AdData.
                            boolean ready = isAdEffective(_Ad,
                                    "interstitial");

                            AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                    "interstitial", null, "ready=" + ready);
                            if (!ready) {
                                // The consent check comes after prepareAd, so it gates only the
                                // load call; a skipped batmobi ad may already have run its
                                // initializer.
                                if (!isNetworkAllowed(ad.name))
                                    continue;

                                AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                        "interstitial", null,
                                        "start cache");
                                _Ad.load(ad);
                            }
                        }

                        if ("native".equals(adType)
                                && nativeAds.containsKey(ad.name)) {

                            NativeAd2 _Ad = nativeAds.get(ad.name);
                            _Ad.adData = ad;
                            prepareAd(_Ad);
                            boolean ready = isAdEffective(_Ad, "native");

                            AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                    "native", null, "ready=" + ready);
                            if (!ready) {
                                if (!isNetworkAllowed(ad.name))
                                    continue;

                                AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                        "native", null, "start cache");
                                _Ad.load(ad);
                            }
                        }

                        if ("banner".equals(adType)
                                && bannerAds.containsKey(ad.name)) {
                            AdBannerBase _Ad = bannerAds.get(ad.name);

                            _Ad.adData = ad;
                            prepareAd(_Ad);

                            boolean ready = isAdEffective(_Ad, "banner");
                            AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                    "banner", null, "ready=" + ready);
                            if (!ready) {
                                if (!isNetworkAllowed(ad.name))
                                    continue;

                                AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                        "banner", null, "start cache");
                                _Ad.load(ad);
                            }
                        }

                        if ("video".equals(adType)
                                && videoAds.containsKey(ad.name)) {
                            BaseVideoAd _Ad = videoAds.get(ad.name);
                            _Ad.adData = ad;
                            prepareAd(_Ad);
                            boolean ready = isAdEffective(_Ad, "video");

                            AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                    "video", null, "ready=" + ready);
                            if (!ready) {
                                if (!isNetworkAllowed(ad.name))
                                    continue;

                                AppLog.logDetail("AdManager", "cacheAd", ad.name,
                                        "video", null, "start cache");
                                _Ad.load(ad);
                            }
                        }

                    }

                    // Set after any banner pass that reaches this point, whether or not anything
                    // was loaded. An exception in the loop or an empty list leaves it unchanged.
                    if ("banner".equals(adType)) {
                        AdSettings2.enableBanner = true;
                    }

                } catch (Exception e) {
                    AppLog.logError("cacheAd e", e);
                }

            }
        });

    }

    /**
     * 根据GDPR，判断广告网络商是否允许请求广告
     */
    public static boolean isNetworkAllowed(String networkName) {
        // Only batmobi is gated by consent. "batmobi" with userAgreed false returns false; any
        // other name, null included, returns true.
        if ("batmobi".equals(networkName) && !SdkConfig.userAgreed) {
            AppLog.logDetail(null, null, "batmobi", null, null,
                    "not support GDPR, Batmobi Ad turn off！");
            return false;
        }
        return true;
    }

    /**
     * Builds a new AdData carrying only name and type for each request, and loads when the
     * instance is not ready. It uses isReady, so no timeout applies. It does not consult the maps,
     * so with noActivity on the interstitial is still loaded here, though hasInterstitial never
     * counts it.
     */
    private static void requestFinePelbeZa(String adType) {

        if ("interstitial".equals(adType)
                && !FinePelbeZaInterstitial.getInstance().isReady()) {
            AdData adb = new AdData();
            adb.name = "fineadboost";
            adb.type = "interstitial";

            FinePelbeZaInterstitial.getInstance().load(adb);
        }

        if ("native".equals(adType)
                && !FinePelbeZaNative.getInstance().isReady()) {
            AdData adb = new AdData();
            adb.name = "fineadboost";
            adb.type = "native";
            FinePelbeZaNative.getInstance().load(adb);
        }

        if ("banner".equals(adType)
                && !FinePelbeZaBanner.getInstance().isReady()) {
            AdData adb = new AdData();
            adb.name = "fineadboost";
            adb.type = "banner";
            FinePelbeZaBanner.getInstance().load(adb);
        }

    }

    /**
     * @return 若有可用广告 返回true，无可用广告返回false
     */
    public static boolean hasInterstitial(String layerName) {

        // Walks the configured candidates in list order and returns on the first that is
        // registered, within its timeout, ready, and ready for layerName. The candidate list is
        // not null-checked: a null list throws into the catch, so the method returns false without
        // recaching or trying fineadboost.
        try {
            AppLog.logInfo("start check hasInterstitial:" + layerName);

            // A false isAdOpen skips the candidates but still leads to the recache and the
            // fineadboost check below.
            if (AdConfig2.getInstance().isAdOpen("interstitial",
                    layerName)) {
                List<AdSimpleData> simpleDataList = AdStrategy2.getInstance()
                        .getAdCandidates("interstitial", layerName);

                for (AdSimpleData sData : simpleDataList) {
                    if (interstitialAds.containsKey(sData.name)) {
                        AdInterstitialBase inAd = interstitialAds
                                .get(sData.name);

                        boolean ready = isAdEffective(inAd,
                                "interstitial")
                                && inAd.isReadyFor(layerName);

                        AppLog.logDetail("AdManager", "hasInterstitial", sData.name,
                                "interstitial", null, "ready=" + ready);

                        if (ready) {
                            return true;
                        }
                    }

                }

            }

            // Reached only when no candidate was ready or ads are closed for this layer. The
            // recache is posted, so it cannot change this call's answer.
            cacheAdsOfType("interstitial");

            // fineadboost is the last resort and counts only if it was registered, which needs its
            // switch on and noActivity off. It is checked with isReadyFor, not isAdEffective.
            if (AdConfig2.getInstance().isSelfAdOpen(
                    "interstitial", layerName)) {
                if (interstitialAds.containsKey("fineadboost")
                        && FinePelbeZaInterstitial.getInstance().isReadyFor(
                        layerName)) {
                    AppLog.logDetail("AdManager", "hasInterstitial", "fineadboost",
                            "interstitial", null, "ready=true");
                    AppLog.logFlow("fineadboost", "interstitial", layerName, "ready=true");
                    return true;
                }
            }

        } catch (Exception e) {
            AppLog.logError("hasInterstitial e", e);
        }

        return false;

    }

    /**
     * @return 若有可用广告 返回true，无可用广告返回false
     */
    public static boolean hasBanner() {

        // Takes no layer and judges banners by isReady alone, so banner age and the timeouts in
        // isAdEffective play no part. Unlike hasInterstitial, a null candidate list is tolerated.
        try {

            if (AdConfig2.getInstance().isAdOpen("banner", null)) {
                List<AdSimpleData> simpleDataList = AdStrategy2.getInstance()
                        .getAdCandidates("banner", null);

                if (simpleDataList != null) {
                    for (AdSimpleData sData : simpleDataList) {
                        if (bannerAds.containsKey(sData.name)) {
                            boolean ready = bannerAds.get(sData.name)
                                    .isReady();
                            AppLog.logDetail("AdManager", "hasBanner", sData.name,
                                    "banner", null, "ready=" + ready);

                            if (ready) {
                                return true;
                            }

                        }
                    }
                }
            }

            // As in hasInterstitial, the recache starts only when nothing was found, and the
            // fineadboost check follows it.
            cacheAdsOfType("banner");

            // isSelfAdOpen governs only the fineadboost fallback, independently of the isAdOpen
            // result above.
            if (AdConfig2.getInstance().isSelfAdOpen("banner",
                    null)) {
                if (bannerAds.containsKey("fineadboost")
                        && FinePelbeZaBanner.getInstance().isReady()) {
                    AppLog.logDetail("AdManager", "hasBanner", "fineadboost",
                            "banner", null, "ready=true");
                    return true;
                }
            }

        } catch (Exception e) {
            AppLog.logError("hasBanner e", e);
        }

        return false;
    }

    /**
     * @return 若有可用广告 返回true，无可用广告返回false
     */
    public static boolean hasNative(String layerName) {

        // Uses isAdEffective without a per-layer readiness check, so layerName only selects config
        // and candidates and appears in logs.
        try {
            if (AdConfig2.getInstance().isAdOpen("native", layerName)) {
                List<AdSimpleData> simpleDataList = AdStrategy2.getInstance()
                        .getAdCandidates("native", layerName);

                if (simpleDataList != null) {
                    for (AdSimpleData sData : simpleDataList) {
                        if (nativeAds.containsKey(sData.name)) {
                            boolean ready = isAdEffective(
                                    nativeAds.get(sData.name), "native");
                            AppLog.logDetail("AdManager", "hasNative", sData.name,
                                    "native", layerName, "ready=" + ready);

                            if (ready) {
                                return true;
                            }

                        }
                    }
                }
            }

            cacheAdsOfType("native");

            if (AdConfig2.getInstance().isSelfAdOpen("native",
                    layerName)) {
                if (nativeAds.containsKey("fineadboost")
                        && FinePelbeZaNative.getInstance().isReady()) {
                    AppLog.logDetail("AdManager", "hasNative", "fineadboost",
                            "native", layerName, "ready=true");
                    return true;
                }
            }

        } catch (Exception e) {
            AppLog.logError("hasNative e", e);
        }

        return false;
    }

    /**
     * @return 若有可用广告 返回true，无可用广告返回false
     */
    public static boolean hasVideo(String layerName) {

        // Like hasInterstitial, the candidate list is not null-checked, and a null list ends in
        // the catch returning false. There is no fineadboost fallback, so after the recache the
        // answer is false.
        try {
            if (AdConfig2.getInstance().isAdOpen("video", layerName)) {
                List<AdSimpleData> simpleDataList = AdStrategy2.getInstance()
                        .getAdCandidates("video", layerName);

                for (AdSimpleData sData : simpleDataList) {
                    if (videoAds.containsKey(sData.name)) {

                        boolean ready = isAdEffective(videoAds.get(sData.name),
                                "video");
                        AppLog.logDetail("AdManager", "hasVideo", sData.name,
                                "video", layerName, "ready=" + ready);

                        if (ready) {
                            return true;
                        }

                    }
                }
            }

            cacheAdsOfType("video");

        } catch (Exception e) {
            AppLog.logError("hasVideo error", e);
        }

        return false;

    }

    /**
     * 广告缓存时间过期
     */
    public static boolean isAdEffective(AdItem ad, String adType) {

        // A null ad is never effective.
        if (ad == null) {
            AppLog.logDetail("AdManager", "isAdEffective", null,
                    adType, null, "Ad is invalid because object is null");
            return false;
        }

        long intervals = 0;
        if (ad.lastLoadTime == 0) {
            intervals = 0;
        } else {
            // Age of the cached ad in whole seconds. A lastLoadTime of 0 means nothing has been loaded
            // yet and counts as age 0, so isReady() alone decides. Example: an ad loaded 5,400,000
            // ms ago is 5400 s old, which passes the 3600 s default, so it is reported stale.
            intervals = (System.currentTimeMillis() - ad.lastLoadTime) / 1000;
        }

        String adTimeout = null;
        // The timeout is the network's own entry if adTimeouts has one, else the "default" entry;
        // a missing default gives null here.
        if (AdConfig2.getInstance().adTimeouts
                .containsKey(ad.getNetworkName())) {
            adTimeout = AdConfig2.getInstance().adTimeouts.get(ad
                    .getNetworkName());
        } else {
            adTimeout = AdConfig2.getInstance().adTimeouts.get("default");
        }

        int ad_timeout;
        // Empty, missing, zero or negative timeouts become 3600 s. A non-numeric value makes
        // parseInt throw NumberFormatException to the caller; cacheAdsOfType and the has* methods
        // that call this catch it, getEffectiveAdList does not. Example: adTimeouts
        // {"admob":"600"} with an admob ad 700 s old gives 700 >= 600, so false; with "0" the
        // limit is 3600 and isReady decides.
        if (TextUtils.isEmpty(adTimeout)) {
            ad_timeout = 3600;
        } else {
            ad_timeout = Integer.parseInt(adTimeout);
            if (ad_timeout <= 0) {
                ad_timeout = 3600;
            }
        }

        // fineadboost is exempt from the timeout and from the detail log. Because of >=, an ad
        // exactly ad_timeout seconds old is already stale, and the floor division makes an age of
        // 3599.9 s count as 3599.
        if (!"fineadboost".equals(ad.getNetworkName())
                && intervals >= ad_timeout) {
            AppLog.logDetail("AdManager", "isAdEffective", ad.getNetworkName(), adType,
                    null, " is invalid because ad is timeout! intervals = "
                            + intervals + " and ad_timeout = " + ad_timeout);
            return false;
        } else {
            // Within the timeout the instance's own isReady decides, so an ad that was loaded but
            // is not ready still gives false.
            boolean ready = ad.isReady();
            if (!"fineadboost".equals(ad.getNetworkName())) {
                AppLog.logDetail("AdManager", "isAdEffective", ad.getNetworkName(),
                        adType, null, " intervals = " + intervals
                                + " and ad_timeout = " + ad_timeout);
            }
            return ready;
        }

    }

    /**
     * Unlike the has* methods, this scans every registered instance of adType rather than
     * AdStrategy2's candidates, and adds all that pass in HashMap order. Interstitials also need
     * isReadyFor(layerName); natives and videos need only isAdEffective, banners only isReady. An
     * unknown adType gives an empty list, never null, and with no try/catch, exceptions from
     * isAdEffective propagate.
     */
    public static List<AdItem> getEffectiveAdList(String adType,
                                                  String layerName) {
        AppLog.logDetail("AdManager", "getEffectiveAdList", null, adType, layerName,
                "start get effective ad!");

        List<AdItem> adList = new ArrayList<AdItem>();

        if ("interstitial".equals(adType)) {

            for (Map.Entry<String, AdInterstitialBase> adEntry : interstitialAds
                    .entrySet()) {
                AdInterstitialBase inAd = adEntry.getValue();

                boolean ready = isAdEffective(inAd, "interstitial")
                        && inAd.isReadyFor(layerName);

                // The branch only changes the log text, appending the instance's empty layer name;
                // it has no effect on selection.
                if (TextUtils.isEmpty(inAd.getLayerName())) {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            inAd.getNetworkName(), "interstitial",
                            layerName + " layerName = " + inAd.getLayerName(),
                            "ready=" + ready);
                } else {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            inAd.getNetworkName(), "interstitial",
                            layerName, "ready=" + ready);
                }
                if (ready) {
                    adList.add(inAd);
                }

            }

        }

        if ("native".equals(adType)) {
            for (Map.Entry<String, NativeAd2> adEntry : nativeAds.entrySet()) {
                NativeAd2 nativeAd = adEntry.getValue();
                boolean ready = isAdEffective(nativeAd, "native");

                if (TextUtils.isEmpty(nativeAd.getLayerName())) {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            nativeAd.getNetworkName(), "native", layerName
                                    + " layerName = " + nativeAd.getLayerName(),
                            "ready=" + ready);
                } else {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            nativeAd.getNetworkName(), "native",
                            layerName, "ready=" + ready);
                }
                if (ready) {
                    adList.add(nativeAd);
                }
            }

        }

        if ("video".equals(adType)) {
            for (Map.Entry<String, BaseVideoAd> adEntry : videoAds.entrySet()) {
                BaseVideoAd video = adEntry.getValue();
                boolean ready = isAdEffective(video, "video");

                // In the video branch the layer name goes into the message text rather than the
                // layer field; selection is the same either way.
                if (TextUtils.isEmpty(video.getLayerName())) {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            video.getNetworkName(), "video", layerName,
                            " layerName = " + video.getLayerName() + " ready="
                                    + ready);
                } else {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            video.getNetworkName(), "video", layerName,
                            "ready=" + ready);
                }
                if (ready) {
                    adList.add(video);
                }
            }
        }

        if ("banner".equals(adType)) {
            for (Map.Entry<String, AdBannerBase> adEntry : bannerAds.entrySet()) {
                AdBannerBase banner = adEntry.getValue();
                // Banners skip isAdEffective here too, matching hasBanner.
                boolean ready = banner.isReady();

                if (TextUtils.isEmpty(banner.getLayerName())) {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            banner.getNetworkName(), "banner", layerName
                                    + " layerName = " + banner.getLayerName(),
                            "ready=" + ready);
                } else {
                    AppLog.logDetail("AdManager", "getEffectiveAdList",
                            banner.getNetworkName(), "banner", layerName,
                            "ready=" + ready);
                }
                if (ready) {
                    adList.add(banner);
                }
            }
        }

        return adList;
    }

}

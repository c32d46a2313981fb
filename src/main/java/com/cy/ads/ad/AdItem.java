package com.cy.ads.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.AdsAgent;
import com.cy.ads.AdListener2;
import com.cy.ads.model.AdData;
import com.cy.util.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告适配器基类。The adapters name one thing in several ways; each group below is routed to a
 * single implementation, so whichever name a subclass overrides is the one the managers reach.
 */
public abstract class AdItem {

    /** network name -> whether its SDK version passed the check; an unchecked network is supported. */
    private static final Map<String, Boolean> supportedSdks = new HashMap<String, Boolean>();

    /** adData, currentAd and currentAdData always hold the same object. */
    public AdData adData;
    protected AdData currentAd;
    protected AdData currentAdData;

    /** Both names report through AdsAgent's callbacks. */
    protected AdListener2 listener = AdsAgent.adCallbacks;
    protected AdListener2 adListener = listener;

    protected boolean loading, isLoading;
    protected boolean loaded, adLoaded, ready, adReady;

    /** Time of the last successful load in ms, 0 before one. */
    public long lastLoadTime;

    //=============================== SDK version ===============================//

    /**
     * Reads a version constant of the SDK by reflection. A missing class or field counts as an
     * unsupported version.
     */
    public static void checkSdkVersion(String className, String fieldName, String minVersion, String name) {
        String version = null;
        try {
            version = String.valueOf(Class.forName(className).getField(fieldName).get(null));
        } catch (Exception e) {
            AppLog.logDetail("AdItem", "checkSdkVersion", name, null, null, className + "." + fieldName + " not found");
        }
        checkVersion(version, minVersion, name);
    }

    public static void checkVersion(String version, String minVersion, String name) {
        boolean supported = compareVersion(version, minVersion) >= 0;
        supportedSdks.put(name, supported);
        AppLog.logDetail("AdItem", "checkVersion", name, null, null, "version=" + version + ", min=" + minVersion + ", supported=" + supported);
    }

    public static void registerSdk(String version, String minVersion, String name) {
        checkVersion(version, minVersion, name);
    }

    /** Compares dotted numbers part by part; a version that is not a number is the lowest. */
    private static int compareVersion(String version, String minVersion) {
        try {
            String[] a = version.split("\\.");
            String[] b = minVersion.split("\\.");
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                long x = i < a.length ? Long.parseLong(a[i].trim()) : 0;
                long y = i < b.length ? Long.parseLong(b[i].trim()) : 0;
                if (x != y) {
                    return x > y ? 1 : -1;
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    //=============================== load ===============================//

    public void load(AdData data) {
        loadAd(data);
    }

    public void loadAd(AdData data) {
        loadData(data);
    }

    /**
     * Keeps the new data under its three names; null keeps the data of the last load. The
     * loading flag is left to the subclass.
     */
    public void loadData(AdData data) {
        if (data != null) {
            adData = currentAd = currentAdData = data;
        }
    }

    public boolean isSupported() {
        Boolean supported = supportedSdks.get(getNetworkName());
        return supported == null || supported;
    }

    /** True when there is an ad id to load and the SDK version is accepted. */
    public boolean isEnabled() {
        return adData != null && !TextUtils.isEmpty(adData.adId) && isSupported();
    }

    protected boolean canLoad() {
        return isEnabled();
    }

    /** A failed load ends the request, so the next cache pass may load again. */
    protected void onLoadFailed() {
        loading = false;
        isLoading = false;
    }

    protected void loadNext() {
        onLoadFailed();
    }

    protected void handleLoadFailure() {
        onLoadFailed();
    }

    //=============================== state ===============================//

    public boolean isReady() {
        return isAdReady();
    }

    public boolean isAdReady() {
        return isLoaded();
    }

    public boolean isLoaded() {
        return loaded || adLoaded || ready || adReady;
    }

    public String getLayerName() {
        return adData != null ? adData.layerName : null;
    }

    //=============================== names ===============================//

    public String getName() {
        return getNetworkName();
    }

    public String getNetworkName() {
        return getPlatformName();
    }

    public String getPlatformName() {
        return getSourceName();
    }

    public String getSourceName() {
        return getPlatform();
    }

    public String getPlatform() {
        return getAdName();
    }

    public String getAdName() {
        return adData != null ? adData.name : null;
    }

    //=============================== lifecycle ===============================//

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void destroy(Activity activity) {
        onActivityDestroy(activity);
    }

    public void onActivityDestroy(Activity activity) {
    }

    /** Drops the cached ad, so the next cache pass loads a fresh one. */
    public void release() {
        loading = isLoading = false;
        loaded = adLoaded = ready = adReady = false;
        lastLoadTime = 0;
    }
}

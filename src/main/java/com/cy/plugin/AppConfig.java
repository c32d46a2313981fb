package com.cy.plugin;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cy.data.statistics.net.HttpRequest;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The SDK's config from its server. The host app names the server in its manifest:
 * meta-data CY_DOMAIN = "host[:port]" (e.g. cysdk.test:18931); the config is then fetched from
 * http://host[:port]/v3/1/config/APP_KEY/package, images from http://img.host[:port]/res/1/name.
 * init() restores the stored state into SdkConfig; updateConfig() fetches the config off the main
 * thread, one fetch at a time, keeps it in prefs "last_app_data" and runs the modules' init
 * callback (GdprManager.initCallback), then a pending one-shot callback (loadConfigWithCallback);
 * a launch with no fetch due runs them once from the stored config.
 */
public class AppConfig {
    public static final String DOMAIN_KEY = "CY_DOMAIN";

    /**
     * The "cfg" object of the stored config; AdMatcher reads its switches from here.
     */
    public static JSONObject cfg = new JSONObject();
    public static SimpleCallback reloadCallback = null;
    private static boolean fetching = false;
    private static boolean modulesStarted = false;

    public static void init() {
        SdkConfig.gdprConfirmed = Boolean.TRUE.equals(AppStart.prefs.getValue("confirm_gdpr"));
        SdkConfig.userAgreed = Boolean.TRUE.equals(AppStart.prefs.getValue("agree_policy"));
        if (AppStart.prefs.getValue("is_eu") != null) {
            SdkConfig.euStatus = AppStart.prefs.getInt("is_eu");
        }
        SdkConfig.lastFetchTime = AppStart.prefs.getLong("update_data_time") * 1000L;
        SdkConfig.domain = AppInfo.getString(DOMAIN_KEY);
        String appKey = AppInfo.getString("APP_KEY");
        SdkConfig.appKey = appKey == null ? "" : appKey;
        SdkConfig.languageCode = Locale.getDefault().getLanguage();
        SdkConfig.cacheDir = AppStart.app.getFilesDir().getAbsolutePath() + "/cy/";
        try {
            for (PackageInfo info : AppStart.app.getPackageManager().getInstalledPackages(0)) {
                if (!SdkConfig.installedPackages.contains(info.packageName)) {
                    SdkConfig.installedPackages.add(info.packageName);
                }
            }
        } catch (Exception e) {
            AppLog.logError("installed packages error", e);
        }
        apply(AppStart.prefs.getString("last_app_data"));
        // With no fetch due (loadConfigWithCallback's rule), the modules start once from the stored config.
        if (System.currentTimeMillis() / 1000L - AppStart.prefs.getLong("update_data_time") < SdkConfig.updateCheckSec) {
            GdprManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startModules(false);
                }
            });
        }
    }

    /**
     * http://domain/v3/1/kind/APP_KEY/package?t=..., the server's address for one kind of data.
     */
    public static String url(String kind) {
        return SdkConfig.buildV3Url(SdkConfig.domain, kind, SdkConfig.appKey, AppStart.app.getPackageName());
    }

    public static void updateConfig() {
        synchronized (AppConfig.class) {
            if (fetching) {
                AppLog.logInfo("config update already running");
                return;
            }
            fetching = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = null;
                try {
                    data = HttpRequest.getInstance().get(url("config"));
                    new JSONObject(data);
                } catch (Exception e) {
                    AppLog.logError("config update error", e);
                    data = null;
                }
                final String fetched = data;
                GdprManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(fetched);
                    }
                });
            }
        }).start();
    }

    private static void finish(String data) {
        if (data != null) {
            long now = System.currentTimeMillis();
            AppStart.prefs.put("last_app_data", data);
            AppStart.prefs.put("update_data_time", now / 1000L);
            SdkConfig.lastFetchTime = now;
            apply(data);
        }
        synchronized (AppConfig.class) {
            fetching = false;
        }
        // A failed fetch still starts the modules once from the stored config, if there is one.
        startModules(data != null);
    }

    /**
     * Runs the modules' init callback, then the pending one-shot callback: after every fetch, and
     * otherwise once from the stored config, if there is one.
     */
    private static void startModules(boolean fetched) {
        if (fetched || (!modulesStarted && !TextUtils.isEmpty(AppStart.prefs.getString("last_app_data")))) {
            modulesStarted = true;
            if (GdprManager.initCallback != null) {
                GdprManager.initCallback.onCall();
            }
            SimpleCallback once = reloadCallback;
            reloadCallback = null;
            if (once != null) {
                once.onCall();
            }
        }
    }

    private static void apply(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject c = new JSONObject(data).optJSONObject("cfg");
            cfg = c == null ? new JSONObject() : c;
        } catch (Exception e) {
            AppLog.logError("stored config error", e);
            return;
        }
        SdkConfig.offerMode = cfg.optInt("offer_mode");
        SdkConfig.channel = cfg.optString("channel", "default");
        SdkConfig.pid = cfg.optString("pid");
        SdkConfig.pubAccount = cfg.optString("pub_account");
        SdkConfig.lastPlacement = cfg.optString("adjust_revenue_tokens");
        SdkConfig.lastError = cfg.optString("adjust_sku_tokens");
        AppStart.adDelaySec = cfg.optInt("ad_delay");
        JSONArray sources = cfg.optJSONArray("ad_source");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject item = sources.optJSONObject(i);
            AdSource source = new AdSource();
            source.name = item.optString("name");
            source.webUrl = item.optString("key");
            source.appUrl = item.optString("type");
            source.packageName = item.optString("url");
            SdkConfig.adSources.put(source.name, source);
        }
    }
}

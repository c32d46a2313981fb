/*
 * Shows self-served push notifications and refreshes their data. With a network, showPush first
 * shows a regular push if PushManager has one. It then shows an optimized push, unless mutex mode
 * is on and a regular push was already shown. It returns early if the cached data is younger than
 * SdkConfig.maxCacheSec and refresh is enabled; otherwise it reloads config and reparses the
 * stored campaigns and push settings. Without a network only the regular push is tried, and
 * showOptPush skips all checks.
 */
package com.cy.pelbeza;

import android.content.Context;
import android.text.TextUtils;

import com.pelbeza.model.OptPushManager;
import com.pelbeza.model.PushManager;
import com.pelbeza.model.SelfAdStore;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.plugin.SimpleCallback;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;

import org.json.JSONObject;

public class PushAd {

    /**
     * 展示优化推送。
     * @param activity 当前上下文
     */
    public static void showOptPush(Context activity) {
        OptPushManager.getInstance().showPush(activity);
    }

    public static void showPush(final Context activity) {
        SdkConfig.networkConnected = AppInfo.isNetworkConnected();
        if (SdkConfig.networkConnected) {
            long now = System.currentTimeMillis();
            long updateDataTime = AppStart.prefs.getLong("update_data_time");
            // The stored time is treated as seconds, so now is divided by 1000. For example, now =
            // 1,700,000,100,000 ms and a stored 1,700,000,000 give diff = 100.
            long diff = now / 1000 - updateDataTime;

            AppLog.logInfo("update time diff = " + diff);
            AppLog.logInfo("update push time = " + SdkConfig.maxCacheSec);

            // 优化广告互斥情况
            boolean hasPush = pushAction(activity);
            // This reads as: show the optimized push unless mutex mode is enabled and a regular
            // push was just shown.
            if ((OptPushManager.getInstance().isMutexEnabled() && !hasPush)
                    || !OptPushManager.getInstance().isMutexEnabled()) {
                if (OptPushManager.getInstance().shouldPush()) {
                    OptPushManager.getInstance().showPush(activity);
                }
            }
            // Both conditions must hold to skip the refresh; with refresh disabled, data is
            // reloaded on every call.
            if (diff < SdkConfig.maxCacheSec && SdkConfig.refreshEnabled) {
                return;
            }
            // 更新push
            GdprManager.loadConfigWithCallback(new SimpleCallback() {
                @Override
                public void onCall() {
                    try {
                        String campaignString = AppStart.prefs.getString("last_app_data");
                        if (!TextUtils.isEmpty(campaignString)) {
                            JSONObject root = new JSONObject(campaignString);
                            SelfAdStore.loadSelfAds(root.optString("campaign"));

                            JSONObject cfgObj = root.optJSONObject("cfg");
                            // If the stored root has no cfg object, an exception is raised here
                            // and the catch below logs it, so the push settings are not reparsed.
                            String strPush = cfgObj.optString("push");
                            PushManager.getInstance().parse(strPush);
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
        } else {
            pushAction(activity);
        }
    }

    private static boolean pushAction(Context activity) {
        boolean hasData = PushManager.getInstance().shouldPush();
        if (hasData) {
            PushManager.showPush(activity);
        }
        return hasData;
    }
}

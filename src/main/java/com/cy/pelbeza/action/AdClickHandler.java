package com.cy.pelbeza.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.SelfAgent;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.plugin.AdSource;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppInfo;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;

public final class AdClickHandler {

    public static void showAd(String tasktype) {
        SelfAdData adData = SelfAdManager.pickAdForPlacement(tasktype);
        if (adData != null) {
            performAction(AppStart.app, adData, PlacementIds.interstitialPlacement);
        }
    }

    private static String buildUrl(String url, SelfAdData adData, String adtype) {
		/*
         * 增加统计渠道功能
		 */
        if (!TextUtils.isEmpty(url)) {
            try {
                if (url.indexOf("play.google.com") >= 0) {
                    if (url.indexOf("referrer=utm_source") == -1) {
                        url += "&referrer=utm_source%3D"
                                + AppStart.app.getPackageName() + "%26utm_content%3D" + adtype + "%26utm_campaign%3D" + DeviceUtil.getOsVersion();
                    }
                }

                url = url.replace("$PKGNAME", adData.pkgname == null ? "" : adData.pkgname);
                url = url.replace("$HostPKGNAME", AppStart.app.getPackageName());
                url = url.replace("$AdType", adtype);
                url = url.replace("$ACCOUNT", adtype);
            } catch (Exception e) {
            }
        }

        AppLog.logInfo("market url==>" + url);

        return url;
    }

    /**
     * install
     */
    public static Intent marketIntent(SelfAdData tasktype) {
        Intent intent = null;

        if (tasktype.market != null) {
            // find market app
            AdSource source = null;

            if (tasktype.market.main != null) {
                source = SdkConfig.adSources.get(tasktype.market.main);
                if (!(source != null && AppInfo.isAppInstalled(source.packageName))) {
                    source = null;
                }
            }

            if (source == null) {
                // find market, change market
                if (tasktype.market.other != null) {
                    for (String key : tasktype.market.other) {
                        AdSource adsource = SdkConfig.adSources.get(key);
                        if (adsource != null
                                && AppInfo.isAppInstalled(adsource.packageName)) {
                            source = adsource;
                            break;
                        }
                    }
                }
            }

            if (source != null) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(buildUrl(source.appUrl, tasktype, tasktype.adtype)));
                intent.setPackage(source.packageName);
            }
        }
        return intent;
    }

    public static Intent socialIntent(SelfAdData tasktype) {
        Intent intent = null;
        String feature = tasktype.feature;
        String socialid = tasktype.socialid;
        String pageid = tasktype.pageid;

        AdSource source = SdkConfig.adSources.get(feature);
        if (source != null) {
            try {
                String url = "";
                if ("facebook".equals(feature) && AppInfo.isAppInstalled(source.packageName)) {
                    // open facebook app
                    if (!TextUtils.isEmpty(pageid)) {
                        url = "fb://page/" + pageid;
                    } else if (!TextUtils.isEmpty(socialid)) {
                        url = "fb://profile/" + socialid;
                    }
                } else {
                    // open browse
                    if (!AppInfo.isAppInstalled(source.packageName)) {   // browse
                        url = source.webUrl;
                    } else {    // app
                        url = source.appUrl;
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    if ("facebook".equals(feature) && !TextUtils.isEmpty(pageid)) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(buildUrl(url, tasktype, pageid)));
                    } else if (!TextUtils.isEmpty(socialid)) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(buildUrl(url, tasktype, socialid)));
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        if (!TextUtils.isEmpty(feature)) {
            AppStart.prefs.put("last_click_time_" + feature, System.currentTimeMillis() / 1000);
        }
        return intent;
    }

    public static void handleClick(Context context, SelfAdData adData, String adtype) {
        performAction(context, adData, adtype);
    }

    public static void report(String action) {
        AdReporter.trackEvent(action, null, null, null);
    }

    public static void performAction(Context context,
                                     SelfAdData tasktype, String adtype) {
        try {
            ActiveTaskReward.addTask(tasktype, adtype);

            Intent intent = resolveIntent(context, tasktype);

            if (intent != null)
                context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logError("gotoAction error ", e);
            try {
                if (!TextUtils.isEmpty(tasktype.weburl)) {	// open weburl
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(tasktype.weburl, tasktype, tasktype.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception ee) {
                AppLog.logError("gotoAction weburl error ", ee);
            }
        }
    }

    public static Intent resolveIntent(Context context,
                                       SelfAdData tasktype) {
        Intent intent = null;
        if (tasktype != null) {
            if (PlacementIds.installPlacement.equals(tasktype.tasktype)) {
                // install
                switch (tasktype.action) {
                    case "market":
                        intent = AdClickHandler.marketIntent(tasktype);
                        break;
                    case "browse":
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(tasktype.weburl, tasktype, tasktype.adtype)));
                        break;
                    case "webview":
                        intent = new Intent(context, AdActivity.class);
                        intent.putExtra("view_type", AdActivity.ViewType.BROWSER);
                        intent.putExtra("url", buildUrl(tasktype.weburl, tasktype, tasktype.adtype));
                        break;
                    case "more":
                        SelfAgent.showMore();
                        return intent;
                    case "offer":
                        SelfAgent.showOffer(0, null);
                        return intent;
                }
            } else if (PlacementIds.followPlacement.equals(tasktype.tasktype)) {
                // follow
                intent = AdClickHandler.socialIntent(tasktype);
            }

            if (intent == null && !TextUtils.isEmpty(tasktype.weburl)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(tasktype.weburl, tasktype, tasktype.adtype)));
            }

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }
}

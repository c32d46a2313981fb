/*
 * Turns an ad click into an Android Intent and launches it. performAction first records the click
 * as a task through ActiveTaskReward, then resolveIntent chooses how to open the ad from its task
 * type and action: a store app, a social app or site, the in-app web page, or the plain web URL.
 * buildUrl adds store tracking parameters and fills in URL placeholders before any URI is parsed.
 * If launching fails, the ad's weburl is opened as a fallback.
 */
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

    /**
     * Uses the application context and always passes the interstitial placement as the ad type,
     * whatever placement was requested.
     */
    public static void showAd(String placement) {
        SelfAdData adData = SelfAdManager.pickAdForPlacement(placement);
        if (adData != null) {
            performAction(AppStart.app, adData, PlacementIds.interstitialPlacement);
        }
    }

    /**
     * For Play Store links without a referrer, a URL-encoded referrer with host package, ad type
     * and OS version is appended with "&", so it joins an existing query string. Then $PKGNAME,
     * $HostPKGNAME, $AdType and $ACCOUNT are replaced; $AdType and $ACCOUNT both receive adtype.
     * Any exception leaves the URL as substituted so far, and a null or empty URL is returned
     * unchanged.
     */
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
    public static Intent marketIntent(SelfAdData adData) {
        Intent intent = null;

        if (adData.market != null) {
            // find market app
            AdSource source = null;

            if (adData.market.main != null) {
                source = SdkConfig.adSources.get(adData.market.main);
                if (!(source != null && AppInfo.isAppInstalled(source.packageName))) {
                    source = null;
                }
            }

            if (source == null) {
                // find market, change market
                if (adData.market.other != null) {
                    for (String key : adData.market.other) {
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
                        Uri.parse(buildUrl(source.appUrl, adData, adData.adtype)));
                intent.setPackage(source.packageName);
            }
        }
        return intent;
    }

    /**
     * With the Facebook app installed, a page link takes priority over a profile link; otherwise
     * webUrl is used when the app is missing and appUrl when it is present. The id passed as
     * buildUrl's adtype fills $AdType and $ACCOUNT. A non-Facebook feature with only a pageid gets
     * no intent.
     */
    public static Intent socialIntent(SelfAdData adData) {
        Intent intent = null;
        String feature = adData.feature;
        String socialid = adData.socialid;
        String pageid = adData.pageid;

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
                                Uri.parse(buildUrl(url, adData, pageid)));
                    } else if (!TextUtils.isEmpty(socialid)) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(buildUrl(url, adData, socialid)));
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        if (!TextUtils.isEmpty(feature)) {
            // The last click time is stored in seconds under a per-feature key even when no intent
            // was built.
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

    /**
     * The task is recorded before launching, so it stays in the list even if the launch fails.
     */
    public static void performAction(Context context,
                                     SelfAdData adData, String adtype) {
        try {
            ActiveTaskReward.addTask(adData, adtype);

            Intent intent = resolveIntent(context, adData);

            if (intent != null)
                context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logError("gotoAction error ", e);
            try {
                // A null adData reaching this fallback throws again, and that is caught and logged
                // by the inner handler.
                if (!TextUtils.isEmpty(adData.weburl)) {	// open weburl
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(adData.weburl, adData, adData.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception ee) {
                AppLog.logError("gotoAction weburl error ", ee);
            }
        }
    }

    /**
     * For install ads, action must be non-null, since a switch on a null string throws. "more" and
     * "offer" open SDK screens and return null without trying weburl, and an unknown action falls
     * through to the weburl fallback.
     */
    public static Intent resolveIntent(Context context,
                                       SelfAdData adData) {
        Intent intent = null;
        if (adData != null) {
            if (PlacementIds.installPlacement.equals(adData.tasktype)) {
                // install
                switch (adData.action) {
                    case "market":
                        intent = AdClickHandler.marketIntent(adData);
                        break;
                    case "browse":
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(adData.weburl, adData, adData.adtype)));
                        break;
                    case "webview":
                        intent = new Intent(context, AdActivity.class);
                        intent.putExtra("view_type", AdActivity.ViewType.BROWSER);
                        intent.putExtra("url", buildUrl(adData.weburl, adData, adData.adtype));
                        break;
                    case "more":
                        SelfAgent.showMore();
                        return intent;
                    case "offer":
                        SelfAgent.showOffer(0, null);
                        return intent;
                }
            } else if (PlacementIds.followPlacement.equals(adData.tasktype)) {
                // follow
                intent = AdClickHandler.socialIntent(adData);
            }

            if (intent == null && !TextUtils.isEmpty(adData.weburl)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUrl(adData.weburl, adData, adData.adtype)));
            }

            if (intent != null) {
                // NEW_TASK is needed because the context may be the application context, as in
                // showAd, and starting an activity from a non-activity context needs it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }
}

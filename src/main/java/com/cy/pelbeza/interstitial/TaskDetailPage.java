/*
 * Shows a single offer's task detail in its own activity, using taskdetail.htm from the template
 * directory and DetailModule registered under the "OfferBridge" name. The offer is chosen lazily:
 * the first buildPageData call picks one for the static taskType and keeps it in adData. Later
 * builds, trackClick and onClose reuse that offer. Display and dismissal are broadcast with the
 * caller's unique id. The show event is logged and reported when the data is built, and the close
 * and click events carry the same offer.
 */
package com.cy.pelbeza.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cy.R;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.module.DetailModule;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.util.FileNameUtil;
import com.cy.util.ImageLoader;
import com.cy.util.bridge.BridgeManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailPage extends AdPageBase {
    /**
     * Static; set from the "ad_task_type" extra with 0 as default, and kept from before when there
     * is no intent.
     */
    public static int taskType = 0;
    /**
     * Null until buildPageData finds an offer. Once set it is never replaced, so every build shows
     * the same offer.
     */
    public SelfAdData adData;
    private Activity activity;
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        this.activity = activity;
        if (!(activity == null || activity.getIntent() == null)) {
            Intent intent = activity.getIntent();
            this.uniqueId = intent.getStringExtra("unique_id");
            taskType = intent.getIntExtra("ad_task_type", 0);
        }
        try {
            this.webView.loadUrl(pageUrl("taskdetail.htm"));
            BridgeManager.getInstance().clear();
            // Registered under the same bridge name as the offer wall but with DetailModule;
            // clearing first removes the wall's module.
            BridgeManager.getInstance().bridge("OfferBridge").addModule(DetailModule.class);

            if (activity != null) {
                // Sent through the activity rather than AppStart.app, and skipped when there is no
                // activity.
                String packageName = activity.getPackageName();
                activity.sendBroadcast(new Intent(packageName + ".offer.displayed:" + this.uniqueId));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Nothing is re-registered or reloaded on resume, unlike the two wall pages.
     */
    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    public void finishPage() {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
    @Override
    public void onClose() {
        try {
            String packageName = AppStart.app.getPackageName();
            Intent intent = new Intent(packageName + ".offer.dismissed:" + this.uniqueId);
            AppStart.app.sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            // While adData is still null, reading pkgname throws; the catch logs it, and neither
            // the flow line nor the close report is sent.
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "close==>" + adData.pkgname);
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.offerPlacement, null, AdReporter.EVENT_CLOSE, adData);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    @Override
    public boolean onBackPressed() {
        return true;
    }
    @Override
    public void onSaveState(Bundle bundle) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    private String pageUrl(String page) {
        return "file:///" + AdConfig2.templateDir + File.separator + page;
    }
    public JSONObject buildPageData() {
        SelfAdData selfAdData;
        JSONObject jSONObject = new JSONObject();
        // If pickOfferByType returns null, adData stays null and an empty JSON object is returned,
        // so a later call tries the pick again.
        if (this.adData == null) {
            selfAdData = SelfAdManager.pickOfferByType(taskType);
            if (selfAdData != null) {
                this.adData = selfAdData;
            }
        }
        if (this.adData != null) {
            try {
                this.adData.res = this.adData.icon;
                String offerTipEarn = this.activity.getString(R.string.cy_offer_tip_earn);
                String offerNext = this.activity.getString(R.string.cy_offer_next);
                // This is 1 here and 0 in the wall's in-page detail view.
                jSONObject.putOpt("showTaskTitle", 1);
                if (AdConfig2.offerShowsCoins) {
                    // coins times coinCurrency is cast to int, so a product of 37.5 shows as 37.
                    jSONObject.putOpt("offerTipEarn", offerTipEarn + " " + (int) (this.adData.coins * AdConfig2.coinCurrency));
                    jSONObject.putOpt("offerCoins", AdConfig2.coinUnit);
                } else {
                    jSONObject.putOpt("offerTipEarn", offerNext);
                    jSONObject.putOpt("offerCoins", "");
                }
                if (ImageLoader.getInstance().isCached(this.adData.iconurl)) {
                    String iconUrl = this.adData.iconurl;
                    jSONObject.putOpt("icon", "file://" + SdkConfig.cacheDir + FileNameUtil.toFileName(iconUrl.substring(iconUrl.lastIndexOf("/") == -1 ? 0 : iconUrl.lastIndexOf("/") + 1)));
                } else if (TextUtils.isEmpty(this.adData.iconurl)) {
                    jSONObject.putOpt("icon", "file:///android_res/drawable/cy_placeholder.png");
                } else {
                    jSONObject.putOpt("icon", this.adData.iconurl);
                }
                // Each offer_ field wins when it is non-empty; otherwise the general field is
                // used.
                if (TextUtils.isEmpty(this.adData.offer_ldesc)) {
                    jSONObject.putOpt("ldesc", this.adData.ldesc);
                } else {
                    jSONObject.putOpt("ldesc", this.adData.offer_ldesc);
                }
                if (TextUtils.isEmpty(this.adData.offer_sdesc)) {
                    jSONObject.putOpt("sdesc", this.adData.sdesc);
                } else {
                    jSONObject.putOpt("sdesc", this.adData.offer_sdesc);
                }
                if (TextUtils.isEmpty(this.adData.offer_title)) {
                    jSONObject.putOpt("title", this.adData.title);
                } else {
                    jSONObject.putOpt("title", this.adData.offer_title);
                }
                try {
                    // The show event is logged and reported on every build, not in onCreate.
                    AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "show==>" + this.adData.pkgname);
                    if (AdConfig2.hasSelfData) {
                        AdReporter.report(PlacementIds.offerPlacement, null, AdReporter.EVENT_SHOW, this.adData);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } catch (JSONException e2) {
                AppLog.logException(e2);
            }
        }
        return jSONObject;
    }
    /**
     * Does nothing until buildPageData has chosen an offer.
     */
    public void trackClick() {
        if (this.adData != null) {
            this.adData.res = this.adData.icon;
            // The start time, in epoch milliseconds, is stamped before handleClick, so the offer
            // already carries it when the click is handled.
            this.adData.taskStartTime = System.currentTimeMillis();
            AdClickHandler.handleClick(this.activity, this.adData, PlacementIds.offerPlacement);
            try {
                // Unlike the wall pages, a click here is reported but not written to the flow log.
                if (AdConfig2.hasSelfData) {
                    AdReporter.report(getBridgeName(), null, AdReporter.EVENT_CLICK, this.adData);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }
    @Override
    public String getBridgeName() {
        return PlacementIds.offerPlacement;
    }
}

/*
 * Runs the offer wall web page and its in-page task detail view, both loaded from the template
 * directory and served by the OfferBridge module. The static fields are shared state. onCreate
 * sets taskType from the intent, and buildPageData fills offers for that tab. onOfferClick and
 * openTaskDetail pick currentOffer from that list by index, and buildTaskDetailData sets
 * detailShown, which onBackPressed reads to return to the wall instead of closing. Display and
 * dismissal are broadcast with the caller's unique id, and show, click and close events are logged
 * and, when self data exists, reported.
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
import com.cy.pelbeza.module.OfferModule;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.util.AdJsonUtil;
import com.cy.util.DeviceUtil;
import com.cy.util.FileNameUtil;
import com.cy.util.ImageLoader;
import com.cy.util.InfoUtils;
import com.cy.util.bridge.BridgeManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferWallPage extends AdPageBase {
    /**
     * Static and refilled on every buildPageData, so indexes from the page are only valid against
     * the latest build.
     */
    public static List<SelfAdData> offers = null;
    /**
     * The offer that the detail view and clickCurrentOffer act on. It survives a return to the
     * wall, so clickCurrentOffer still targets the last chosen offer.
     */
    public static SelfAdData currentOffer = null;
    /**
     * True only while the detail view has built its data. It is cleared on create, on back and in
     * reloadOfferWall.
     */
    public static boolean detailShown = false;
    /**
     * Static, so it keeps its previous value when onCreate finds no intent.
     */
    public static int taskType = 0;
    private Activity activity;
    private String uniqueId;

    private static String pageUrl(String page) {
        return "file:///" + AdConfig2.templateDir + File.separator + page;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        this.activity = activity;
        if (!(activity == null || activity.getIntent() == null)) {
            Intent intent = activity.getIntent();
            this.uniqueId = intent.getStringExtra("unique_id");
            // A missing "ad_task_type" extra selects tab 0.
            taskType = intent.getIntExtra("ad_task_type", 0);
        }
        try {
            // A new page always opens on the wall, so detail state left by an earlier instance is
            // cleared here.
            detailShown = false;
            this.webView.loadUrl(pageUrl("offerwall.htm"));
            // Clearing first leaves OfferModule as the only registered module; onResume repeats
            // this before reloading.
            BridgeManager.getInstance().clear();
            BridgeManager.getInstance().bridge("OfferBridge").addModule(OfferModule.class);
            String packageName = AppStart.app.getPackageName();
            // Action is the package name plus ".offer.displayed:" plus the id, the counterpart of
            // the ".offer.dismissed:" action sent in onClose.
            Intent intent = new Intent(packageName + ".offer.displayed:" + this.uniqueId);
            AppStart.app.sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "show");
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.offerPlacement, null, AdReporter.EVENT_SHOW, null);
            }
        } catch (Exception e2) {
            AppLog.logException(e2);
        }
    }

    @Override
    public void onResume() {
        BridgeManager.getInstance().clear();
        BridgeManager.getInstance().bridge("OfferBridge").addModule(OfferModule.class);
        this.webView.reload();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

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
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "close");
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.offerPlacement, null, AdReporter.EVENT_CLOSE, null);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // From the task detail view, back returns to the wall instead of closing
        if (detailShown) {
            detailShown = false;
            // detailShown is cleared before reloading, so a second back press returns true.
            this.webView.loadUrl(pageUrl("offerwall.htm"));
            return false;
        }
        return true;
    }

    @Override
    public void onSaveState(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public JSONObject buildPageData() {
        // The tab comes from the static taskType set in onCreate.
        offers = SelfAdManager.getAdsByTab(taskType);
        String offerTip = this.activity.getString(R.string.cy_offer_tip);
        String offerTipFree = this.activity.getString(R.string.cy_offer_tip_free);
        String offerTipEarn = this.activity.getString(R.string.cy_offer_tip_earn);
        String offerTipComplete = this.activity.getString(R.string.cy_offer_complete_action);
        String offerTipTitle = this.activity.getString(R.string.cy_offer_tip_title);
        String offerStart = this.activity.getString(R.string.cy_offer_start);
        // Template ids come from the model config class, named in full because AdConfig2 here
        // means the com.cy.pelbeza class.
        int installTemplateId = com.pelbeza.model.AdConfig2.getInstance().getOfferTemplateId("install");
        int followTemplateId = com.pelbeza.model.AdConfig2.getInstance().getOfferTemplateId("follow");
        JSONObject jSONObject = new JSONObject();
        try {
            // The tip title is sent only when coin amounts are hidden; offerCoins and the other
            // tips are always sent.
            if (!AdConfig2.offerShowsCoins) {
                jSONObject.putOpt("offerTipTitle", offerTipTitle);
            }
            jSONObject.putOpt("offerCoins", AdConfig2.coinUnit);
            jSONObject.putOpt("offerTip", offerTip);
            jSONObject.putOpt("offerTipFree", offerTipFree);
            jSONObject.putOpt("offerTipEarn", offerTipEarn);
            jSONObject.putOpt("offerTipComplete", offerTipComplete);
            // Device, locale, app key and channel values go to the page along with the offer list.
            jSONObject.putOpt("model", DeviceUtil.getModel());
            jSONObject.putOpt("osv", "Android " + DeviceUtil.getOsVersion());
            jSONObject.putOpt("lang", SdkConfig.languageCode);
            jSONObject.putOpt("reg", InfoUtils.getRegion());
            jSONObject.putOpt("dpi", DeviceUtil.getScreenSize(AppStart.app));
            jSONObject.putOpt("host", SdkConfig.appKey);
            jSONObject.putOpt("utype", SdkConfig.channel);
            jSONObject.putOpt("template_install", installTemplateId);
            jSONObject.putOpt("template_follow", followTemplateId);
            JSONArray jSONArray = new JSONArray();
            for (SelfAdData selfAdData : offers) {
                JSONObject jSONObject2 = new JSONObject(AdJsonUtil.toJson(selfAdData));
                try {
                    if (ImageLoader.getInstance().isCached(selfAdData.iconurl)) {
                        String iconUrl = selfAdData.iconurl;
                        jSONObject2.putOpt("icon", "file:///" + SdkConfig.cacheDir + FileNameUtil.toFileName(iconUrl.substring(iconUrl.lastIndexOf("/") == -1 ? 0 : iconUrl.lastIndexOf("/") + 1)));
                    } else if (TextUtils.isEmpty(selfAdData.iconurl)) {
                        jSONObject2.putOpt("icon", "file:///android_res/drawable/cy_placeholder.png");
                    } else {
                        jSONObject2.putOpt("icon", selfAdData.iconurl);
                    }
                    // When coins are shown, each item carries its coin count plus coinCurrency as
                    // "exchange"; otherwise "coins" holds the start label text instead of a
                    // number.
                    if (AdConfig2.offerShowsCoins) {
                        jSONObject2.putOpt("coins", selfAdData.coins);
                        jSONObject2.putOpt("exchange", AdConfig2.coinCurrency);
                    } else {
                        jSONObject2.putOpt("coins", offerStart);
                    }
                } catch (JSONException e) {
                    // A failure on one item is logged, and the item is still listed.
                    AppLog.logException(e);
                }
                jSONArray.put(jSONObject2);
            }
            jSONObject.putOpt("list", jSONArray);
        } catch (JSONException e2) {
            AppLog.logException(e2);
        }
        return jSONObject;
    }

    public void onOfferClick(int index) {
        // Out-of-range indexes are ignored. The selected offer becomes currentOffer before the
        // click is handled.
        if (offers != null && offers.size() > index) {
            currentOffer = offers.get(index);
            currentOffer.res = currentOffer.icon;
            clickCurrentOffer();
        }
    }

    /**
     * Acts on whichever offer onOfferClick or openTaskDetail chose last, and does nothing when
     * none was chosen. Exceptions from handleClick and from reporting are caught and logged.
     */
    public void clickCurrentOffer() {
        if (currentOffer != null) {
            currentOffer.res = currentOffer.icon;
            try {
                AdClickHandler.handleClick(this.activity, currentOffer, PlacementIds.offerPlacement);
                AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "click==>" + currentOffer.pkgname);
                if (AdConfig2.hasSelfData) {
                    AdReporter.report(getBridgeName(), null, AdReporter.EVENT_CLICK, currentOffer);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Only switches the web view. detailShown is set later, when the detail page calls
     * buildTaskDetailData, so until then onBackPressed returns true.
     */
    public void openTaskDetail(int index) {
        if (offers != null && offers.size() > index) {
            currentOffer = offers.get(index);
            this.webView.loadUrl(pageUrl("taskdetail.htm"));
        }
    }

    /**
     * Clears detailShown along with the reload so back behaves as it does on the wall.
     */
    public void reloadOfferWall() {
        detailShown = false;
        this.webView.loadUrl(pageUrl("offerwall.htm"));
    }

    public JSONObject buildTaskDetailData() {
        JSONObject jSONObject = new JSONObject();
        if (currentOffer != null) {
            try {
                // Marks the detail view as open for onBackPressed.
                detailShown = true;
                currentOffer.res = currentOffer.icon;
                String offerTipEarn = this.activity.getString(R.string.cy_offer_tip_earn);
                String offerNext = this.activity.getString(R.string.cy_offer_next);
                // This is 0 here and 1 in the standalone TaskDetailPage.
                jSONObject.putOpt("showTaskTitle", 0);
                if (AdConfig2.offerShowsCoins) {
                    // The payout is coins times coinCurrency cast to int, so a product of 37.5
                    // shows as 37. Without coins, the next-step label is shown and offerCoins is
                    // empty.
                    jSONObject.putOpt("offerTipEarn", offerTipEarn + " " + (int) (currentOffer.coins * AdConfig2.coinCurrency));
                    jSONObject.putOpt("offerCoins", AdConfig2.coinUnit);
                } else {
                    jSONObject.putOpt("offerTipEarn", offerNext);
                    jSONObject.putOpt("offerCoins", "");
                }
                if (ImageLoader.getInstance().isCached(currentOffer.iconurl)) {
                    String iconUrl = currentOffer.iconurl;
                    jSONObject.putOpt("icon", "file://" + SdkConfig.cacheDir + FileNameUtil.toFileName(iconUrl.substring(iconUrl.lastIndexOf("/") == -1 ? 0 : iconUrl.lastIndexOf("/") + 1)));
                } else if (TextUtils.isEmpty(currentOffer.iconurl)) {
                    jSONObject.putOpt("icon", "file:///android_res/drawable/cy_placeholder.png");
                } else {
                    jSONObject.putOpt("icon", currentOffer.iconurl);
                }
                // Each offer_ text field wins when it is non-empty; otherwise the general ldesc,
                // sdesc or title is sent.
                if (TextUtils.isEmpty(currentOffer.offer_ldesc)) {
                    jSONObject.putOpt("ldesc", currentOffer.ldesc);
                } else {
                    jSONObject.putOpt("ldesc", currentOffer.offer_ldesc);
                }
                if (TextUtils.isEmpty(currentOffer.offer_sdesc)) {
                    jSONObject.putOpt("sdesc", currentOffer.sdesc);
                } else {
                    jSONObject.putOpt("sdesc", currentOffer.offer_sdesc);
                }
                if (TextUtils.isEmpty(currentOffer.offer_title)) {
                    jSONObject.putOpt("title", currentOffer.title);
                } else {
                    jSONObject.putOpt("title", currentOffer.offer_title);
                }
                try {
                    AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.offerPlacement, null, "show==>" + currentOffer.pkgname);
                    if (AdConfig2.hasSelfData) {
                        // Unlike the wall's show report, this one carries the offer itself.
                        AdReporter.report(PlacementIds.offerPlacement, null, AdReporter.EVENT_SHOW, currentOffer);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } catch (JSONException e2) {
                // A JSON failure returns the object with the keys set so far.
                AppLog.logException(e2);
            }
        }
        return jSONObject;
    }

    @Override
    public String getBridgeName() {
        return PlacementIds.offerPlacement;
    }
}

/*
 * Runs the web page listing self-promoted apps (morewall.htm from the template directory) and
 * feeds it data through the MoreBridge module. onCreate loads the page and broadcasts a displayed
 * action, and onClose broadcasts a dismissed action; both actions end with the caller's unique id.
 * Show, close and click are logged and, when self data exists, reported. buildPageData fills the
 * static moreAds list that onItemClick later indexes, so a click index refers to the list from the
 * latest build.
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
import com.pelbeza.model.WeightedList;
import com.cy.pelbeza.module.MoreModule;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.util.AdJsonUtil;
import com.cy.util.FileNameUtil;
import com.cy.util.ImageLoader;
import com.cy.util.bridge.BridgeManager;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MorePage extends AdPageBase {
    /**
     * Static, so shared by every MorePage. It is null until buildPageData runs, and onItemClick
     * ignores clicks while it is null.
     */
    public static List<SelfAdData> moreAds = null;
    private Activity activity;
    /**
     * Read from the "unique_id" extra. It stays null when there is no activity or intent, and the
     * broadcast actions then end in "null".
     */
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        this.activity = activity;
        if (!(activity == null || activity.getIntent() == null)) {
            this.uniqueId = activity.getIntent().getStringExtra("unique_id");
        }
        try {
            this.webView.loadUrl(pageUrl("morewall.htm"));
            String packageName = AppStart.app.getPackageName();
            // Action is the package name plus ".more.displayed:" plus the id; for package p and id
            // 42 it is "p.more.displayed:42".
            Intent intent = new Intent(packageName + ".more.displayed:"+this.uniqueId);
            AppStart.app.sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.morePlacement, null, "show");
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.morePlacement, null, AdReporter.EVENT_SHOW, null);
            }
        } catch (Exception e2) {
            AppLog.logException(e2);
        }
    }
    @Override
    public void onResume() {
        // The shared bridge registry is emptied first so only MoreBridge with MoreModule stays
        // registered, then the page reloads under it.
        BridgeManager.getInstance().clear();
        BridgeManager.getInstance().bridge("MoreBridge").addModule(MoreModule.class);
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
            Intent intent = new Intent(packageName + ".more.dismissed:" + this.uniqueId);
            AppStart.app.sendBroadcast(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        try {
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.morePlacement, null, "close");
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.morePlacement, null, AdReporter.EVENT_CLOSE, null);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    @Override
    public boolean onBackPressed() {
        // Back is never intercepted on this page.
        return true;
    }

    private String pageUrl(String page) {
        return "file:///" + AdConfig2.templateDir + File.separator + page;
    }
    @Override
    public void onSaveState(Bundle bundle) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public JSONObject buildPageData() {
        moreAds = SelfAdManager.getSelfAds(PlacementIds.morePlacement);
        String moreTitle = this.activity.getString(R.string.cy_more_classic_apps);
        // Picks one of two button labels at random on every build, with even odds.
        String installTitle = new Random().nextInt(2) == 0 ? this.activity.getString(R.string.cy_play_now) : this.activity.getString(R.string.cy_start_now);
        String moreTipFree = this.activity.getString(R.string.cy_offer_tip_free);
        JSONObject jSONObject = new JSONObject();
        // Fully qualified because the simple name AdConfig2 in this file refers to the
        // com.cy.pelbeza class.
        WeightedList showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle("more");
        // A configured label overrides the default title
        if (showStyle != null && !TextUtils.isEmpty(showStyle.label)) {
            moreTitle = showStyle.label;
        }
        try {
            jSONObject.putOpt("moreTitle", moreTitle);
            jSONObject.putOpt("installTitle", installTitle);
            jSONObject.putOpt("moreTipFree", moreTipFree);
            JSONArray jSONArray = new JSONArray();
            for (SelfAdData selfAdData : moreAds) {
                // Each ad starts as its AdJsonUtil serialization, then its icon key is replaced.
                JSONObject jSONObject2 = new JSONObject(AdJsonUtil.toJson(selfAdData));
                try {
                    if (ImageLoader.getInstance().isCached(selfAdData.iconurl)) {
                        String iconUrl = selfAdData.iconurl;
                        jSONObject2.putOpt("icon", "file://" + SdkConfig.cacheDir + FileNameUtil.toFileName(iconUrl.substring(iconUrl.lastIndexOf("/") == -1 ? 0 : iconUrl.lastIndexOf("/") + 1)));
                    } else if (TextUtils.isEmpty(selfAdData.iconurl)) {
                        jSONObject2.putOpt("icon", "file:///android_res/drawable/cy_placeholder.png");
                    } else {
                        jSONObject2.putOpt("icon", selfAdData.iconurl);
                    }
                } catch (JSONException e) {
                    // An icon failure is logged, but the item is still added to the list.
                    AppLog.logException(e);
                }
                jSONArray.put(jSONObject2);
            }
            jSONObject.putOpt("list", jSONArray);
        } catch (JSONException e2) {
            // On a failure here the object is returned with whatever keys were already set.
            AppLog.logException(e2);
        }
        return jSONObject;
    }
    public void onItemClick(int index) {
        // Indexes past the end of the list are ignored.
        if (moreAds != null && moreAds.size() > index) {
            SelfAdData selfAdData = moreAds.get(index);
            selfAdData.res = selfAdData.icon;
            AdClickHandler.handleClick(this.activity, selfAdData, PlacementIds.morePlacement);
            try {
                AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.morePlacement, null, "click==>" + selfAdData.pkgname);
                if (AdConfig2.hasSelfData) {
                    // getBridgeName returns morePlacement, so clicks are reported under the same
                    // placement as show and close.
                    AdReporter.report(getBridgeName(), null, AdReporter.EVENT_CLICK, selfAdData);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }
    @Override
    public String getBridgeName() {
        return PlacementIds.morePlacement;
    }
}

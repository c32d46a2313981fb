/*
 * Serves a self-promotion icon ad. load checks the network flag and whether an icon ad should
 * show. buildIcon then picks an ad for the icon placement, loads its icon URL into a full-size
 * ImageView and posts a task through mainHandler. That task detaches the view from any old parent,
 * hands it to the listener and reports a show. Taps on the view go to performClick, which either
 * opens AdActivity as an interstitial carrying the ad data or passes the ad to AdClickHandler,
 * then notifies the listener and reports the click. The static handleClick does the same dispatch
 * for an ad it picks itself, with no instance or listener.
 */
package com.cy.pelbeza.ads;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.PlacementIds;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;

public class IconAd implements Ad2 {

    private Context context;

    private SelfAdData adData;
    private AdListener2 listener;

    private ImageView iconView;


    /**
     * Works without an instance: it picks its own ad instead of using any built icon's adData,
     * does nothing when no ad is returned, and logs exceptions instead of throwing them.
     */
    public static void handleClick() {
        try {
            final SelfAdData adData = SelfAdManager.pickAdForPlacement(PlacementIds.iconPlacement);
            if (adData != null) {
                AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.iconPlacement, null, "clicked");
                // When icon interstitials are enabled, the whole ad data travels to AdActivity in
                // the intent. Otherwise res is set to the icon and the click handler acts on
                // GdprManager.currentActivity.
                if (AdMatcher.isIconInterstitialEnabled()) {
                    final SelfAdData tmpData = adData;
                    if (tmpData != null) {
                        Intent intent = new Intent(AppStart.app, AdActivity.class);
                        intent.putExtra("view_type", AdActivity.ViewType.INTERSTITAL);
                        intent.putExtra("icon_show", true);
                        // The application context starts this activity, and a non-Activity context
                        // needs NEW_TASK for that.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("icon_data", tmpData);
                        AppStart.app.startActivity(intent);
                    }
                } else {
                    if (adData != null) {
                        adData.res = adData.icon;
                        AdClickHandler.handleClick(GdprManager.currentActivity, adData, PlacementIds.iconPlacement);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError("IconManager adClick e", e);
        }
    }

    /**
     * Only asks whether an icon self ad should show and reserves nothing, so buildIcon still
     * checks its own pick for null.
     */
    public static boolean hasIcon() {
        return SelfAdManager.shouldShowSelfAd(PlacementIds.iconPlacement, null);
    }


    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * The network check comes before the availability check. Each failure reports to the listener
     * and returns before buildIcon, so iconView and adData keep their earlier values; only the
     * context is replaced.
     */
    public void load(Context context) {
        this.context = context;
        if (!SdkConfig.networkAvailable) {
            if (listener != null) listener.onAdFailed(this, AdError.NETWORK_ERROR);
            return;
        }

        if (!hasIcon()) {
            if (listener != null) listener.onAdFailed(this, AdError.NO_FILL);
            return;
        }

        buildIcon();
    }

    private void buildIcon() {
        try {
            // The view is created before the pick, so a fresh ImageView replaces the old one even
            // when no ad comes back.
            iconView = new ImageView(context);
            adData = SelfAdManager.pickAdForPlacement(PlacementIds.iconPlacement);
            if (adData == null) {
                if (listener != null) {
                    listener.onAdFailed(this, AdError.NO_FILL);
                }
            } else {
                if (iconView != null && adData != null) {
                    if (adData != null) {
                        adData.res = adData.icon;
                    }
                    AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.iconPlacement, null, "show " + adData.pkgname);
                    ImageLoader.getInstance().displayImage(adData.iconurl, iconView);
                }
                // Match-parent params make the icon fill whatever container the host adds it to.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                iconView.setLayoutParams(lp);

                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick();
                    }
                });
                if (listener != null) {
                    // Delivery happens through mainHandler. With no listener nothing is posted, so
                    // no show is reported either.
                    GdprManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Android refuses to add a view that already has a parent, so removing
                            // it first lets the host attach it again.
                            ViewGroup parent = (ViewGroup) iconView.getParent();
                            if (parent != null) {
                                parent.removeView(iconView);
                            }

                            if (adData != null) {
                                try {
                                    AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.iconPlacement, null, "show==>" + adData.pkgname);

                                    listener.onAdViewReady(IconAd.this, iconView);

                                    // 离线的时候不上报了
                                    if (AdConfig2.hasSelfData) {
                                        AdReporter.report(PlacementIds.iconPlacement, null, AdReporter.SHOW, adData);
                                    }
                                } catch (Exception e) {
                                    AppLog.logException(e);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLog.logError("cache Icon error", e);
        }
    }

    /**
     * Acts on the ad chosen by buildIcon. Before a successful build adData is null and the tap is
     * ignored. In both branches the listener hears onAdClicked after the dispatch, and the click
     * is reported only when hasSelfData is true. An exception in the dispatch skips the listener,
     * the report and the log line.
     */
    public void performClick() {
        try {
            if (adData != null) {
                adData.res = adData.icon;
                if (AdMatcher.isIconInterstitialEnabled()) {
                    SelfAdData sdata = adData;
                    if (sdata != null) {
                        Intent intent = new Intent(AppStart.app, AdActivity.class);
                        intent.putExtra("view_type", AdActivity.ViewType.INTERSTITAL);
                        intent.putExtra("icon_show", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("icon_data", sdata);
                        AppStart.app.startActivity(intent);
                    }
                } else {
                    AdClickHandler.handleClick(GdprManager.currentActivity, adData, PlacementIds.iconPlacement);
                }
                if (listener != null) {
                    listener.onAdClicked(this);
                }

                // 离线的时候不上报了
                if (AdConfig2.hasSelfData) {
                    AdReporter.report(PlacementIds.iconPlacement, null, AdReporter.CLICK, adData);
                }
                AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.iconPlacement, null, "click==>" + adData.pkgname);
            }
        } catch (Exception e) {
            AppLog.logError("IconManager adClick e", e);
        }
    }
}

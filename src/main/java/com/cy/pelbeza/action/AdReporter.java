/*
 * Sends ad show, click, install and close events to the shared data tracker, taking package name,
 * publisher id and resource from the ad when one is given.
 */
package com.cy.pelbeza.action;

import android.text.TextUtils;

import com.pelbeza.model.SelfAdData;
import com.cy.data.DataAgent;
import com.cy.plugin.SdkConfig;

public class AdReporter {
    public static String SHOW_EVENT = "show";
    public static String CLICK_EVENT = "click";
    public static String INSTALL_EVENT = "install";
    public static String CLOSE_EVENT = "close";
    /**
     * Aliases of the event names; all refer to the same four strings.
     */
    public static String SHOW = SHOW_EVENT, EVENT_SHOW = SHOW_EVENT;
    public static String CLICK = CLICK_EVENT, EVENT_CLICK = CLICK_EVENT;
    public static String EVENT_CLOSE = CLOSE_EVENT;

    /**
     * Only reorders arguments to match trackEvent.
     */
    public static void report(String adtype, String placement, String event, SelfAdData adData) {
        trackEvent(event, adtype, placement, adData);
    }

    /**
     * show, click, install, close
     */
    public static void trackEvent(String event, String adtype, String placement, SelfAdData adData) {
        // With no ad, all three fields are empty strings; an empty publisher id falls back to
        // SdkConfig.channel, and every event carries the same fixed source label.
        String pkgname = "", pubid = "", res = "";
        if (adData != null) {
            pkgname = adData.pkgname;
            pubid = adData.ad_pubid;
            res = adData.res;
        }

        DataAgent.trackSelfEvent(event, res, placement, adtype, pkgname,
                TextUtils.isEmpty(pubid) ? SdkConfig.channel : pubid,
                "fineadboost");
    }
}

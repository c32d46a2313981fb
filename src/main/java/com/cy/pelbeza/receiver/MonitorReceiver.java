/*
 * Handles the tap on an ad notification: rebuilds the ad from the "selfAdData" extra, logs it,
 * opens it through AdClickHandler under the push placement, and reports the click only when
 * AdConfig2.hasSelfData is set.
 */
package com.cy.pelbeza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.cy.util.AppLog;
import com.cy.util.SelfAdSerializer;
import com.pelbeza.model.SelfAdData;

/**
 * The tap on an ad notification (OptPushManager): the ad it carries is opened and the click
 * reported.
 */
public class MonitorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in these steps, for instance adData.pkgname on a null result, is only
        // logged, and the steps after it are skipped.
        try {
            SelfAdData adData = SelfAdSerializer.deserialize(intent.getStringExtra("selfAdData"));
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.pushPlacement, null, "click==>" + adData.pkgname);
            AdClickHandler.handleClick(context, adData, PlacementIds.pushPlacement);
            if (AdConfig2.hasSelfData) {
                AdReporter.report(PlacementIds.pushPlacement, null, AdReporter.CLICK_EVENT, adData);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}

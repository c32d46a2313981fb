/*
 * Loads an offer ad and opens it in AdActivity. load first checks the SdkConfig network flag and
 * then whether tab 0 has offers. On success it registers an OfferAdReceiver and calls onAdLoaded;
 * otherwise it reports NETWORK_ERROR or NO_FILL. showOffer and showOfferDetail need the context
 * that load stores, and they pass this instance's random id, a view type and a task type as
 * extras. release unregisters the receiver and drops it, so the next load builds a new one.
 */
package com.cy.pelbeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.AdError;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.receiver.OfferAdReceiver;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OfferAdLoader implements Ad2 {
    private Context context;
    private AdListener2 listener;
    /**
     * Random UUID fixed at construction. The same value goes to the receiver and into each show
     * intent as "unique_id", and the pages append it to the actions they broadcast, so one
     * loader's events can be told apart from another's.
     */
    private String uniqueId;
    private OfferAdReceiver receiver;

    public OfferAdLoader() {
        this.uniqueId = UUID.randomUUID().toString();
        this.receiver = null;
    }

    /**
     * True only when the file at AdConfig2.templateDir exists and the tab has at least one offer.
     * Any exception is logged and reported as false.
     */
    public static boolean hasOffer(int taskType) {
        boolean found = false;
        try {
            if (new File(AdConfig2.templateDir).exists()) {
                List<SelfAdData> list = SelfAdManager.getAdsByTab(taskType);
                if (list != null && list.size() > 0) {
                    found = true;
                }
            }
        } catch (Exception e) {
            AppLog.logError("hasOffer error", e);
        }
        return found;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
    public void load(Context context) {
        this.context = context;
        // The network flag is checked before any file or offer lookup, so offline always yields
        // NETWORK_ERROR even when offers exist.
        if (!SdkConfig.networkConnected) {
            if (this.listener != null) {
                this.listener.onAdFailed(this, AdError.NETWORK_ERROR);
            }
        } else if (hasOffer(0)) {
            // The receiver is built once and reused across loads, while register runs on every
            // successful load.
            if (this.receiver == null) {
                this.receiver = new OfferAdReceiver(context, this.uniqueId, this, this.listener);
            }
            this.receiver.register();
            // Every listener call is skipped when no listener is set, so load also runs without
            // one.
            if (this.listener != null) {
                this.listener.onAdLoaded(this);
            }
        } else if (this.listener != null) {
            this.listener.onAdFailed(this, AdError.NO_FILL);
        }
    }
    public void showOffer(int taskType) {
        Intent intent = new Intent(this.context, AdActivity.class);
        intent.putExtra("unique_id", this.uniqueId);
        intent.putExtra("view_type", AdActivity.ViewType.OFFER);
        intent.putExtra("ad_task_type", taskType);
        // FLAG_ACTIVITY_NEW_TASK when started from a non-activity context
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.context.startActivity(intent);
    }
    public void showOfferDetail(int taskType) {
        Intent intent = new Intent(this.context, AdActivity.class);
        intent.putExtra("unique_id", this.uniqueId);
        intent.putExtra("view_type", AdActivity.ViewType.OFFER_DETAIL);
        intent.putExtra("ad_task_type", taskType);
        // FLAG_ACTIVITY_NEW_TASK when started from a non-activity context
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.context.startActivity(intent);
    }
    /**
     * Does nothing when no receiver exists, as before the first successful load or after an
     * earlier release.
     */
    public void release() {
        if (this.receiver != null) {
            this.receiver.unregister();
            this.receiver = null;
        }
    }
}

/*
 * Prepares and opens an exit-time interstitial. load keeps the context, creates one ExitReceiver
 * per instance with the instance's random id, this ad and the current listener, registers it and
 * reports loaded. showExitAd then starts AdActivity in interstitial view with the same id, page
 * "exit" and the show flag from SelfAdManager. load must run first, because the context is set
 * there.
 */
package com.cy.pelbeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.PlacementIds;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.receiver.ExitReceiver;

import java.util.UUID;

/**
 * cache the ad for Exit Dialog
 */
public class ExitAd implements Ad2 {
    private AdEventListener listener;

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    protected Context context;
    protected String uniqueId = UUID.randomUUID().toString();

    protected ExitReceiver exitReceiver;

    public void load(Context ctx) {
        this.context = ctx;
        if (exitReceiver == null) {
            // The listener is handed to the receiver only when the receiver is created, so
            // setListener should come before the first load.
            exitReceiver = new ExitReceiver(ctx, uniqueId, this, listener);
        }
        // 注册receiver
        exitReceiver.register();
        if (listener != null) listener.onAdLoaded(this);
    }

    public void showExitAd() {
        boolean showAd = SelfAdManager.shouldShowSelfAd(PlacementIds.interstitialPlacement, "exit");

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", AdActivity.ViewType.INTERSTITAL);
        intent.putExtra("page", "exit");
        intent.putExtra("show_ad", showAd);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

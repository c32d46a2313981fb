/*
 * Opens a page of "more" ads in AdActivity. load keeps the context, creates one MoreAdReceiver
 * with this instance's random id and the current listener, registers it and reports loaded right
 * away, with no network or availability check. show starts AdActivity in MORE view with the same
 * id, and release unregisters the receiver. hasMoreAd lets callers check for a local template and
 * more-placement data beforehand.
 */
package com.cy.pelbeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.receiver.MoreAdReceiver;
import com.cy.util.AppLog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class MoreAd2 implements Ad2 {

    private AdListener2 listener;
    private String uniqueId = UUID.randomUUID().toString();

    private Context context;

    private MoreAdReceiver receiver = null;

    /**
     * True only when the file named by templateDir exists and the more placement has at least one
     * ad. Any exception counts as false.
     */
    public static boolean hasMoreAd() {
        try {
            //本地有配置件
            if (new File(AdConfig2.templateDir).exists()) {
                List<SelfAdData> data = SelfAdManager.getSelfAds(PlacementIds.morePlacement);
                // 有more数据
                if (data != null && data.size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logError("hasMore error", e);
        }
        return false;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        this.context = context;

        // 加载自广告
        if (receiver == null) {
            // The listener is passed to the receiver only at creation, so setListener should come
            // before the first load.
            receiver = new MoreAdReceiver(context, uniqueId, this, listener);
        }
        receiver.register();

        if (listener != null) listener.onAdLoaded(this);
    }

    /**
     * Only use this method if the onAdLoaded of the listener has been called.
     */
    public void show() {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("unique_id", uniqueId);
        intent.putExtra("view_type", AdActivity.ViewType.MORE);
        // A non-Activity context needs NEW_TASK to start the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Nulling the receiver makes repeated calls do nothing, and lets a later load create and
     * register a new one.
     */
    public void release(){
        if(receiver != null){
            receiver.unregister();
            receiver = null;
        }
    }
}

/*
 * Shows an interstitial per page, either as a self ad in AdActivity or as a task view, chosen by
 * the boost mode from AdConfig2. load keeps the context, fails on no network, and otherwise
 * creates and registers an InterstitialReceiver tied to this instance's random id before reporting
 * loaded. show relies on that context and id. release unregisters and drops the receiver, so a
 * later load builds a new one.
 */
package com.cy.pelbeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cy.pelbeza.AdActivity;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.PlacementIds;
import com.pelbeza.model.AdConfig2;
import com.pelbeza.model.SelfAdManager;
import com.cy.pelbeza.receiver.InterstitialReceiver;
import com.cy.plugin.SdkConfig;
import com.cy.task.TaskAgent;
import com.cy.task.TaskViewListener;

import java.util.UUID;

public class InterstitialAd2 implements Ad2 {

    private AdListener2 listener;

    protected String uniqueId = UUID.randomUUID().toString();

    protected Context context;

    protected InterstitialReceiver receiver;

    private String pageName;

    /**
     * The page argument is not used. The result is true when either self interstitial ads or task
     * interstitial data exist.
     */
    public static boolean hasAd(String page) {
        return SelfAdManager.hasSelfAd(PlacementIds.interstitialPlacement) || TaskAgent.hasInterstitialTaskData();
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * 注册receiver并通知加载完成
     */
    public void load(Context context) {
        this.context = context;
        if (!SdkConfig.networkAvailable) {
            if (listener != null) listener.onAdFailed(this, AdError.NETWORK_ERROR);
            return;
        }

        // 需要重新创建receiver
        if (receiver == null) {
            // The receiver is created only once and receives the listener held at that time, so
            // setListener should come before the first load.
            receiver = new InterstitialReceiver(context, uniqueId, this, listener);
        }

        // 注册receiver
        receiver.register();

        if (listener != null) listener.onAdLoaded(this);
    }

    /**
     * 按boost mode决定显示自广告还是task
     */
    public void show(String page) {
        boolean show = false;
        boolean queryTask = true;
        this.pageName = page;

        // Mode 1 draws a choice: 1 tries the self ad first and falls back to a task; any other
        // value tries a task first and falls back to the self ad. Mode 2 sets show and queryTask
        // to false, so only a task can appear. Mode 3 and every other value, including -1, set
        // show true and queryTask false, so only the self ad can appear.
        int boostMode = AdConfig2.getInstance().getBoostMode(PlacementIds.interstitialPlacement, page);
        if (boostMode == 1) {
            // 随机0-1
            int randomChoice = AdConfig2.getInstance().getBoostChoice(PlacementIds.interstitialPlacement, pageName);
            if (randomChoice == 1) show = true;
        } else if (boostMode == 2) {
            queryTask = false;
        } else if (boostMode == 3) {
            show = true;
            queryTask = false;
        } else {
            show = true;
            queryTask = false;
        }
        //show笼统，判断类型以boostmode为准

        if (show) {
            //显示自广告
            if (SelfAdManager.hasSelfAd(PlacementIds.interstitialPlacement)) {
                // The intent carries the same uniqueId that was given to the receiver in load.
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("view_type", AdActivity.ViewType.INTERSTITAL);
                intent.putExtra("page", page);
                // A non-Activity context needs NEW_TASK to start the activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }

            if (boostMode == -1) return;

            //去没有广告的渠道
            if (queryTask) {
                if (TaskAgent.hasInterstitialTaskData()) {
                    // Task callbacks map onShow and onClose to onAdShown and onAdDismissed. show
                    // itself calls no listener method on the self-ad path.
                    TaskAgent.showTaskInterstitialView(pageName, new TaskViewListener() {
                        @Override
                        public void onShow() {
                            if (listener != null) {
                                listener.onAdShown(InterstitialAd2.this);
                            }
                        }

                        @Override
                        public void onClose() {
                            if (listener != null) {
                                listener.onAdDismissed(InterstitialAd2.this);
                            }
                        }
                    });
                }
            }
        }
        //没有广告显示
        else {
            // In this branch a task takes precedence. The self ad is tried only when queryTask is
            // still true, which happens only in mode 1.
            if (TaskAgent.hasInterstitialTaskData()) {
                TaskAgent.showTaskInterstitialView(pageName, new TaskViewListener() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onAdShown(InterstitialAd2.this);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onAdDismissed(InterstitialAd2.this);
                        }
                    }
                });
            }
            //显示自广告
            else if (queryTask && SelfAdManager.hasSelfAd(PlacementIds.interstitialPlacement)) {
                Intent intent = new Intent(context, AdActivity.class);
                intent.putExtra("unique_id", uniqueId);
                intent.putExtra("view_type", AdActivity.ViewType.INTERSTITAL);
                intent.putExtra("page", page);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
    }

    /**
     * Clearing the field makes a second call do nothing, and makes the next load create and
     * register a new receiver.
     */
    public void release() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }
}

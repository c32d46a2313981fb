/*
 * Wraps a single InMobiBanner for the host's banner slot. loadAd runs the base loadAd and then
 * loadBanner. That checks SDK init, the 20-second window and the stored banner placement, builds a
 * fresh InMobiBanner on GdprManager.currentActivity and starts its load. The SDK listener updates
 * ready and loading and reports to the base listener. getAdView hands the view out once per
 * successful load by clearing ready.
 */
package com.cy.ads.ad.inmobi;

import android.view.View;
import android.widget.RelativeLayout;

import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.common.AdSize;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public class InMobiBannerAd extends AdBannerBase {

    private final static InMobiBannerAd instance = new InMobiBannerAd();
    private final String adName = "InMoBi banner";
    private InMobiBanner bannerView;
    /**
     * Time of the last accepted request, in ms; 0 until the first one. It is kept through
     * InMobiAdManager.updateRequestTime.
     */
    private long lastRequestTime = 0;
    /**
     * True from the start of a load until an SDK callback clears it. While true, non-null loadAd
     * calls return early.
     */
    private boolean loading = false;

    private InMobiBannerAd() {}

    public static InMobiBannerAd getInstance() {
        return instance;
    }

    /**
     * Returns null unless a load has succeeded since the last call. Clearing ready makes a second
     * call return null until the next success.
     */
    @Override
    public View getAdView() {
        AppLog.logInfo(adName+" show, ready:"+ready);

        View view = null;
        if (ready) {
            ready = false;
            view = bannerView;
        }

        return view;
    }

    @Override
    public void loadAd(AdData data) {
        // Only a non-null request is dropped while a load is in flight. A null data skips this
        // check and goes through.
        if(loading && data!=null) {
            AppLog.logInfo(adName+" cacheAd loadAd,loading:" + loading);
            return;
        }
        super.loadAd(data);

        loadBanner();
    }

    @Override
    public boolean isReady() {
        AppLog.logInfo(adName+" isReady:"+ready);
        return ready;
    }

    private void loadBanner(){
        try {
            if (!InMobiAdManager.initialized) {
                AppLog.logInfo(adName+" un init");
                return;
            }

            // allowed is computed before the timestamp moves, so the check uses the previous
            // request time.
            boolean allowed = InMobiAdManager.isRequestAllowed(lastRequestTime);
            lastRequestTime = InMobiAdManager.updateRequestTime(lastRequestTime);
            if (!allowed) {
                AppLog.logInfo(adName+" request time not beyond 20 second");
                return;
            }

            long bannerId = InMobiAdManager.parseLongConfig("InMoBiBannerId");
            // A missing or invalid stored id (<= 0) ends here without any listener call.
            if (bannerId > 0) {
                createBanner(bannerId);
            } else {
                return;
            }

            // createBanner leaves bannerView null when there is no current activity, so no load
            // starts and onAdStartLoad is not sent.
            if (bannerView != null) {
                bannerView.load();
                loading = true;
                AppLog.logInfo(adName+" start load");

                listener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdError(adData, adName + " start load error", e);
        }
    }

    /**
     * Every accepted load drops the previous view and builds a new one. Auto-refresh is off, so
     * new content only arrives through loadAd.
     */
    private void createBanner(long bannerId) throws Exception{
        if (bannerView != null) {
            bannerView = null;
        }
        if(GdprManager.currentActivity==null){
            return;
        }

        bannerView = new InMobiBanner(GdprManager.currentActivity, bannerId);
        bannerView.setListener(createListener());
        bannerView.setLayoutParams(createLayoutParams());
        bannerView.setEnableAutoRefresh(false);
        bannerView.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
    }

    @Override
    public String getSourceName() {
        return "inmobi";
    }

    /**
     * The banner is anchored to the bottom of its parent and centred horizontally.
     */
    private RelativeLayout.LayoutParams createLayoutParams() {
        int[] adSizes = getAdSizes();
        int width = 320;
        int height = 50;
        if (adSizes.length == 2) {
            width = adSizes[0];
            height = adSizes[1];
        }
        AppLog.logInfo("InMoBi banner width:" + width + " height:" + height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return layoutParams;
    }

    /**
     * Checks run in this order. A large screen gets 640x100 dp whatever the style. bannerStyle 0
     * gets 320x50 dp. Then a 728 unit gets full width x 90 dp and a 468 unit gets full width x 60
     * dp. Anything else gets 320x50 dp. Example: density 2 turns 320x50 dp into 640x100 px.
     */
    private int[] getAdSizes() {
        if (DeviceUtil.isLargeScreen(GdprManager.currentActivity)) {
            return new int[]{dpToPx(640), dpToPx(100)};
        }

        if (AdConfig2.getInstance().bannerStyle == 0) {
            return new int[]{dpToPx(320), dpToPx(50)};
        }
        if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
            // The banner spans the parent width.
            return new int[]{RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(90)};
        }
        if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_468) {
            return new int[]{RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(60)};
        }

        return new int[]{dpToPx(320), dpToPx(50)};
    }

    /**
     * Truncates to int. A density <= 0 is treated as 1. Example: 50 dp at density 1.5 gives 75 px.
     */
    private int dpToPx(int dp) {
        if (AdSize.density > 0) {
            return (int) (dp * AdSize.density);
        }
        return dp;
    }

    private InMobiBanner.BannerAdListener createListener(){
        return new InMobiBanner.BannerAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                AppLog.logInfo(adName+" onAdLoadSucceeded");

                // ready allows exactly one getAdView handout.
                ready = true;
                loading = false;
                listener.onAdLoadSucceeded(adData, InMobiBannerAd.getInstance());
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                // A failure clears ready even if an earlier view was never taken.
                ready = false;
                loading = false;
                String errorMessage = InMobiAdManager.getStatusMessage(status);
                listener.onAdError(adData, errorMessage, null);
                AppLog.logErrorMessage(adName+" onAdLoadFailed,error:"+errorMessage);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                AppLog.logInfo(adName+" onAdDisplayed");
                loading = false;
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                loading = false;
                AppLog.logInfo(adName+" onAdDismissed");
            }

            @Override
            public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                AppLog.logInfo(adName+" onAdInteraction");
                loading = false;
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                AppLog.logInfo(adName+" onUserLeftApplication");

                // Leaving the app is what this wrapper reports as a click. The isReady call below
                // only logs.
                listener.onAdClicked(adData);
                loading = false;

                isReady();
            }

            @Override
            public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                AppLog.logInfo(adName+" onAdRewardActionCompleted");
            }
        };
    }
}

package com.cy.ads;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.CustomAdData;
import com.cy.plugin.AppConfig;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsJobsTest extends AdsTestBase {

    private static final String VIDEO = "\"video\":[{\"name\":\"unity\",\"adId\":\"3001\"}]";

    // J4: the interstitial for a page, by page and with position/delay, from the configured network
    @Test
    public void interstitialIsShownForThePage() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        startAds();
        assertTrue(AdsAgent.canShowInterstitial("main"));
        heard.clear();
        AdsAgent.showInterstitialAt("main", 0);
        idle();
        assertEquals("[show:facebook, click:facebook, close:facebook]", heard.toString());
        assertEquals("1001_2001", lastShown.adId);
        assertEquals("main", lastShown.page);

        heard.clear();
        waitFor(() -> AdsAgent.canShowInterstitial("level"));
        AdsAgent.showInterstitialWithOptions(false, 1, "level", 0);
        idle();
        assertTrue(heard.toString(), heard.contains("show:facebook"));
        assertEquals("level", lastShown.page);
        AdsAgent.hideInterstitial(activity);
        idle();
    }

    // J5: the gift is a video or an interstitial, as the config's gift type says
    @Test
    public void giftShowsTheConfiguredType() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]," + VIDEO + ",\"gift\":{\"type\":0}}");
        startAds();
        assertTrue(AdsAgent.isInterstitialReady("gift"));
        AdsAgent.showInterstitial("gift");
        idle();
        assertTrue(heard.toString(), heard.contains("reward:unity"));
        assertFalse(heard.contains("show:facebook"));
    }

    // J6: the rewarded video, its reward reaching the host
    @Test
    public void rewardedVideoRewardsTheHost() {
        ads("{" + VIDEO + "}");
        startAds();
        assertTrue(AdsAgent.isVideoReady("level_end"));
        AdsAgent.showVideo("level_end");
        idle();
        assertTrue(heard.toString(), heard.contains("reward:unity"));
        assertEquals("3001", lastShown.adId);
        assertEquals("level_end", lastShown.page);
    }

    // J7: a native ad over the activity, then hidden
    @Test
    public void nativeOverlayShowsAndHides() {
        ads("{\"native\":[{\"name\":\"applovin\",\"adId\":\"applovin\"}]}");
        startAds();
        assertTrue(AdsAgent.isNativeReady("main"));
        AdsAgent.showNative(activity, 320, 250, Gravity.BOTTOM, 10, "main");
        idle();
        assertTrue(heard.toString(), heard.contains("show:applovin"));
        TextView title = activity.getWindow().getDecorView().findViewById(R.id.cy_nativeAdTitle);
        assertTrue(title.isShown());
        assertTrue(title.getText().toString().startsWith("AppLovin ad"));

        AdsAgent.hideNative(activity);
        idle();
        assertTrue(heard.contains("close:applovin"));
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.cy_nativeAdTitle));
    }

    // J8: a native ad and a banner into the host's own containers
    @Test
    public void nativeAndBannerFillHostContainers() {
        ads("{\"native\":[{\"name\":\"applovin\",\"adId\":\"applovin\"}],\"banner\":[{\"name\":\"inneractive\",\"adId\":\"6001_6003\"}]}");
        startAds();
        FrameLayout nativeBox = new FrameLayout(activity), bannerBox = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(nativeBox, new ViewGroup.LayoutParams(600, 500));
        content.addView(bannerBox, new ViewGroup.LayoutParams(600, 100));
        activity.setContentView(content);
        assertTrue(AdsAgent.isAdReady(1, "main"));
        assertTrue(AdsAgent.isAdReady(2, "main"));
        AdsAgent.bindNative(nativeBox, 1, "main");
        AdsAgent.bindNative(bannerBox, 2, "main");
        idle();
        assertNotNull(nativeBox.findViewById(R.id.cy_nativeAdTitle));
        assertEquals(1, bannerBox.getChildCount());
        assertTrue(heard.toString(), heard.contains("show:applovin") && heard.contains("show:inneractive"));
    }

    // J9: a banner at the top of the activity, then hidden
    @Test
    public void bannerShowsAndHides() {
        ads("{\"banner\":[{\"name\":\"inneractive\",\"adId\":\"6001_6003\"}]}");
        startAds();
        assertTrue(AdsAgent.isBannerReady("main"));
        AdsAgent.showBanner(activity, Gravity.TOP);
        idle();
        assertTrue(heard.toString(), heard.contains("show:inneractive"));
        assertEquals("6001_6003", lastShown.adId);
        View banner = findBanner();
        assertNotNull(banner);

        AdsAgent.hideBanner(activity);
        idle();
        assertNull(banner.getParent());
    }

    private View findBanner() {
        List<View> found = new java.util.ArrayList<View>();
        collect(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof com.cy.ads.view.AdView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // J10: native ad data for the host's own rendering
    @Test
    public void customNativeDataComesFromTheNetwork() {
        ads("{\"native\":[{\"name\":\"facebook\",\"adId\":\"1001_2002\"}]}");
        startAds();
        List<CustomAdData> data = AdsAgent.getNativeAdsFor("main", 2);
        assertEquals(2, data.size());
        assertEquals("fb", data.get(0).getAdtype());
        assertTrue(data.get(1).getNativeAd().getAdTitle().startsWith("Facebook ad"));
    }

    // J11: video or offer by the config's ratio (SDKAgent.hasVideoOrTask): a side of 0 is never picked
    @Test
    public void videoOrTaskFollowsTheRatio() {
        ads("{" + VIDEO + "}");
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"video_task\":[{\"weight\":\"0:1\"}]}}}");
        startAds();
        assertTrue(AdsAgent.isVideoReady("main"));
        assertNotEquals(0, AdConfig2.decideShow("main"));
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"video_task\":[{\"weight\":\"1:0\"}]}}}");
        AppConfig.updateConfig();
        waitFor(() -> modulesInitCount == 2);
        assertEquals(0, AdConfig2.decideShow("main"));
    }

    // J12: after a Home press with no interstitial cached, the next resume shows the switch-in ad
    @Test
    public void switchBackShowsAnInterstitial() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        AdsAgent.setRewardEnabled(true);
        startAds();
        AdsAgent.showInterstitialAt("main", 0);
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        AdsAgent.onPause(activity);
        waitFor(() -> AdsAgent.canShowInterstitial("main"));
        heard.clear();
        AdsAgent.onResume(activity);
        idle();
        assertTrue(heard.toString(), heard.contains("show:facebook"));
        assertEquals("switchin", lastShown.page);
    }

    // J13: resetAd releases every cached ad and loads them again
    @Test
    public void resetLoadsEveryAdAgain() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]," + VIDEO + "}");
        startAds();
        assertTrue(heard.toString(), heard.contains("loaded:facebook") && heard.contains("loaded:unity"));
        heard.clear();
        AdManager.reloadAds();
        assertFalse(AdManager.interstitialAds.get("facebook").isReady());
        idle();
        assertTrue(heard.toString(), heard.contains("loaded:facebook"));
        assertTrue(AdsAgent.canShowInterstitial("main"));
    }

    // J14: every callback reaches the host's listener, and the setters reach their readers
    @Test
    public void callbacksAndSettingsReachTheirReaders() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"\"}],\"video\":[{\"name\":\"facebook\",\"adId\":\"1001_2003\"}]}");
        AdsAgent.setCustomFlagB(true);
        try {
            startAds();
            AdsAgent.showVideo("main");
            idle();
            assertTrue(heard.toString(), heard.containsAll(List.of("init:facebook", "loaded:facebook", "show:facebook",
                    "click:facebook", "reward:facebook", "close:facebook", "nofill:facebook", "error:facebook")));
            // setTransparentNavBar: the ad overlays sit in the content view, not the decor view
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(2, content.getChildCount());
        } finally {
            AdsAgent.setCustomFlagB(false);
        }
    }
}

/*
 * Exercises the host-facing SDKAgent calls end to end, one test per job. Each test hands a JSON ad
 * config to ads, starts the SDK with startAds, calls SDKAgent, runs queued work with idle or polls
 * with waitFor, then checks three things: the event strings collected in heard, the lastShown
 * record, and the view tree or static settings. Config comes before startAds, and results are
 * checked only after idle, so the asserts see what the queued work posted. heard is cleared just
 * before the call under test so that start-up load events do not count. The last test changes
 * static settings and puts several back in a finally block.
 */
package com.cy.ads;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.SDKAgent;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.CustomAdData;
import com.cy.plugin.AppConfig;
import com.cy.plugin.SdkConfig;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsJobsTest extends AdsTestBase {

    /**
     * A bare JSON member with no outer braces, so it can be spliced into other configs; unity with
     * ad id 3001 is what the video checks expect in lastShown.adId.
     */
    private static final String VIDEO = "\"video\":[{\"name\":\"unity\",\"adId\":\"3001\"}]";

    // J4: the interstitial for a page from the configured network, in all four showInterstitial forms
    @Test
    public void interstitialIsShownForThePage() {
        // A single facebook interstitial, so every show in the loop must report facebook and ad id
        // 1001_2001.
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        startAds();
        // The four overloads are paired by index with the pages list; e.g. index 2,
        // showInterstitial(false, 1, "level"), must record page "level".
        List<Runnable> shows = List.of(() -> SDKAgent.showInterstitial("main"), () -> SDKAgent.showInterstitial("success", 1),
                () -> SDKAgent.showInterstitial(false, 1, "level"), () -> SDKAgent.showInterstitial(true, 1, "failed", 1));
        List<String> pages = List.of("main", "success", "level", "failed");
        for (int i = 0; i < shows.size(); i++) {
            String page = pages.get(i);
            // Each expected sequence ends with loaded:facebook after the close, so the loop waits
            // for that reload before the next page's show.
            waitFor(() -> SDKAgent.hasInterstitial(page));
            // Clearing here leaves only this show's events, in the order show, click, close,
            // reload.
            heard.clear();
            shows.get(i).run();
            idle();
            assertEquals("[show:facebook, click:facebook, close:facebook, loaded:facebook]", heard.toString());
            assertEquals("1001_2001", lastShown.adId);
            assertEquals(page, lastShown.page);
        }
        SDKAgent.hideInterstitial(activity);
        idle();
    }

    // J5: the gift is a video or an interstitial, as the config's gift type says
    @Test
    public void giftShowsTheConfiguredType() {
        // Both an interstitial and a video network are configured, so the choice that gift type 0
        // makes shows in which network reports.
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]," + VIDEO + ",\"gift\":{\"type\":0}}");
        startAds();
        assertTrue(SDKAgent.hasInterstitialGift("gift"));
        SDKAgent.showInterstitialGift("gift");
        idle();
        // Passing heard's contents as the message makes a failure show which events came instead.
        assertTrue(heard.toString(), heard.contains("reward:unity"));
        assertFalse(heard.contains("show:facebook"));
    }

    // J6: the rewarded video, its reward reaching the host's AdListener
    @Test
    public void rewardedVideoRewardsTheHost() {
        // Only a video network is configured, so reward:unity can come only from the rewarded
        // video.
        ads("{" + VIDEO + "}");
        startAds();
        assertTrue(SDKAgent.hasVideo("level_end"));
        SDKAgent.showVideo("level_end");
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
        assertTrue(SDKAgent.hasNative("main"));
        // Shows over the activity itself rather than a host container, so the title is looked up
        // from the decor view.
        SDKAgent.showNative(activity, 320, 250, Gravity.BOTTOM, 10, "main");
        idle();
        assertTrue(heard.toString(), heard.contains("show:applovin"));
        TextView title = activity.getWindow().getDecorView().findViewById(R.id.cy_nativeAdTitle);
        assertTrue(title.isShown());
        // The title text comes from the network's ad, so its prefix tells which network filled the
        // view.
        assertTrue(title.getText().toString().startsWith("AppLovin ad"));

        SDKAgent.hideNative(activity);
        idle();
        assertTrue(heard.contains("close:applovin"));
        // Null rather than hidden: the hide takes the overlay's views out of the window.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.cy_nativeAdTitle));
    }

    // J8: a native ad and a banner into the host's own containers
    @Test
    public void nativeAndBannerFillHostContainers() {
        // One network per ad type, so the show events tell the native fill and the banner fill
        // apart.
        ads("{\"native\":[{\"name\":\"applovin\",\"adId\":\"applovin\"}],\"banner\":[{\"name\":\"inneractive\",\"adId\":\"6001_6003\"}]}");
        startAds();
        // The boxes get fixed sizes and are set as content before the show calls, so they are
        // attached to the activity when filled.
        FrameLayout nativeBox = new FrameLayout(activity), bannerBox = new FrameLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(nativeBox, new ViewGroup.LayoutParams(600, 500));
        content.addView(bannerBox, new ViewGroup.LayoutParams(600, 100));
        activity.setContentView(content);
        // The int picks the ad form: 1 is checked below by a native title inside nativeBox, 2 by a
        // single child in bannerBox.
        assertTrue(SDKAgent.hasNative(1, "main"));
        assertTrue(SDKAgent.hasNative(2, "main"));
        SDKAgent.showNative(nativeBox, 1, "main");
        SDKAgent.showNative(bannerBox, 2, "main");
        idle();
        assertNotNull(nativeBox.findViewById(R.id.cy_nativeAdTitle));
        assertEquals(1, bannerBox.getChildCount());
        assertTrue(heard.toString(), heard.contains("show:applovin") && heard.contains("show:inneractive"));
    }

    // J9: a banner at the top of the activity, hidden, then at the bottom by default
    @Test
    public void bannerShowsAndHides() {
        ads("{\"banner\":[{\"name\":\"inneractive\",\"adId\":\"6001_6003\"}]}");
        startAds();
        assertTrue(SDKAgent.hasBanner("main"));
        // TOP is asked for explicitly; the check below reads ALIGN_PARENT_TOP from the banner's
        // RelativeLayout params, where a nonzero rule means the rule is set.
        SDKAgent.showBanner(activity, Gravity.TOP);
        idle();
        assertTrue(heard.toString(), heard.contains("show:inneractive"));
        assertEquals("6001_6003", lastShown.adId);
        View banner = findBanner();
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));

        SDKAgent.hideBanner(activity);
        idle();
        // The banner view kept from the first show has lost its parent, so hiding removes the view
        // instead of only hiding it.
        assertNull(banner.getParent());

        // A banner must be ready again before the second show, hence the wait.
        waitFor(() -> SDKAgent.hasBanner("main"));
        SDKAgent.showBanner(activity);
        idle();
        // showBanner without a gravity must place the banner with ALIGN_PARENT_BOTTOM.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) findBanner().getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        SDKAgent.hideBanner(activity);
        idle();
        assertNull(findBanner());
    }

    /**
     * Returns the first AdView found depth first under the decor view, or null when none is
     * attached.
     */
    private View findBanner() {
        List<View> found = new java.util.ArrayList<View>();
        collect(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Stops at an AdView without looking inside it, so only the outermost ad view in each branch
     * is collected.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof com.cy.ads.view.AdView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    // J10: native ad data for the host's own rendering, for a page or for none
    @Test
    public void customNativeDataComesFromTheNetwork() {
        ads("{\"native\":[{\"name\":\"facebook\",\"adId\":\"1001_2002\"}]}");
        startAds();
        // Asks for 2 items and expects exactly 2 back; the one-argument form further down asks
        // without a page.
        List<CustomAdData> data = SDKAgent.getCustomAdData("main", 2);
        assertEquals(2, data.size());
        assertEquals("fb", data.get(0).getAdtype());
        assertTrue(data.get(1).getNativeAd().getAdTitle().startsWith("Facebook ad"));
        assertEquals("fb", SDKAgent.getCustomAdData(1).get(0).getAdtype());
    }

    // J11: video or offer by the config's ratio: a side of 0 is never picked
    @Test
    public void videoOrTaskFollowsTheRatio() {
        ads("{" + VIDEO + "}");
        // With the first weight side at 0 the result must be nonzero; after the swap to 1:0 it
        // must be 0.
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"video_task\":[{\"weight\":\"0:1\"}]}}}");
        startAds();
        assertTrue(SDKAgent.hasVideo("main"));
        assertNotEquals(0, SDKAgent.hasVideoOrTask("main"));
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"video_task\":[{\"weight\":\"1:0\"}]}}}");
        // After updateConfig, the wait for modulesInitCount to reach 2 marks the second module
        // init, so the new ratio applies before the check.
        AppConfig.updateConfig();
        waitFor(() -> modulesInitCount == 2);
        assertEquals(0, SDKAgent.hasVideoOrTask("main"));
    }

    // J12: after a Home press with no interstitial cached, the next resume shows the switch-in ad, if the host asked for it
    @Test
    public void switchBackShowsAnInterstitial() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        startAds();
        // One pass without the host's request and one with it; the resume must show an ad only
        // when the flag is true.
        for (boolean homeShow : new boolean[] {false, true}) {
            SDKAgent.setHomeShowInterstitial(homeShow);
            waitFor(() -> SDKAgent.hasInterstitial("main"));
            SDKAgent.showInterstitial("main");
            idle();
            InterstitialManager.ready = false; // Home is pressed before the closed ad's reload is back: none cached
            // The close-system-dialogs broadcast with reason homekey is how the Home press is
            // simulated.
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            host.pause();
            // An interstitial must be ready again before resume so that the true pass has an ad to
            // show.
            waitFor(() -> SDKAgent.hasInterstitial("main"));
            heard.clear();
            host.resume();
            idle();
            assertEquals(heard.toString(), homeShow, heard.contains("show:facebook"));
        }
        // Only the true pass shows at resume, and it runs last, so the last recorded page is
        // switchin.
        assertEquals("switchin", lastShown.page);
    }

    // J13: resetAd releases every cached ad and loads them again
    @Test
    public void resetLoadsEveryAdAgain() {
        // Two networks of different types; both must report loaded after start.
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]," + VIDEO + "}");
        startAds();
        assertTrue(heard.toString(), heard.contains("loaded:facebook") && heard.contains("loaded:unity"));
        heard.clear();
        SDKAgent.resetAd();
        // Checked before idle: resetAd drops the ready state at once, and the reload's events
        // arrive only after queued work runs.
        assertFalse(AdManager.interstitialAds.get("facebook").isReady());
        idle();
        assertTrue(heard.toString(), heard.contains("loaded:facebook"));
        assertTrue(SDKAgent.hasInterstitial("main"));
    }

    // J14: every callback reaches the host's listener, and each setter the field its reader uses
    @Test
    public void callbacksAndSettingsReachTheirReaders() {
        // An empty facebook interstitial id next to a valid facebook video id, so one start yields
        // facebook's success callbacks and its nofill and error callbacks.
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"\"}],\"video\":[{\"name\":\"facebook\",\"adId\":\"1001_2003\"}]}");
        SDKAgent.setFacebookTestId("fb-device");
        SDKAgent.setAdmobTestId("admob-device");
        SDKAgent.setUnityZoneId("video_zone");
        SDKAgent.setUntiyInterstitialZoneId("interstitial_zone");
        SDKAgent.setMobvistaRewardId("mobvista_reward");
        SDKAgent.setNativeBackgroundColor(Color.RED);
        SDKAgent.setNoActivity(true);
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setFullScreenCtrl(true);
        SDKAgent.setVersionCheckEnable(false);
        SDKAgent.setLevel(3);
        SDKAgent.setScreenDirection(2);
        // The finally block writes back zone ids and flags that are kept in static fields and
        // would otherwise carry over into later tests.
        try {
            // Expected values are paired by position with the fields their setters write; setLevel
            // writes SdkConfig.level, and the rest write AdSettings2.
            assertEquals(List.of("fb-device", "admob-device", "video_zone", "interstitial_zone", "mobvista_reward", Color.RED, true, true, true, false, 3, 2),
                    List.of(AdSettings2.facebookTestId, AdSettings2.admobTestId, AdSettings2.unityZoneId, AdSettings2.unityInterstitialZoneId, AdSettings2.mobvistaRewardId,
                            AdSettings2.nativeBackgroundColor, AdSettings2.noActivity, AdSettings2.transparentNavBar, AdSettings2.fullScreenCtrl,
                            AdSettings2.versionCheckEnabled, SdkConfig.level, AdSettings2.screenDirection));
            startAds();
            SDKAgent.showVideo("main");
            idle();
            assertTrue(heard.toString(), heard.containsAll(List.of("init:facebook", "loaded:facebook", "show:facebook",
                    "click:facebook", "reward:facebook", "close:facebook", "nofill:facebook", "error:facebook")));
            // setTransparentNavBar: the ad overlays sit in the content view, not the decor view
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(2, content.getChildCount());
        } finally {
            SDKAgent.setUnityZoneId("rewardedVideo");
            SDKAgent.setUntiyInterstitialZoneId("intterstitial");
            SDKAgent.setNoActivity(false);
            SDKAgent.setTransparentNavBar(false);
            SDKAgent.setVersionCheckEnable(true);
        }
    }
}

package com.cy.ads;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cy.SDKAgent;
import com.cy.ads.ad.AdItem;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdSimpleData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdsRulesTest extends AdsTestBase {

    private static final String TWO = "{\"interstitial\":[{\"name\":\"unity\",\"adId\":\"3001\",\"weight\":0},"
            + "{\"name\":\"facebook\",\"adId\":\"1001_2001\",\"weight\":1}]";

    // candidates come in the config's order; the pick among ready ones follows the weights
    @Test
    public void candidatesKeepTheOrderAndThePickTheWeights() {
        ads(TWO + "}");
        startAds();
        List<String> names = new ArrayList<String>();
        for (AdSimpleData candidate : AdStrategy2.getInstance().getAdCandidates("interstitial", "main")) {
            names.add(candidate.name);
        }
        assertEquals("[unity, facebook]", names.toString());
        for (int i = 0; i < 20; i++) {
            assertEquals("facebook", AdStrategy2.getInstance().getAdData("interstitial", "main", false).name);
        }
    }

    // a second showNative that picks another network takes the first ad's view out of the overlay
    @Test
    public void aSecondNativeReplacesTheFirstInTheOverlay() {
        ads("{\"native\":[{\"name\":\"facebook\",\"adId\":\"1001_2002\"},{\"name\":\"applovin\",\"adId\":\"applovin\"}]}");
        startAds();
        View facebook = AdManager.nativeAds.get("facebook").getAdView();
        View applovin = AdManager.nativeAds.get("applovin").getAdView();
        Set<View> shown = new HashSet<View>();
        for (int i = 0; i < 40 && shown.size() < 2; i++) {
            waitFor(() -> SDKAgent.hasNative("main"));
            SDKAgent.showNative(activity, 300, 200, Gravity.BOTTOM, 0, "main");
            idle();
            assertFalse("both ad views in the overlay", facebook.getParent() != null && applovin.getParent() != null);
            for (View view : List.of(facebook, applovin)) {
                if (view.getParent() != null) shown.add(view);
            }
        }
        assertEquals(2, shown.size());
    }

    // the position rules without a range give no delay: the ad shows at the second position
    @Test
    public void aPositionWithoutRangeShowsAtTheSecondStep() {
        ads("{\"interstitial\":[{\"name\":\"unity\",\"adId\":\"3001\"}],\"position\":{\"rate\":{\"default\":\"0|1\"},\"range\":null}}");
        startAds();
        SDKAgent.showInterstitial(false, 1, "main");
        idle();
        assertFalse(heard.contains("show:unity"));
        SDKAgent.showInterstitial(false, 2, "main");
        idle();
        assertTrue(heard.toString(), heard.contains("show:unity"));
    }

    // a network with no fill is passed over for the next one that loaded
    @Test
    public void aNetworkWithoutFillFallsToTheNext() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"\"},{\"name\":\"unity\",\"adId\":\"3001\"}]}");
        startAds();
        assertTrue(heard.contains("nofill:facebook"));
        AdsAgent.showInterstitialAt("main", 0);
        idle();
        assertTrue(heard.toString(), heard.contains("show:unity"));
        assertFalse(heard.contains("show:facebook"));
    }

    // level control lets every n-th call through while the gap since the last show runs; once it has passed, all pass
    @Test
    public void levelAndGapControlSkipShows() throws InterruptedException {
        ads("{\"interstitial\":[{\"name\":\"unity\",\"adId\":\"3001\"}],\"level\":[{\"adtype\":\"interstitial\",\"condition\":\"page=pause\",\"level\":\"2:2\"}]}");
        startAds();
        List<Boolean> shown = new ArrayList<Boolean>();
        for (int i = 0; i < 4; i++) {
            heard.clear();
            AdsAgent.showInterstitialAt("pause", 0);
            idle();
            shown.add(heard.contains("show:unity"));
            Thread.sleep(5); // the gap counts whole milliseconds since the show
        }
        assertEquals("[false, true, false, true]", shown.toString());

        InterstitialManager.lastShowTime = System.currentTimeMillis() - 31000;
        heard.clear();
        AdsAgent.showInterstitialAt("pause", 0);
        idle();
        assertTrue(heard.contains("show:unity"));
    }

    // an ad older than its network's timeout no longer counts and is loaded again
    @Test
    public void anExpiredAdIsLoadedAgain() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_timeout\":\"facebook:60,default:3600\"}}}");
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        startAds();
        AdManager.interstitialAds.get("facebook").lastLoadTime -= 61000;
        heard.clear();
        assertFalse(AdsAgent.canShowInterstitial("main"));
        idle();
        assertTrue(heard.toString(), heard.contains("loaded:facebook"));
        assertTrue(AdsAgent.canShowInterstitial("main"));
    }

    // the server's media control blocks the interstitial on a page, ready or not
    @Test
    public void aPageTheControlBlocksGetsNoAd() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\"}]}");
        startAds();
        assertTrue(AdsAgent.canShowInterstitial("main"));
        assertFalse(AdsAgent.canShowInterstitial("loading"));
        heard.clear();
        AdsAgent.showInterstitialAt("loading", 0);
        idle();
        assertFalse(heard.contains("show:facebook"));
    }

    // a shown interstitial loads again when it closes, so it stays in the weighted pick beside a ready one
    @Test
    public void aClosedInterstitialIsLoadedAgain() {
        ads("{\"interstitial\":[{\"name\":\"facebook\",\"adId\":\"1001_2001\",\"weight\":3},{\"name\":\"unity\",\"adId\":\"3001\",\"weight\":1}]}");
        startAds();
        for (int i = 0; i < 4; i++) {
            assertTrue(SDKAgent.hasInterstitial("main"));
            heard.clear();
            SDKAgent.showInterstitial("main");
            idle();
            assertTrue(heard.toString(), heard.contains("close:" + lastShown.name));
            AdItem shown = AdManager.interstitialAds.get(lastShown.name);
            assertTrue(lastShown.name, shown.isReady());
        }
    }

    // hideInterstitial dismisses a native ad shown full screen as an interstitial, and the host hears the close once
    @Test
    public void hideInterstitialClosesTheDialog() {
        ads("{\"interstitial\":[{\"name\":\"fbnative\",\"adId\":\"1001_2002\"}]}");
        startAds();
        assertTrue(SDKAgent.hasInterstitial("main"));
        SDKAgent.showInterstitial("main");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        heard.clear();
        SDKAgent.hideInterstitial(activity);
        SDKAgent.hideInterstitial(activity);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[close:fbnative]", heard.toString());
    }

    // showNative with size 0 takes the 320x250 default, whatever size the call before gave
    @Test
    public void nativeWithoutSizeTakesTheDefault() {
        ads("{\"native\":[{\"name\":\"applovin\",\"adId\":\"applovin\"}]}");
        startAds();
        SDKAgent.showNative(activity, 300, 200, Gravity.BOTTOM, 0, "main");
        idle();
        waitFor(() -> SDKAgent.hasNative("main"));
        SDKAgent.showNative(activity, 0, 0, Gravity.BOTTOM, 0, "main");
        idle();
        ViewGroup.LayoutParams params = AdManager.nativeAds.get("applovin").getAdView().getLayoutParams();
        assertEquals((int) (AdSize.density * 320f), params.width);
        assertEquals((int) (AdSize.density * 250f), params.height);
    }
}

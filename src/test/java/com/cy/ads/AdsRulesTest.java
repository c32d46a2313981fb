package com.cy.ads;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.cy.R;
import com.cy.SDKAgent;
import com.cy.ads.ad.AdItem;
import com.cy.ads.ad.facebook.FacebookNativeManager;
import com.cy.ads.ad.inmobi.InMobiAdManager;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdSimpleData;
import com.cy.plugin.AppConfig;
import com.cy.plugin.SdkConfig;
import com.facebook.ads.NativeAdsManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.webview.WebView;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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

    //=============================== the networks' own state ===============================//

    private static final String UNITY_VIDEO = "{\"interstitial\":[],\"video\":[{\"name\":\"unity\",\"adId\":\"3001\"}]}";

    /** A stand-in's own field (or the adapter field that holds a stand-in), to drive it or make it fail. */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static IUnityAdsExtendedListener unityListener() throws Exception {
        return (IUnityAdsExtendedListener) field(UnityAds.class, "listener").get(null);
    }

    // Unity's ad web content is open to remote debugging only while the SDK's debug log is on
    @Test
    public void unityWebContentIsNotDebuggableWithoutTheDebugLog() {
        ads(UNITY_VIDEO);
        startAds();
        assertTrue(heard.toString(), heard.contains("init:unity"));
        assertFalse(WebView.contentsDebuggingEnabled);
    }

    // a skipped Unity video closes without a reward
    @Test
    public void aSkippedUnityVideoIsNotRewarded() throws Exception {
        ads(UNITY_VIDEO);
        startAds();
        heard.clear();
        unityListener().onUnityAdsFinish(AdSettings2.unityZoneId, UnityAds.FinishState.SKIPPED);
        assertEquals("[close:unity]", heard.toString());
    }

    // a Unity error ends the zone's load, so the next load goes out
    @Test
    public void aUnityErrorEndsTheZoneLoad() throws Exception {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_timeout\":\"unity:60,default:3600\"}}}");
        ads(UNITY_VIDEO);
        startAds();
        AdManager.videoAds.get("unity").lastLoadTime = 1;
        assertFalse(SDKAgent.hasVideo("main"));
        idle(); // loads again and waits for the SDK's answer
        unityListener().onUnityAdsError(UnityAds.UnityAdsError.INITIALIZE_FAILED, "init failed");
        heard.clear();
        assertFalse(SDKAgent.hasVideo("main"));
        idle();
        assertTrue(heard.toString(), heard.contains("init:unity"));
    }

    // an AppLovin native request whose service throws is asked again by the next load
    @Test
    public void anAppLovinNativeRequestThatThrowsIsAskedAgain() throws Exception {
        ads("{\"native\":[{\"name\":\"applovin\",\"adId\":\"applovin\"}]}");
        startAds();
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        Object service = sdk.getNativeAdService();
        for (Object serving : new Object[] {null, service}) {
            field(AppLovinSdk.class, "nativeAdService").set(sdk, serving);
            AdManager.nativeAds.get("applovin").lastLoadTime = 1;
            assertFalse(SDKAgent.hasNative("main"));
            idle();
        }
        assertTrue(SDKAgent.hasNative("main"));
    }

    // a shown AppLovin video of the default zone is used up and preloads again
    @Test
    public void aShownAppLovinVideoLoadsAgain() {
        ads("{\"video\":[{\"name\":\"applovin\",\"adId\":\"default\"}]}");
        startAds();
        assertTrue(SDKAgent.hasVideo("main"));
        heard.clear();
        SDKAgent.showVideo("main");
        idle();
        assertEquals("[show:applovin, reward:applovin, click:applovin, close:applovin, loaded:applovin]", heard.toString());
    }

    // Heyzap's banner and native load again after resetAd: every new SDK object reports to its adapter
    @Test
    public void heyzapBannerAndNativeLoadAgain() {
        HeyzapAds.start("hz-publisher", null, 1);
        ads("{\"banner\":[{\"name\":\"heyzap\",\"adId\":\"hz\"}],\"native\":[{\"name\":\"heyzap\",\"adId\":\"hz\"}]}");
        startAds();
        assertTrue(SDKAgent.hasBanner("main") && SDKAgent.hasNative("main"));
        SDKAgent.resetAd();
        idle();
        assertTrue(SDKAgent.hasBanner("main"));
        assertTrue(SDKAgent.hasNative("main"));
    }

    // an EU user who declined the policy: InMobi starts with GDPR applying and no consent
    @Test
    public void inMobiHearsThatGdprAppliesToAnEuUser() throws Exception {
        serverConfig("{\"geo\":{\"country\":\"DE\",\"eu\":1}}");
        startAds();
        waitFor(() -> SdkConfig.euStatus == 1);
        SDKAgent.setPolicyResult(false);
        InMobiAdManager.initialized = false; // InMobi starts on the next resume
        host.pause().resume();
        assertEquals("1", InMobiSdk.consent.getString("gdpr"));
        assertFalse(InMobiSdk.consent.getBoolean("gdpr_consent_available"));
    }

    // the InMobi native ad loads the placement that the config gives it
    @Test
    public void inMobiNativeLoadsTheConfiguredPlacement() {
        ads("{\"native\":[{\"name\":\"inmobi\",\"adId\":\"4001_4003\"}]}");
        startAds();
        assertTrue(SDKAgent.hasNative("main"));
        SDKAgent.showNative(activity, 320, 250, Gravity.BOTTOM, 0, "main");
        idle();
        TextView title = activity.getWindow().getDecorView().findViewById(R.id.cy_nativeAdTitle);
        assertEquals("InMobi ad 4003", title.getText().toString());
    }

    // after the host's activity is destroyed, Inneractive's interstitial, video, banner and native load again (on new spots) and show
    @Test
    public void inneractiveAdsLoadAgainAfterTheActivityIsDestroyed() {
        ads("{\"interstitial\":[{\"name\":\"inneractive\",\"adId\":\"6001_6001\"}],\"video\":[{\"name\":\"inneractive\",\"adId\":\"6001_6004\"}],"
                + "\"banner\":[{\"name\":\"inneractive\",\"adId\":\"6001_6003\"}],\"native\":[{\"name\":\"inneractive\",\"adId\":\"6001_6002\"}]}");
        startAds();
        host.pause().stop().destroy();
        startSdk();
        waitFor(() -> SDKAgent.hasInterstitial("main") && SDKAgent.hasVideo("main") && SDKAgent.hasBanner("main") && SDKAgent.hasNative("main"));
        heard.clear();
        SDKAgent.showInterstitial("main");
        SDKAgent.showVideo("main");
        SDKAgent.showBanner(activity);
        SDKAgent.showNative(activity, 320, 250, Gravity.BOTTOM, 0, "main");
        idle();
        assertEquals(heard.toString(), 4, Collections.frequency(heard, "show:inneractive"));
    }

    // a Vungle type that gets its data only after the other type started the SDK still loads
    // (the stand-in serves the placements given to init, so both types use the video's)
    @Test
    public void aVungleTypeGivenItsDataAfterInitLoads() {
        setStatic(Vungle.class, "initialized", false);
        ads("{\"interstitial\":[],\"video\":[{\"name\":\"nvungle\",\"adId\":\"5001_VIDEO01\"}]}");
        startAds();
        ads("{\"interstitial\":[{\"name\":\"nvungle\",\"adId\":\"5001_VIDEO01\"}]}");
        AppConfig.updateConfig();
        waitFor(() -> modulesInitCount == 2);
        waitFor(() -> SDKAgent.hasInterstitial("main"));
    }

    /** The stand-in Facebook native manager in use answers no fill while its placement id is empty. */
    private static void facebookNativePlacement(String id) throws Exception {
        Object manager = field(FacebookNativeManager.class, "adsManager").get(FacebookNativeManager.getInstance());
        field(NativeAdsManager.class, "placementId").set(manager, id);
    }

    /** hasNative finds the Facebook native batch too old and loads it again. */
    private void reloadFacebookNative() {
        AdManager.nativeAds.get("facebook").lastLoadTime = 1;
        assertFalse(SDKAgent.hasNative("main"));
        idle();
    }

    // a Facebook native load error that starts no retry ends the load, so the next request goes out:
    // no layer chosen (strategy 1 without bidding), and the last bidding layer outside strategy 2
    @Test
    public void aFacebookNativeErrorWithoutRetryEndsTheLoad() throws Exception {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_strategy_ctrl\":1}}}");
        for (String bidding : new String[] {"false", "true"}) {
            ads("{\"native\":[{\"name\":\"facebook\",\"adId\":\"1001_2002\",\"bidding\":" + bidding + ",\"adIds\":[{\"adId\":\"1001_2002\"}]}]}");
            if (host == null) {
                startAds();
            } else {
                AppConfig.updateConfig();
                waitFor(() -> modulesInitCount == 2);
            }
            reloadFacebookNative();
            facebookNativePlacement("");
            reloadFacebookNative();
            facebookNativePlacement("1001_2002");
            reloadFacebookNative();
            assertTrue(bidding, SDKAgent.hasNative("main"));
        }
    }

    // a Facebook native load error steps to the next bidding layer, which loads with its own id
    @Test
    public void aFacebookNativeErrorLoadsTheNextLayersId() throws Exception {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_strategy_ctrl\":2}}}");
        ads("{\"native\":[{\"name\":\"facebook\",\"adId\":\"1001_2002\",\"bidding\":true,\"adIds\":[{\"adId\":\"1001_2002\"},{\"adId\":\"1001_2003\"}]}]}");
        startAds();
        reloadFacebookNative();
        facebookNativePlacement("");
        reloadFacebookNative();
        assertTrue(SDKAgent.hasNative("main"));
    }
}

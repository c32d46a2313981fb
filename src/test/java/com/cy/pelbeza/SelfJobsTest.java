package com.cy.pelbeza;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cy.ExitListener;
import com.cy.R;
import com.cy.SdkHarness;
import com.cy.ads.AdCallbacks;
import com.cy.ads.ad.fineadboost.FinePelbeZaBanner;
import com.cy.ads.ad.fineadboost.FinePelbeZaInterstitial;
import com.cy.ads.ad.fineadboost.FinePelbeZaNative;
import com.cy.ads.model.AdBase;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.pelbeza.action.ActiveTaskReward;
import com.pelbeza.model.NativeAdData;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.pelbeza.model.SelfAdStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The self jobs (J15-J24) through SelfAgent and the self ad slots, with the served config; then
 * the rules they rest on.
 */
public class SelfJobsTest extends SdkHarness {
    private final List<String> calls = new ArrayList<String>();
    private ActivityController<AdActivity> page;

    /**
     * The self part's singletons outlive a test: start them again on this test's application.
     */
    @Before
    public void resetSelf() {
        setStatic(SelfAgent.class, "isInit", false);
        SelfAdStore.initialized = false;
        InterstitialAd2.exitShown = false;
        setStatic(InterstitialAd2.class, "instance", new InterstitialAd2());
        setStatic(MoreAd.class, "moreAd", new MoreAd());
        setStatic(OfferAd.class, "offerAd", new OfferAd());
        AdCallbacks.listener = null;
        SdkConfig.blockedKeys.clear();
        AdConfig2.coinCurrency = 1f;
        AdConfig2.coinUnit = "coins";
    }


    /**
     * The SDK started as a host starts it, its templates and the ads' images fetched.
     */
    private void start() {
        startSdk();
        waitFor(() -> new File(AdConfig2.sdkAppKey, "taskdetail.htm").exists()
                && new File(SdkConfig.pendingUrl, "self_l.png").exists() && new File(SdkConfig.pendingUrl, "self_p.png").exists()
                && new File(SdkConfig.pendingUrl, "self_icon.png").exists());
    }

    /**
     * The page the last call started.
     */
    private AdActivity openPage() {
        Intent intent = nextStarted();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(AdActivity.class, intent).setup();
        return page.get();
    }

    private static WebView webView(AdActivity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A bridge call as the page's script makes it: prompt() with the call's JSON, to the page's
     * WebChromeClient.
     */
    private String bridge(AdActivity page, String module, String method, Object arg) throws Exception {
        WebView webView = webView(page);
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        String call = new JSONObject().put("module", module).put("method", method).put("args", arg == null ? "" : String.valueOf(arg)).toString();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), call, "", result);
        return result.getStringResult();
    }

    private Intent nextStarted() {
        waitFor(() -> true);
        return shadowOf(AppStart.app).getNextStartedActivity();
    }

    // J15: the exit page with an ad: Yes -> onExit, No -> onNo, the ad's image -> its click
    @Test
    public void exitPageAnswersTheHost() {
        start();
        ExitListener listener = new ExitListener() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onNo() {
                calls.add("no");
            }
        };
        SelfAgent.showExit(activity, listener);
        AdActivity exit = openPage();
        exit.findViewById(R.id.cy_adImageView).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.racer&referrer=utm_source%3Dcom.cy%26utm_content%3Dinterstitial"));
        exit.findViewById(R.id.cy_yesBtn).performClick();
        waitFor(() -> calls.contains("exit"));
        assertTrue(exit.isFinishing());
        page.pause().stop().destroy();

        SelfAgent.showExit(activity, listener);
        openPage().findViewById(R.id.cy_noBtn).performClick();
        waitFor(() -> calls.contains("no"));
    }

    // J16: the floating icon on the host's window; a tap opens its ad and tells the host
    @Test
    public void iconFloatsOnTheWindowAndOpensItsAd() {
        start();
        assertTrue(SelfAgent.hasIcon());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        SelfAgent.showIcon(activity, 48, 48, Gravity.RIGHT | Gravity.TOP, 8, () -> calls.add("icon"));
        waitFor(() -> decor.getChildCount() == children + 1);
        View icon = ((ViewGroup) decor.getChildAt(children)).getChildAt(0);
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) decor.getChildAt(children).getLayoutParams()).gravity);
        icon.performClick();
        assertEquals("[icon]", calls.toString());
        assertEquals("https://www.example.com/racer", nextStarted().getDataString());
        SelfAgent.iconClick();
        assertEquals("https://www.example.com/racer", nextStarted().getDataString());
        SelfAgent.hideIcon(activity);
        waitFor(() -> decor.getChildCount() == children);
    }

    // J17: the more-apps page lists the "more" campaign from the template's bridge call; an item opens its app
    @Test
    public void moreAppsPageListsTheCampaignAndOpensAnApp() throws Exception {
        start();
        assertTrue(SelfAgent.hasMore());
        SelfAgent.showMore();
        AdActivity more = openPage();
        JSONObject data = new JSONObject(bridge(more, "more", "getPageData", null));
        assertEquals("More games", data.getString("moreTitle"));
        JSONArray list = data.getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("Example Chess", list.getJSONObject(1).getString("title"));
        assertTrue(list.getJSONObject(1).getString("icon").startsWith("file://"));
        bridge(more, "more", "itemClick", 1);
        assertEquals("https://www.example.com/chess", nextStarted().getDataString());
        bridge(more, "more", "close", null);
        assertTrue(more.isFinishing());
    }

    // J18: the self offer wall (offer_mode 0): the offers, a detail opened from the wall, its start
    @Test
    public void offerWallListsOffersAndStartsOneFromItsDetail() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        assertTrue(SelfAgent.hasOffer(0, true));
        SelfAgent.showOffer(0, null);
        AdActivity wall = openPage();
        JSONObject data = new JSONObject(bridge(wall, "offer", "getPageData", null));
        assertEquals(2, data.getJSONArray("list").length());
        assertEquals(20, data.getJSONArray("list").getJSONObject(1).getInt("coins"));
        bridge(wall, "offer", "openDetail", 1);
        assertTrue(webView(wall).getUrl().endsWith("taskdetail.htm"));
        JSONObject detail = new JSONObject(bridge(wall, "offer", "getDetailData", null));
        assertEquals("Follow Example Studio", detail.getString("title"));
        bridge(wall, "offer", "detailClick", null);
        assertEquals("https://www.facebook.com/1001", nextStarted().getDataString());
        bridge(wall, "offer", "back", null);
        assertTrue(webView(wall).getUrl().endsWith("offerwall.htm"));
    }

    // J19: an offer task shown alone (the follow tab), its start and its close
    @Test
    public void offerTaskShowsOneOfferOfTheTab() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        SelfAgent.showOfferTask(2);
        AdActivity detail = openPage();
        JSONObject data = new JSONObject(bridge(detail, "offer", "getDetailData", null));
        assertEquals("Follow Example Studio", data.getString("title"));
        assertEquals(1, data.getInt("showTaskTitle"));
        bridge(detail, "offer", "detailClick", null);
        assertEquals("https://www.facebook.com/1001", nextStarted().getDataString());
        bridge(detail, "offer", "back", null);
        assertTrue(detail.isFinishing());
    }

    // J20: the ad notification and its tap; the regular push reopens the app and leads the next home interstitial
    @Test
    public void pushShowsTheAdNotificationAndTheRegularPushLeadsTheHomeInterstitial() throws Exception {
        start();
        NotificationManager manager = (NotificationManager) AppStart.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SelfAgent.setPushEnable(false);
        SelfAgent.showPush(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        SelfAgent.setPushEnable(true);
        SelfAgent.showPush(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification ad = shown.get(0), regular = shown.get(1);
        assertEquals("Example Chess", ad.extras.getString(Notification.EXTRA_TITLE));
        ad.contentIntent.send();
        assertEquals("https://www.example.com/chess", nextStarted().getDataString());

        assertEquals("New tracks", regular.extras.getString(Notification.EXTRA_TITLE));
        Intent reopen = shadowOf(regular.contentIntent).getSavedIntent();
        setStatic(SelfAgent.class, "isInit", false);
        SelfAgent.onCreate(Robolectric.buildActivity(Activity.class, reopen).create().get());
        com.cy.pelbeza.ads.InterstitialAd2 home = new com.cy.pelbeza.ads.InterstitialAd2();
        home.load(AppStart.app);
        home.show("home");
        assertEquals("Example Drift", ((TextView) openPage().findViewById(R.id.cy_adTitleTextView)).getText().toString());
    }

    // J21: native ad data for the host to draw, its click; the entry group's ads
    @Test
    public void nativeAdDataCarriesTheAdAndItsClick() {
        start();
        NativeAdData data = SelfAgent.getNativeAdData();
        assertEquals("Example Puzzle", data.getTitle());
        assertEquals("Relaxing puzzles for every day.", data.getLDesc());
        assertEquals(SdkConfig.buildImageUrl(SdkConfig.offerPlacement, "self_l.png"), data.getImageUrl());
        data.adClick(activity);
        Intent browser = nextStarted();
        assertEquals(AdActivity.ViewType.BROWSER, browser.getSerializableExtra("view_type"));
        assertEquals("https://www.example.com/puzzle", browser.getStringExtra("url"));
        List<NativeAdData> group = SelfAgent.getSelfNativeAdData("default", 5);
        assertEquals(2, group.size());
        assertFalse(group.get(0).getTitle().equals(group.get(1).getTitle()));
    }

    // J22: follow tasks outside the wall: is there one, for a feature, and its click
    @Test
    public void followTaskIsOfferedAndClicked() {
        start();
        assertTrue(SelfAgent.hasFollowTask());
        assertTrue(SelfAgent.hasTask("facebook"));
        assertFalse(SelfAgent.hasTask("twitter"));
        SelfAgent.clickTask("facebook", 50);
        assertEquals("https://www.facebook.com/1001", nextStarted().getDataString());
        assertTrue(AppStart.prefs.getLong("last_click_time_facebook") > 0);
    }

    // J23: an install offer started, the app installed: its coins at the currency reach the host's listener
    @Test
    public void installedOfferRewardsTheHost() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        SelfAgent.setCoinCurrency(2);
        SelfAgent.setCoinUnit("gems");
        SelfAgent.setTaskActivedListener((context, coins) -> calls.add("coins " + coins));
        SelfAgent.showOfferTask(1);
        AdActivity detail = openPage();
        JSONObject data = new JSONObject(bridge(detail, "offer", "getDetailData", null));
        assertEquals("Earn 60", data.getString("offerTipEarn"));
        assertEquals("gems", data.getString("offerCoins"));
        bridge(detail, "offer", "detailClick", null);
        SelfAgent.exeActiveTaskReward();
        assertEquals("[]", calls.toString());
        AppStart.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        waitFor(() -> calls.contains("coins 60"));
        SelfAgent.exeActiveTaskReward();
        assertEquals("[coins 60]", calls.toString());
    }

    // J24: the self interstitial slot: its page, show, click and close reach the ad callbacks
    @Test
    public void interstitialSlotShowsTheSelfPage() throws Exception {
        start();
        AdCallbacks.listener = new com.cy.ads.AdListener2() {
            @Override
            public void onAdShow(AdBase ad) {
                calls.add("show");
            }

            @Override
            public void onAdClicked(AdBase ad) {
                calls.add("click");
            }

            @Override
            public void onAdClosed(AdBase ad) {
                calls.add("close");
            }
        };
        FinePelbeZaInterstitial slot = fresh(FinePelbeZaInterstitial.class);
        slot.load(new AdData("fineadboost", "interstitial"));
        assertTrue(slot.isReadyFor("main"));
        slot.show("main");
        AdActivity inter = openPage();
        assertEquals("Example Racer", ((TextView) inter.findViewById(R.id.cy_adTitleTextView)).getText().toString());
        inter.findViewById(R.id.cy_yesBtn).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.racer"));
        page.pause().stop().destroy();
        waitFor(() -> calls.contains("close"));
        assertEquals("[show, click, close]", calls.toString());
    }

    // J24: the self banner and native slots; a "webview" ad opens in the SDK's browser page
    @Test
    public void bannerAndNativeSlotsShowSelfAdsAndTheBrowser() {
        start();
        FinePelbeZaBanner banner = fresh(FinePelbeZaBanner.class);
        banner.load(new AdData("fineadboost", "banner"));
        waitFor(banner::isReady);
        assertEquals("Example Racer", ((TextView) banner.getAdView().findViewById(R.id.cy_adTitle)).getText().toString());
        FinePelbeZaNative nativeAd = fresh(FinePelbeZaNative.class);
        nativeAd.load(new AdData("fineadboost", "native"));
        waitFor(nativeAd::isReady);
        nativeAd.bind("main");
        View view = nativeAd.getAdView();
        assertEquals("Example Puzzle", ((TextView) view.findViewById(R.id.cy_adTitle)).getText().toString());
        view.findViewById(R.id.cy_adAction).performClick();
        assertEquals("https://www.example.com/puzzle", shadowOf(webView(openPage())).getLastLoadedUrl());
    }

    // Rules the jobs rest on

    // a campaign's ad is offered only where its condition holds
    @Test
    public void campaignAdsAreFilteredByTheirCondition() {
        SelfAdStore.loadSelfAds("[{\"adtype\":\"more\",\"contents\":[{\"name\":\"en\",\"weight\":1,\"condition\":\"lang=en\"},"
                + "{\"name\":\"other\",\"weight\":1,\"condition\":\"lang!=en\"}]}]");
        SdkConfig.languageCode = "fr";
        assertEquals("other", SelfAdManager.getSelfAds("more").get(0).name);
        SdkConfig.languageCode = "en";
        assertEquals(1, SelfAdManager.getSelfAds("more").size());
        assertEquals("en", SelfAdManager.getSelfAds("more").get(0).name);
    }

    // a follow offer whose task is done is offered no more, one still running is
    @Test
    public void finishedTaskIsNoLongerOffered() {
        SelfAdStore.loadSelfAds("[{\"adtype\":\"task\",\"contents\":["
                + "{\"name\":\"done\",\"weight\":1,\"coins\":5,\"tasktype\":\"follow\",\"feature\":\"facebook\",\"socialid\":\"a\",\"duration\":0},"
                + "{\"name\":\"running\",\"weight\":1,\"tasktype\":\"follow\",\"feature\":\"facebook\",\"socialid\":\"b\",\"duration\":3600}]}]");
        ActiveTaskReward.init();
        for (SelfAdData ad : SelfAdManager.getAdsByTab(2)) {
            ActiveTaskReward.addTask(ad, PlacementIds.offerPlacement);
        }
        ActiveTaskReward.settleRewards((context, coins) -> calls.add("coins " + coins));
        assertEquals("[coins 5]", calls.toString());
        assertEquals(1, SelfAdManager.getAdsByTab(2).size());
        assertEquals("running", SelfAdManager.getAdsByTab(2).get(0).name);
    }

    // weighted picks: a zero weight is never drawn; a group gives each of its ads once at most
    @Test
    public void weightedPicksSkipZeroWeightsAndRepeatNoAd() throws Exception {
        SelfAdData never = new SelfAdData(), always = new SelfAdData();
        never.weight = 0;
        always.weight = 3;
        for (int i = 0; i < 20; i++) {
            assertSame(always, SelfAdManager.pickWeightedAd(Arrays.asList(never, always), PlacementIds.nativePlacement));
        }
        SelfAdStore.loadEntryGroups(new JSONArray("[{\"entry\":\"default\",\"contents\":[{\"name\":\"d\",\"weight\":1}]},"
                + "{\"entry\":\"shop\",\"contents\":[{\"name\":\"a\",\"weight\":1},{\"name\":\"b\",\"weight\":5},{\"name\":\"c\",\"weight\":2}]}]"));
        List<SelfAdData> shop = SelfAdManager.takeAds("shop", 5);
        assertEquals(3, new HashSet<SelfAdData>(shop).size());
        assertEquals("d", SelfAdManager.takeAds("games", 2).get(0).name);
    }

    // with no ad to show, the exit page is the plain question, and Yes still exits
    @Test
    public void exitPageWithoutAnAdStillAnswers() {
        serverConfig("{\"campaign\":[]}");
        startSdk();
        SelfAgent.showExit(activity, new ExitListener() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onNo() {
            }
        });
        AdActivity exit = openPage();
        assertNull(exit.findViewById(R.id.cy_adImageView));
        assertEquals(exit.getString(R.string.cy_exit_tip_text), ((TextView) exit.findViewById(R.id.cy_exitContentTextView)).getText().toString());
        exit.findViewById(R.id.cy_yesBtn).performClick();
        waitFor(() -> calls.contains("exit"));
    }

    private static <T> T fresh(Class<T> slot) {
        try {
            Constructor<T> constructor = slot.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

package com.cy.pelbeza;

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

import com.cy.AdListener;
import com.cy.ExitListener;
import com.cy.HostActivity;
import com.cy.R;
import com.cy.SDKAgent;
import com.cy.SdkHarness;
import com.cy.ads.AdCallbacks;
import com.cy.ads.AdsAgent;
import com.cy.ads.ad.fineadboost.FinePelbeZaBanner;
import com.cy.ads.ad.fineadboost.FinePelbeZaInterstitial;
import com.cy.ads.ad.fineadboost.FinePelbeZaNative;
import com.cy.ads.model.AdBase;
import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.SelfAd;
import com.cy.plugin.AppStart;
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
import java.lang.reflect.Field;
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
 * The self jobs (J15-J24) through SDKAgent, as the host's activity calls it, with the served config;
 * then the rules they rest on.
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
        SdkConfig.installedPackages.clear();
        AdConfig2.coinCurrency = 1f;
        AdConfig2.coinUnit = "coins";
        AdConfig2.offerShowsCoins = true;
        AdsAgent.homeShown = false;
        FinePelbeZaInterstitial.getInstance().release();
        try {
            // the slot's page receiver is on an earlier test's application: its next load makes one on this test's
            Field slotPage = FinePelbeZaInterstitial.class.getDeclaredField("interstitial");
            Field receiver = com.cy.pelbeza.ads.InterstitialAd2.class.getDeclaredField("receiver");
            slotPage.setAccessible(true);
            receiver.setAccessible(true);
            receiver.set(slotPage.get(FinePelbeZaInterstitial.getInstance()), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        FinePelbeZaBanner.getInstance().release();
        FinePelbeZaNative.getInstance().release();
    }

    /**
     * The config's ad weights: the self side only.
     */
    private static final String SELF_SIDE = "{\"cfg\":{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"0:1\"}]}}}";


    /**
     * The SDK started as a host starts it, its templates and the ads' images fetched.
     */
    private void start() {
        startSdk();
        waitFor(() -> new File(AdConfig2.templateDir, "taskdetail.htm").exists()
                && new File(SdkConfig.cacheDir, "self_l.png").exists() && new File(SdkConfig.cacheDir, "self_p.png").exists()
                && new File(SdkConfig.cacheDir, "self_icon.png").exists());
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
        SDKAgent.showExit(activity, listener);
        AdActivity exit = openPage();
        exit.findViewById(R.id.cy_adImageView).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.racer&referrer=utm_source%3Dcom.cy%26utm_content%3Dinterstitial"));
        exit.findViewById(R.id.cy_yesBtn).performClick();
        waitFor(() -> calls.contains("exit"));
        assertTrue(exit.isFinishing());
        page.pause().stop().destroy();

        SDKAgent.showExit(activity, listener);
        openPage().findViewById(R.id.cy_noBtn).performClick();
        waitFor(() -> calls.contains("no"));
    }

    // J16: the floating icon on the host's window; a tap opens its ad and tells the host
    @Test
    public void iconFloatsOnTheWindowAndOpensItsAd() {
        start();
        assertTrue(SDKAgent.hasIcon());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        SDKAgent.showIcon(activity, 48, 48, Gravity.RIGHT | Gravity.TOP, 8, () -> calls.add("icon"));
        waitFor(() -> decor.getChildCount() == children + 1);
        View icon = ((ViewGroup) decor.getChildAt(children)).getChildAt(0);
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((FrameLayout.LayoutParams) decor.getChildAt(children).getLayoutParams()).gravity);
        icon.performClick();
        assertEquals("[icon]", calls.toString());
        assertEquals("https://www.example.com/racer", nextStarted().getDataString());
        SDKAgent.iconClick();
        assertEquals("https://www.example.com/racer", nextStarted().getDataString());
        SDKAgent.hideIcon(activity);
        waitFor(() -> decor.getChildCount() == children);
    }

    // J17: the more-apps page lists the "more" campaign from the template's bridge call; an item opens its app
    @Test
    public void moreAppsPageListsTheCampaignAndOpensAnApp() throws Exception {
        start();
        assertTrue(SDKAgent.hasMore());
        SDKAgent.showMore();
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

    // J18: the self offer wall (offer_mode 0) by every hasOffer and showOffer form: a form's tab, the offers,
    // a detail opened from the wall, its start
    @Test
    public void offerWallListsOffersAndStartsOneFromItsDetail() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        assertTrue(SDKAgent.hasOffer() && SDKAgent.hasOffer(1) && SDKAgent.hasOffer(2, true) && SDKAgent.hasOffer(0, false, "main"));
        SDKAgent.showOffer(2);
        assertEquals(1, new JSONObject(bridge(openPage(), "offer", "getPageData", null)).getJSONArray("list").length());
        SDKAgent.showOffer(1, "main");
        assertEquals("Example Racer", new JSONObject(bridge(openPage(), "offer", "getPageData", null)).getJSONArray("list").getJSONObject(0).getString("title"));
        SDKAgent.showOffer();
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

    // J19: an offer task shown alone by every showOfferTask form: one offer of the form's tab, its start and its close
    @Test
    public void offerTaskShowsOneOfferOfTheTab() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        SDKAgent.showOfferTask();
        assertTrue(Arrays.asList("Install Example Racer", "Follow Example Studio").contains(detailTitle(openPage())));
        SDKAgent.showOfferTask(1, "main");
        assertEquals("Install Example Racer", detailTitle(openPage()));
        SDKAgent.showOfferTask(2, "main", "home");
        assertEquals("Follow Example Studio", detailTitle(openPage()));
        SDKAgent.showOfferTask(2);
        AdActivity detail = openPage();
        JSONObject data = new JSONObject(bridge(detail, "offer", "getDetailData", null));
        assertEquals("Follow Example Studio", data.getString("title"));
        assertEquals(1, data.getInt("showTaskTitle"));
        bridge(detail, "offer", "detailClick", null);
        assertEquals("https://www.facebook.com/1001", nextStarted().getDataString());
        bridge(detail, "offer", "back", null);
        assertTrue(detail.isFinishing());
    }

    private String detailTitle(AdActivity detail) throws Exception {
        return new JSONObject(bridge(detail, "offer", "getDetailData", null)).getString("title");
    }

    // J20: the ad notification and its tap; the regular push reopens the app through its host activity and
    // leads the next home interstitial
    @Test
    public void pushShowsTheAdNotificationAndTheRegularPushLeadsTheHomeInterstitial() throws Exception {
        serverConfig(SELF_SIDE);
        start();
        NotificationManager manager = (NotificationManager) AppStart.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SDKAgent.setPushEnable(false);
        SDKAgent.showPush(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        SDKAgent.setPushEnable(true);
        SDKAgent.showPush(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification ad = shown.get(0), regular = shown.get(1);
        assertEquals("Example Chess", ad.extras.getString(Notification.EXTRA_TITLE));
        ad.contentIntent.send();
        assertEquals("https://www.example.com/chess", nextStarted().getDataString());

        assertEquals("New tracks", regular.extras.getString(Notification.EXTRA_TITLE));
        Intent reopen = shadowOf(regular.contentIntent).getSavedIntent();
        host.pause().stop().destroy();
        setStatic(SelfAgent.class, "isInit", false); // the app's process starts again
        Robolectric.buildActivity(HostActivity.class, reopen).setup();
        waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_HOME));
        SDKAgent.showInterstitial(SDKAgent.PAGE_HOME);
        assertEquals("Example Drift", ((TextView) openPage().findViewById(R.id.cy_adTitleTextView)).getText().toString());
    }

    // J21: native ad data (both forms) for the host to draw, its click; the entry group's ads
    @Test
    public void nativeAdDataCarriesTheAdAndItsClick() {
        start();
        assertEquals("Example Puzzle", SDKAgent.getNativeAdData("main").getTitle());
        NativeAdData data = SDKAgent.getNativeAdData();
        assertEquals("Example Puzzle", data.getTitle());
        assertEquals("Relaxing puzzles for every day.", data.getLDesc());
        assertEquals(SdkConfig.buildImageUrl(SdkConfig.domain, "self_l.png"), data.getImageUrl());
        data.adClick(activity);
        Intent browser = nextStarted();
        assertEquals(AdActivity.ViewType.BROWSER, browser.getSerializableExtra("view_type"));
        assertEquals("https://www.example.com/puzzle", browser.getStringExtra("url"));
        List<NativeAdData> group = SDKAgent.getSelfNativeAdData("default", 5);
        assertEquals(2, group.size());
        assertFalse(group.get(0).getTitle().equals(group.get(1).getTitle()));
    }

    // J22: follow tasks outside the wall: is there one, for a feature, and its click
    @Test
    public void followTaskIsOfferedAndClicked() {
        start();
        assertTrue(SDKAgent.hasFollowTask());
        assertTrue(SDKAgent.hasTask("facebook"));
        assertFalse(SDKAgent.hasTask("twitter"));
        SDKAgent.clickTask("facebook", 50);
        assertEquals("https://www.facebook.com/1001", nextStarted().getDataString());
        assertTrue(AppStart.prefs.getLong("last_click_time_facebook") > 0);
    }

    // J23: an install offer started, the app installed: its coins at the currency reach the host's listener;
    // with coins hidden, the offer shows none
    @Test
    public void installedOfferRewardsTheHost() throws Exception {
        serverConfig("{\"cfg\":{\"offer_mode\":0}}");
        start();
        SDKAgent.setCoinCurrency(2);
        assertEquals(2f, SDKAgent.getCoinCurrency(), 0f);
        SDKAgent.setCoinUnit("gems");
        SDKAgent.setTaskActivedListener((context, coins) -> calls.add("coins " + coins));
        SDKAgent.showOfferTask(1);
        AdActivity detail = openPage();
        JSONObject data = new JSONObject(bridge(detail, "offer", "getDetailData", null));
        assertEquals("Earn 60", data.getString("offerTipEarn"));
        assertEquals("gems", data.getString("offerCoins"));
        bridge(detail, "offer", "detailClick", null);
        SDKAgent.exeActiveTaskReward();
        assertEquals("[]", calls.toString());
        AppStart.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racer")));
        waitFor(() -> calls.contains("coins 60"));
        SDKAgent.exeActiveTaskReward();
        assertEquals("[coins 60]", calls.toString());

        SDKAgent.setOfferNotShowCoins();
        SDKAgent.showOfferTask(2);
        data = new JSONObject(bridge(openPage(), "offer", "getDetailData", null));
        assertEquals(detail.getString(R.string.cy_offer_next), data.getString("offerTipEarn"));
        assertEquals("", data.getString("offerCoins"));
    }

    // J24: the config's weights on the self side: SDKAgent's interstitial is the self page; show, click and
    // close reach the host's listener
    @Test
    public void interstitialSlotShowsTheSelfPage() {
        serverConfig(SELF_SIDE);
        start();
        SDKAgent.setAdListener(new AdListener() {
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
        });
        waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN);
        AdActivity inter = openPage();
        assertEquals("Example Racer", ((TextView) inter.findViewById(R.id.cy_adTitleTextView)).getText().toString());
        inter.findViewById(R.id.cy_yesBtn).performClick();
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.racer"));
        page.pause().stop().destroy();
        waitFor(() -> calls.contains("close"));
        assertEquals("[show, click, close]", calls.toString());
    }

    // J24: with the weights on the self side, SDKAgent's banner and native are the self ads; a "webview" ad
    // opens in the SDK's browser page
    @Test
    public void bannerAndNativeSlotsShowSelfAdsAndTheBrowser() {
        serverConfig(SELF_SIDE);
        start();
        waitFor(() -> SDKAgent.hasBanner(SDKAgent.PAGE_MAIN) && SDKAgent.hasNative(1, SDKAgent.PAGE_MAIN));
        SDKAgent.showBanner(activity);
        waitFor(() -> activity.findViewById(R.id.cy_adTitle) != null);
        assertEquals("Example Racer", ((TextView) activity.findViewById(R.id.cy_adTitle)).getText().toString());
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box, new ViewGroup.LayoutParams(600, 500));
        SDKAgent.showNative(box, 1, SDKAgent.PAGE_MAIN);
        waitFor(() -> box.getChildCount() == 1);
        assertEquals("Example Puzzle", ((TextView) box.findViewById(R.id.cy_adTitle)).getText().toString());
        box.findViewById(R.id.cy_adAction).performClick();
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

    // a follow task clicked through clickTask is paid its click's coins at the currency, once
    @Test
    public void clickedFollowTaskPaysItsCoinsOnce() {
        start();
        SDKAgent.setCoinCurrency(2);
        SDKAgent.setTaskActivedListener((context, coins) -> calls.add("coins " + coins));
        SDKAgent.clickTask("facebook", 50);
        SDKAgent.exeActiveTaskReward();
        SDKAgent.exeActiveTaskReward();
        assertEquals("[coins 100]", calls.toString());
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
        SDKAgent.showExit(activity, new ExitListener() {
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

    /**
     * The view a SelfAd hands over once loaded.
     */
    private View loadView(SelfAd ad) {
        final View[] view = new View[1];
        ad.setListener(new AdListener2() {
            @Override
            public void onAdViewReady(Ad2 a, View v) {
                view[0] = v;
            }

            @Override
            public void onAdFailed(Ad2 a, AdError error) {
            }

            @Override
            public void onAdClicked(Ad2 a) {
            }
        });
        ad.loadAd(activity);
        waitFor(() -> view[0] != null);
        return view[0];
    }

    private static boolean reported(String event, String adtype, String res) {
        for (JSONObject sent : events()) {
            JSONObject params = sent.optJSONObject("params");
            if (event.equals(sent.optString("event")) && adtype.equals(params.optString("adtype")) && res.equals(params.optString("res"))) {
                return true;
            }
        }
        return false;
    }

    // a SelfAd of the big native type reports its show and click as native, with its big image
    @Test
    public void selfAdOfTheNativeTypeReportsAsNative() {
        start();
        SelfAd ad = new SelfAd();
        ad.setAdType(AdSize2.MEDIUM_RECTANGLE);
        View view = loadView(ad);
        ad.reportShow();
        view.performClick();
        waitFor(() -> reported("click", "native", "self_l.png"));
        assertTrue(reported("show", "native", "self_l.png"));
    }

    // a SelfAd loaded without a type is a filled banner whose click opens its ad
    @Test
    public void selfAdWithoutATypeIsAFilledBanner() {
        start();
        View view = loadView(new SelfAd());
        assertEquals("Example Racer", ((TextView) view.findViewById(R.id.cy_adTitle)).getText().toString());
        view.performClick();
        assertEquals("https://www.example.com/racer", nextStarted().getDataString());
    }

    // once the interstitial's video is closed, back closes the page (the video is no longer taken as playing)
    @Test
    public void closedInterstitialVideoLetsBackClose() throws Exception {
        serverConfig("{\"campaign\":[{\"adtype\":\"interstitial\",\"contents\":[{\"name\":\"racer\",\"title\":\"Example Racer\","
                + "\"pkgname\":\"com.example.racer\",\"action\":\"browse\",\"tasktype\":\"install\",\"weburl\":\"https://www.example.com/racer\","
                + "\"weight\":10,\"videoenable\":1,\"video\":[{\"videourl\":\"https://www.youtube.com/watch?v=racer\"}]}]}],"
                + "\"cfg\":{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"0:1\"}]}}}");
        startSdk();
        waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN);
        AdActivity inter = openPage();
        inter.getWindow().getDecorView().findViewById(R.id.cy_closeBtn).performClick();
        Thread.sleep(2000); // past the page's back delay (under 2 s)
        inter.onBackPressed();
        assertTrue(inter.isFinishing());
    }

    // show styles with a weight that is not a number and a close delay of 1 still give the interstitial and the native
    @Test
    public void adsShowWithOddShowStyles() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"0:1\"}],\"showstyle\":{"
                + "\"interstitial_p\":[{\"weight\":\"p_i_1|1,p_i_2|x\",\"closedelay\":1}],"
                + "\"interstitial_l\":[{\"weight\":\"l_i_1|1,l_i_2|x\",\"closedelay\":1}],\"native\":[{\"weight\":\"n1|x\"}]}}}}");
        start();
        waitFor(() -> SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN) && SDKAgent.hasNative(1, SDKAgent.PAGE_MAIN));
        SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN);
        assertEquals("Example Racer", ((TextView) openPage().findViewById(R.id.cy_adTitleTextView)).getText().toString());
    }

    // a push config without silence marks gives no regular push, and the ad push still shows
    @Test
    public void pushWithoutSilenceMarksStillShowsTheAdPush() {
        serverConfig("{\"cfg\":{\"push\":{\"silencetime\":\"\"}}}");
        start();
        SDKAgent.showPush(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        NotificationManager manager = (NotificationManager) AppStart.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Example Chess", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}

package com.cy.ads;

import android.os.Looper;

import com.cy.AdListener;
import com.cy.SDKAgent;
import com.cy.SdkHarness;
import com.cy.ads.ad.AdItem;
import com.cy.ads.cache.BannerManager;
import com.cy.ads.cache.InterstitialManager;
import com.cy.ads.cache.NativeManager;
import com.cy.ads.model.AdBase;
import com.cy.ads.model.AdData;
import com.unity3d.ads.UnityAds;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ads module on the harness: the host listener records what reaches it ("show:facebook"),
 * the served config gives the network side every ad weight, and ads(...) sets the config's "ad".
 */
public abstract class AdsTestBase extends SdkHarness {
    protected final List<String> heard = new ArrayList<String>();
    protected AdData lastShown;

    @Before
    public void resetAds() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"1:0\"}]}}}");
        AdsAgent.homeShown = false;
        InterstitialManager.lastShowTime = 0;
        InterstitialManager.ready = false;
        NativeManager.nativeShown = false;
        BannerManager.getInstance().hideBanner(null);
        for (Map<String, ? extends AdItem> ads : List.of(AdManager.interstitialAds, AdManager.videoAds, AdManager.nativeAds, AdManager.bannerAds)) {
            for (AdItem ad : ads.values()) {
                ad.release();
            }
        }
        // each test starts as a fresh process would: the stand-in Unity SDK uninitialised (every part's tests start it)
        setStatic(UnityAds.class, "initialized", false);
        SDKAgent.setAdListener(new AdListener() {
            public void onAdInit(AdBase ad, String adId) {
                heard.add("init:" + ad.name);
            }

            public void onAdLoadSucceeded(AdBase ad) {
                heard.add("loaded:" + ad.name);
            }

            public void onAdNoFound(AdBase ad) {
                heard.add("nofill:" + ad.name);
            }

            public void onAdError(AdBase ad, String message, Exception e) {
                heard.add("error:" + ad.name);
            }

            public void onAdShow(AdBase ad) {
                heard.add("show:" + ad.name);
                lastShown = (AdData) ad;
            }

            public void onAdClicked(AdBase ad) {
                heard.add("click:" + ad.name);
            }

            public void onAdClosed(AdBase ad) {
                heard.add("close:" + ad.name);
            }

            public void onRewarded(AdBase ad) {
                heard.add("reward:" + ad.name);
            }
        });
    }

    protected static void ads(String json) {
        serverConfig("{\"cfg\":{\"ad\":" + json + "}}");
    }

    /** The host started and the ads loaded. */
    protected void startAds() {
        startSdk();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

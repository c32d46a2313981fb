/*
 * Checks rules of the SDK core. It covers stored config and consent read back by AppConfig.init,
 * one config fetch at a time, and module start from stored config on a second launch. It also
 * covers when the policy dialog shows and how ad conditions match.
 */
package com.cy;

import com.cy.ads.common.AdStrategy2;
import com.cy.plugin.AppConfig;
import com.cy.plugin.ConfigItem;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class CoreRulesTest extends SdkHarness {

    @Test
    public void storedConfigAndConsentAreReadBackAndOneFetchRunsAtATime() {
        serverConfig("{\"cfg\":{\"offer_mode\":1}}");
        startSdk();
        assertEquals(1, SdkConfig.offerMode);
        assertEquals("example", SdkConfig.channel);
        assertEquals("com.android.vending", SdkConfig.adSources.get("googleplay").packageName);
        GdprManager.setConsent(true);

        // Wiping the in-memory config and consent before init shows that the asserted values come
        // back from storage.
        AppConfig.cfg = new JSONObject();
        SdkConfig.offerMode = 0;
        SdkConfig.gdprConfirmed = false;
        SdkConfig.userAgreed = false;
        AppConfig.init();
        assertEquals(1, SdkConfig.offerMode);
        assertTrue(AdMatcher.isCtrlOn("check_ctrl"));
        assertTrue(SdkConfig.gdprConfirmed && SdkConfig.userAgreed);

        // Two back-to-back calls must add just one init run. Idling one more second lets a late
        // extra run show up before the count is checked.
        AppConfig.updateConfig();
        AppConfig.updateConfig();
        waitFor(() -> modulesInitCount == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, modulesInitCount);
    }

    @Test
    public void aSecondLaunchWithNoFetchDueStartsTheModulesFromTheStoredConfig() throws Exception {
        startSdk();
        host.pause().stop().destroy();
        // resetSdk clears the in-memory state, leaving only what the first launch stored.
        resetSdk();
        AdStrategy2.getInstance().adDataByType.clear();
        startSdk();
        // The ad data cleared above is rebuilt, which shows the modules started even with no fetch
        // due.
        waitFor(() -> AdStrategy2.getInstance().adDataByType.containsKey("interstitial"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, modulesInitCount);
    }

    @Test
    public void nonEuUserGetsNoPolicyDialog() {
        startSdk();
        // Waiting for the geo answer and then idling three seconds gives any delayed dialog time
        // to appear before asserting none did.
        waitFor(() -> SdkConfig.euStatus == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, GdprManager.isEuUser());
    }

    @Test
    public void euUserGetsNoPolicyDialogWithoutAutoShow() {
        serverConfig("{\"geo\":{\"country\":\"DE\",\"eu\":1}}");
        // With auto-show off, an EU user gets no dialog on start.
        SDKAgent.autoShowPolicy(false);
        startSdk();
        waitFor(() -> SdkConfig.euStatus == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void conditionsAndMediaControl() {
        startSdk();
        SdkConfig.countryCode = "DE";
        // An empty condition matches anything.
        assertTrue(AdMatcher.matches("", "interstitial", "home", null));
        // Clauses join with "&", values in a list with ",", and "!=" excludes. The country test
        // ignores case, since "DE" matches "de".
        assertTrue(AdMatcher.matches("country=de,fr&page!=exit", "interstitial", "home", null));
        assertFalse(AdMatcher.matches("country=de,fr&page!=exit", "interstitial", "exit", null));
        assertFalse(AdMatcher.matchCondition("country=us", null, null, null));
        // A clause with no operator matches nothing.
        assertFalse(AdMatcher.matches("nonsense", null, null, null));
        ConfigItem us = new ConfigItem();
        us.name = "country=us";
        ConfigItem any = new ConfigItem();
        any.name = "";
        // matchIndex gives the position of the first item whose name matches. "country=us" fails
        // for DE, so the empty one at index 1 wins.
        assertEquals(1, AdMatcher.matchIndex(Arrays.asList(us, any), null, null, null));

        // With the default served config, the interstitial is restricted on the loading page and
        // does not match on home.
        assertTrue(AdMatcher.isRestricted("interstitial", "loading", null));
        assertFalse(AdMatcher.matches("interstitial", "home", null));
        assertTrue(AdMatcher.isGiftAllowed());
    }
}

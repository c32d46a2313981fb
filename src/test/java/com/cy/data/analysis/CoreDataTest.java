/*
 * Checks that analytics calls made through SDKAgent reach the served event log. Each test starts
 * the SDK, makes a call, polls events() until the matching entry arrives, and then checks its
 * params and app fields. The revenue test sets AdjustPurchase's static test answer inside
 * try/finally, so the value is restored for later tests.
 */
package com.cy.data.analysis;

import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.cy.SDKAgent;
import com.cy.SdkHarness;
import com.cy.data.analysis.platform.FacebookTracker;
import com.cy.data.analysis.platform.GameAnalyticsTracker;
import com.cy.data.analysis.platform.UmengTracker;
import com.cy.data.utils.YiException;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CoreDataTest extends SdkHarness {

    /**
     * Returns the first logged event whose "event" field equals the name, or null, which lets
     * waitFor poll on it.
     */
    private JSONObject event(String name) {
        for (JSONObject event : events()) {
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        return null;
    }

    // J30: a host event reaches the server's event log; an empty name is refused; switches reach Analytics
    @Test
    public void trackEventReachesTheServer() throws Exception {
        startSdk();
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("level", "3");
        SDKAgent.trackEvent("level_up", params);
        // The event is sent asynchronously, so reading it before it arrives would find null.
        waitFor(() -> event("level_up") != null);
        JSONObject event = event("level_up");
        assertEquals("3", event.getJSONObject("params").getString("level"));
        assertEquals("cyexample", event.getJSONObject("app").getString("appKey"));
        assertEquals("example", event.getJSONObject("app").getString("channel"));
        try {
            // An empty name must throw YiException; fail is reached only if the call returns
            // normally.
            SDKAgent.trackEvent("", params);
            fail("an event without a name was taken");
        } catch (YiException expected) {
        }

        // These flags are static and outlive the test, so finally sets them back to false even if
        // one of the set calls throws.
        Analytics.umengEnabled = Analytics.facebookEnabled = Analytics.gameAnalyticsEnabled = true;
        try {
            SDKAgent.setUmengAnalyticsType(2);
            SDKAgent.setFacebookAnalytics(true);
            SDKAgent.setGameAnalytics(true);
        } finally {
            Analytics.umengEnabled = Analytics.facebookEnabled = Analytics.gameAnalyticsEnabled = false;
        }
        assertEquals(2, UmengTracker.scenario);
        assertTrue(FacebookTracker.enabled && GameAnalyticsTracker.enabled);
    }

    // J31: the purchase goes through the Adjust verification (to the callback when given), and the revenue event is sent
    @Test
    public void verifyPurchaseAnswersTheCallbackAndSendsRevenue() {
        startSdk();
        SDKAgent.verifyPurchase("order-1", "coins_100", "token", "payload", 1990000, "USD");
        // The first purchase has no callback, so only its revenue event, with token "rev_other",
        // is checked.
        waitFor(() -> event("adjust") != null);
        assertEquals("rev_other", event("adjust").optJSONObject("params").optString("token"));

        final List<Integer> codes = new ArrayList<Integer>();
        AdjustPurchase.testAnswer = ADJPVerificationState.ADJPVerificationStatePassed;
        try {
            SDKAgent.verifyPurchase("order-2", "coins_100", "token", "payload", 1990000, "USD", (code, message) -> codes.add(code));
            // The log then holds three events: index 0 from the first purchase, and index 1 (with
            // "sku_coins") and index 2 (the revenue event) from this one.
            waitFor(() -> codes.size() == 1 && events().size() == 3);
        } finally {
            AdjustPurchase.testAnswer = ADJPVerificationState.ADJPVerificationStateNotVerified;
        }
        assertEquals(0, (int) codes.get(0));
        JSONObject revenue = events().get(2).optJSONObject("params");
        assertEquals("rev_ok", revenue.optString("token"));
        assertEquals("order-2", revenue.optString("order_id"));
        // The price 1990000 is read in millionths, so 1990000 / 1,000,000 = "1.99".
        assertEquals("1.99", revenue.optString("revenue"));
        assertTrue(events().get(1).toString().contains("sku_coins"));
    }
}

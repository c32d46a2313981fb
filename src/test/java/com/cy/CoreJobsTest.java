package com.cy;

import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoreJobsTest extends SdkHarness {

    // J1: online params and switches from the served config, refreshed on resume when due
    @Test
    public void onlineParamsAndSwitchesComeFromTheServedConfig() throws Exception {
        serverConfig("{\"cfg\":{\"ctrl\":{\"check_result\":1},\"ad_delay\":600}}");
        startSdk();
        JSONObject stored = new JSONObject(AppStart.prefs.getString("last_app_data"));
        assertEquals("Hello from the config", stored.getJSONObject("cfg").getJSONObject("app").getString("welcome_text"));
        assertTrue(AdMatcher.isCtrlOn("check_ctrl"));
        assertFalse(AdMatcher.isCtrlOn("no_such_ctrl"));
        assertTrue(AdMatcher.getResult());
        assertTrue(AppStart.isAdDelayed());

        serverConfig("{\"cfg\":{\"ctrl\":{\"check_result\":0}}}");
        SdkConfig.lastFetchTime -= SdkConfig.updateIntervalSec * 1000L;
        host.pause().resume();
        waitFor(() -> !AdMatcher.getResult());
        assertEquals(2, modulesInitCount);
    }
}

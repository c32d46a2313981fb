package com.cy;

import android.app.Dialog;

import com.cy.data.DataAgent;
import com.cy.plugin.AppStart;
import com.cy.plugin.BaseApplication;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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

    // J2: the policy dialog for an EU user, the answer to the host's listener, geo and area code
    @Test
    public void euUserGetsThePolicyDialogAndTheHostListenerTheAnswer() {
        serverConfig("{\"geo\":{\"country\":\"DE\",\"eu\":1}}");
        final List<String> answers = new ArrayList<String>();
        GdprManager.setGdprEnabled(true);
        GdprManager.addConsentListener(new GDPRListener() {
            public void agree() {
                answers.add("agree");
            }

            public void disagree() {
                answers.add("disagree");
            }
        });
        startSdk();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cy_agree).performClick();
        assertEquals("[agree]", answers.toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, GdprManager.isEuUser());
        assertEquals("DE", GdprManager.getCountryCode());
        assertEquals("DE", GdprManager.getUserId());
        assertEquals(Boolean.TRUE, AppStart.prefs.getValue("agree_policy"));

        serverConfig("{\"geo\":{\"country\":\"FR\"}}");
        GdprManager.updateGeo();
        waitFor(() -> "FR".equals(GdprManager.getCountryCode()));

        GdprManager.showPolicyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.cy_disagree).performClick();
        assertEquals("[agree, disagree]", answers.toString());
        assertFalse(SdkConfig.userAgreed);
    }

    // J3: setDebug turns the log on and off; exit finishes the activities
    @Test
    public void setDebugAndExit() {
        startSdk();
        GdprManager.setLogEnabled(true);
        assertTrue(AppLog.isDebug());
        GdprManager.setLogEnabled(false);
        assertFalse(AppLog.isDebug());
        DataAgent.onExit(activity);
        BaseApplication.exitApp();
        assertTrue(activity.isFinishing());
    }
}

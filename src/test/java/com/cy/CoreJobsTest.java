/*
 * End-to-end checks of the SDK's public calls against the test server. They cover online params
 * and switches with a refetch on resume, the EU consent dialog and the answers it reports, and
 * debug logging and exit. Each test sets the served config first and then starts the host through
 * SdkHarness.
 */
package com.cy;

import android.app.Dialog;

import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class CoreJobsTest extends SdkHarness {

    // J1: online params and switches from the served config, refreshed on resume when due
    @Test
    public void onlineParamsAndSwitchesComeFromTheServedConfig() {
        // The change merges into the served config, so welcome_text still comes from the server's
        // base config.
        serverConfig("{\"cfg\":{\"ctrl\":{\"check_result\":1},\"ad_delay\":600}}");
        startSdk();
        assertEquals("Hello from the config", SDKAgent.getOnlineParam("welcome_text"));
        assertTrue(SDKAgent.getCheckCtrl());
        // A switch name that the config does not have reads as false.
        assertFalse(SDKAgent.getCheckCtrl("no_such_ctrl"));
        assertTrue(SDKAgent.getCheckResult());
        assertTrue(SDKAgent.isDelay());

        serverConfig("{\"cfg\":{\"app\":{\"welcome_text\":\"Hello again\"},\"ctrl\":{\"check_result\":0}}}");
        // Moving the last fetch back by one full interval makes a fetch due, so the resume that
        // follows refetches.
        SdkConfig.lastFetchTime -= SdkConfig.updateIntervalSec * 1000L;
        host.pause().resume();
        waitFor(() -> !SDKAgent.getCheckResult());
        // Two runs of the init callback: one at start and one after the refetch.
        assertEquals(2, modulesInitCount);
        assertEquals("Hello again", SDKAgent.getOnlineParam("welcome_text"));
    }

    // J2: the policy dialog for an EU user, the answer to the host's listener, geo and area code
    @Test
    public void euUserGetsThePolicyDialogAndTheHostListenerTheAnswer() {
        serverConfig("{\"geo\":{\"country\":\"DE\",\"eu\":1}}");
        final List<String> answers = new ArrayList<String>();
        SDKAgent.autoShowPolicy(true);
        SDKAgent.setGDPRListener(new GDPRListener() {
            public void agree() {
                answers.add("agree");
            }

            public void disagree() {
                answers.add("disagree");
            }
        });
        startSdk();
        // Geo is fetched on a background thread, so the dialog appears only after the looper has
        // run for a while.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cy_agree).performClick();
        assertEquals("[agree]", answers.toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, SDKAgent.isEu());
        assertEquals("DE", SDKAgent.getGeo());
        assertEquals("DE", SDKAgent.getAreaCode());
        assertEquals(Boolean.TRUE, AppStart.prefs.getValue("agree_policy"));

        // With no "eu" key the geo update keeps the earlier EU status, and only the country
        // changes.
        serverConfig("{\"geo\":{\"country\":\"FR\"}}");
        SDKAgent.updateGeo();
        waitFor(() -> "FR".equals(SDKAgent.getGeo()));

        SDKAgent.showPolicy();
        // showPolicy opens a fresh dialog rather than reshowing the first.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.cy_disagree).performClick();
        // setPolicyResult also reports to the listener, which is why a third answer follows the
        // dialog's "disagree".
        SDKAgent.setPolicyResult(true);
        assertEquals("[agree, disagree, agree]", answers.toString());
        assertTrue(SdkConfig.userAgreed);
    }

    // J3: setDebug turns the log on and off; exit finishes the activities
    @Test
    public void setDebugAndExit() {
        startSdk();
        SDKAgent.setDebug(true);
        assertTrue(AppLog.isDebug());
        SDKAgent.setDebug(false);
        assertFalse(AppLog.isDebug());
        SDKAgent.exit(activity);
        assertTrue(activity.isFinishing());
    }
}

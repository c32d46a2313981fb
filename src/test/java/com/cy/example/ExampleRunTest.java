package com.cy.example;

import android.app.Activity;
import android.content.Intent;

import com.cy.SdkHarness;
import com.cy.ads.AdManager;
import com.cy.pelbeza.AdConfig2;
import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.TaskConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (S1): the example host app opened from the launcher, with the stand-in server. The README's start
 * command runs this test; the example prints what the SDK reports.
 */
public class ExampleRunTest extends SdkHarness {

    @Test
    public void exampleStartsTheSdkAndShowsAnInterstitial() {
        Intent launch = AppStart.app.getPackageManager().getLaunchIntentForPackage(AppStart.app.getPackageName());
        final ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class, launch).setup().get();
        waitFor(() -> example.shown);
        // A full-screen ad page that the SDK starts is opened as Android would open it.
        Intent page = shadowOf(example).getNextStartedActivity();
        if (page != null) {
            startPage(page);
        }
        waitFor(() -> example.reports.stream().anyMatch(r -> r.startsWith("ad shown: interstitial")));

        assertTrue(AppStart.prefs.getString("last_app_data").contains("\"cfg\""));
        assertEquals(0, SdkConfig.euStatus);
        assertFalse(AdManager.interstitialAds.isEmpty());
        assertFalse(com.pelbeza.model.AdConfig2.getInstance().adWeights.isEmpty());
        waitFor(() -> TaskDataStore.getInstance().getTotalTaskList() != null
                && new File(AdConfig2.templateDir, "morewall.htm").exists()
                && new File(TaskConstants.TEMPLATE_DIR, "cy_task/offerwall.html").exists());
    }

    @SuppressWarnings("unchecked")
    private static void startPage(Intent page) {
        try {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(page.getComponent().getClassName()), page).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

package com.cy.example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cy.AdListener;
import com.cy.HostActivity;
import com.cy.SDKAgent;
import com.cy.ads.model.AdBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host app's Activity: the SDK's lifecycle calls (HostActivity), a listener that
 * prints what the SDK reports, and an interstitial shown on the main page once one is ready (checked
 * when the Activity resumes and whenever the SDK reports an interstitial loaded).
 */
public class ExampleActivity extends HostActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean shown = false;
    final List<String> reports = new ArrayList<String>();

    private final Runnable showIfReady = new Runnable() {
        @Override
        public void run() {
            if (!shown && SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)) {
                shown = true;
                SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                report("loaded", ad);
                if (SDKAgent.TYPE_INTERSTITIAL.equals(ad.type)) {
                    handler.post(showIfReady);
                }
            }

            @Override
            public void onAdShow(AdBase ad) {
                report("shown", ad);
            }

            @Override
            public void onAdClicked(AdBase ad) {
                report("clicked", ad);
            }

            @Override
            public void onAdClosed(AdBase ad) {
                report("closed", ad);
            }

            @Override
            public void onAdError(AdBase ad, String message, Exception e) {
                report("error " + message, ad);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(showIfReady);
    }

    private void report(String what, AdBase ad) {
        String line = "ad " + what + ": " + ad.type + " " + ad.name;
        reports.add(line);
        System.out.println("example: " + line);
    }
}

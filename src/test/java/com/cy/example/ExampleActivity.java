package com.cy.example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cy.AdListener;
import com.cy.HostActivity;
import com.cy.SDKAgent;
import com.cy.ads.model.AdBase;

/**
 * The example host app's Activity: the SDK's lifecycle calls (HostActivity), a listener that
 * prints what the SDK reports, and an interstitial shown on the main page once one is ready.
 */
public class ExampleActivity extends HostActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown = false;

    private final Runnable showWhenReady = new Runnable() {
        @Override
        public void run() {
            if (SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN)) {
                SDKAgent.showInterstitial(SDKAgent.PAGE_MAIN);
                shown = true;
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                report("loaded", ad);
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
        if (!shown) {
            handler.post(showWhenReady);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(showWhenReady);
        super.onPause();
    }

    private static void report(String what, AdBase ad) {
        System.out.println("example: ad " + what + ": " + ad.type + " " + ad.name + " page=" + ad.page);
    }
}

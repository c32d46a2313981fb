/*
 * Hosts an ad page in a WebView filling the activity. The page URL comes from the launching
 * intent's "url" extra, JavaScript prompts are answered by the native bridge, and the bridge is
 * told when each page finishes loading. The other lifecycle hooks do nothing.
 */
package com.cy.pelbeza.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cy.util.bridge.BridgeManager;

public class AdPageBase implements AdPage {
    protected Activity activity;
    protected WebView webView;
    private String url;

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        this.activity = activity;
        // When the extra is absent, url stays null and no page is loaded.
        if (activity != null && activity.getIntent() != null) {
            url = activity.getIntent().getStringExtra("url");
        }

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // JS prompts are routed to the native bridge
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The bridge's return value becomes the prompt's answer to the script, and
                // returning true stops the WebView from showing its own prompt dialog.
                result.confirm(BridgeManager.handleJsPrompt(AdPageBase.this.activity, view, AdPageBase.this, message));
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BridgeManager.onPageLoaded(view);
            }
        });

        activity.setContentView(webView);
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveState(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getUrl() {
        // Always returns null, not the URL read in onCreate.
        return null;
    }
}

/*
 * Sets up a WebView for task pages: hides scrollbars, configures settings, then installs a
 * WebViewClient and a WebChromeClient. Pages talk back through BridgeManager. Its bridge is
 * injected after each page finishes loading, and JavaScript prompt() calls are answered with
 * BridgeManager.handlePrompt's result. A null WebView makes bindWebView do nothing.
 */
package com.cy.task.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;
import com.cy.util.bridge.BridgeManager;

public class TaskWebManager {
    private final String tag = "TaskWebActivityManager";

    private TaskWebManager(){}

    private static final TaskWebManager instance = new TaskWebManager();

    public static TaskWebManager getInstance(){
        return instance;
    }

    public void bindWebView(final Activity activity, WebView webView, boolean userAgent, final ImageView back, final Object data, final TextView title){
        if(webView != null){
            webView.setVerticalScrollBarEnabled(false);// 设置滚动条不显示
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);


            configureSettings(activity,webView,userAgent);
            setupWebViewClient(webView,back,data);
            setupWebChromeClient(activity,webView,title);

        }
    }

    /**
     * Enables JavaScript, which the prompt bridge needs. It turns off app cache and DOM storage,
     * and LOAD_NO_CACHE makes each load go to the network instead of the cache.
     */
    private void configureSettings(Activity activity, WebView webView, boolean userAgent) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // When userAgent is false, the whole user agent string is replaced with "ua" plus a device
        // tag chosen by DeviceUtil.isLargeScreen, e.g. "uadevice_phone" on a screen that is not
        // large. When it is true, the WebView's default string is kept.
        if (!userAgent) {
            String ua = "ua" + (DeviceUtil.isLargeScreen(activity) ? "device_pad": "device_phone");
            settings.setUserAgentString(ua);
        }
    }

    private void setupWebViewClient(WebView webView, ImageView back, Object data){
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLog.logInfo(tag + " onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page finish, because each new page starts with a fresh
                // JavaScript context.
                BridgeManager.injectBridge(view);
                AppLog.logInfo(tag + " onPageFinished");

            }

            // With a non-null view, every navigation is loaded in this same view, so links stay
            // inside the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(view != null){
                    AppLog.logInfo(tag + " shouldOverrideUrlLoading");
                    view.loadUrl(url);
                    // loaded here, so the web view must not load it a second time
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    private void setupWebChromeClient(final Activity activity, WebView webView, final TextView title){
        webView.setWebChromeClient(new WebChromeClient() {
            // Every prompt is consumed without showing a dialog; result.confirm hands
            // handlePrompt's return value back to the page as prompt()'s result.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    result.confirm(BridgeManager.handlePrompt(activity,view, message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                if(title != null){
                    // Titles longer than 13 characters are cut to their first 13 plus "...", so a
                    // 20-character title shows as 16 characters. The shortened title is also what
                    // super receives.
                    if(!TextUtils.isEmpty(titleStr) && titleStr.length()>13){
                        String substring = titleStr.substring(0, 13);
                        titleStr = substring+"...";
                    }
                    title.setText(titleStr);
                }
                super.onReceivedTitle(view, titleStr);
            }
        });
    }



}

/*
 * An Activity that opens the URL given in the "webUrlKey" intent extra in a full-screen WebView
 * under an action bar. ActionBarController builds the layout, then the action bar, then the
 * WebView, and each step uses the previous result. onDestroy removes the views and releases the
 * WebView.
 */
package com.cy.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cy.task.presenter.ActionBarController;
import com.cy.task.util.TaskUtils;

public class TaskBrowser extends Activity {
    private WebView webView;
    private RelativeLayout containerView;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String webUrl = getIntent().getStringExtra("webUrlKey");
        // Full-screen mode is set up before the layout is built.
        TaskUtils.setupFullscreen(this);
        containerView = ActionBarController.getInstance().prepareLayout(this, containerView);
        actionBar = ActionBarController.getInstance().setupActionBar(this, containerView, actionBar);
        webView = ActionBarController.getInstance().createWebView(this, webView, actionBar);
        ActionBarController.getInstance().attachWebView(this, containerView, webView, webUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public WebView getWebView(){
        return webView;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup depends on containerView. If prepareLayout gave back null, the WebView is not
        // released here.
        if(containerView != null){
            containerView.removeAllViews();
            TaskUtils.releaseWebView(webView);
            webView = null;
            containerView = null;
            actionBar = null;
        }
    }
}

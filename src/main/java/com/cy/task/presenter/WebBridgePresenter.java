/*
 * Singleton that connects the task web page to native code. bindView passes the page's views and
 * the executed task to TaskWebManager. registerOfferBridge sets up the registry from BridgeManager
 * under the name OfferBridge, with OfferModule as its module.
 */
package com.cy.task.presenter;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.task.manager.TaskWebManager;
import com.cy.util.bridge.BridgeManager;
import com.cy.util.bridge.WebBridgeRegistry;

public class WebBridgePresenter {

    private static final WebBridgePresenter instance = new WebBridgePresenter();

    private WebBridgePresenter() {
    }

    public static WebBridgePresenter getInstance() {
        return instance;
    }

    public void bindView(Activity activity, WebView mWebView,
                                boolean mIsNewTaskPage, ImageView ivTaskBack, Object executedTask,
                                TextView tvTaskTitle) {
        TaskWebManager.getInstance().bindWebView(activity, mWebView,
                mIsNewTaskPage, ivTaskBack, executedTask, tvTaskTitle);
    }

    public void registerOfferBridge() {
        try {
            WebBridgeRegistry mBridgeRegistry = BridgeManager.getRegistry();
            // A null registry skips registration. Any exception during init or registration is
            // printed and swallowed.
            if (mBridgeRegistry != null) {
                mBridgeRegistry.init();
                mBridgeRegistry.setBridgeName("OfferBridge");
                mBridgeRegistry.registerModule(OfferModule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sets up the screen that hosts a task web page. The activity's action bar is replaced with an
 * inflated custom view holding back, more and title controls. Back walks the WebView history and
 * more opens a popup. The class also builds the transparent layout and the WebView. The expected
 * order is setupActionBar, then prepareLayout and createWebView (which reads the title view from
 * the action bar's custom view), then attachWebView to load the address and add everything to the
 * activity. The class is a stateless singleton; all objects are passed in and returned.
 */
package com.cy.task.presenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.TaskBrowser;

public class ActionBarController {

    private ActionBarController() {

    }

    private static final ActionBarController instance = new ActionBarController();

    public static ActionBarController getInstance() {
        return instance;
    }

    public ActionBar setupActionBar(final Activity activity, final View view, ActionBar actionBar) {
        // A non-null action bar is returned unchanged, so setup runs only while the caller has
        // none; an activity without an action bar yields null.
        if (actionBar == null) {
            try {
                actionBar = activity.getActionBar();
                if (actionBar != null) {
                    // configureActionBar must come first, because the button binding reads the
                    // custom view it installs; if no inflater is found, bind finds no custom view
                    // and skips.
                    configureActionBar(activity, actionBar);
                    bindActionBarButtons(activity, view, actionBar);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return actionBar;
    }

    private void configureActionBar(Activity activity, ActionBar actionBar) {
        actionBar.setIcon(R.mipmap.cy_task_white_back);
        int width = ActionBar.LayoutParams.MATCH_PARENT;
        int height = ActionBar.LayoutParams.MATCH_PARENT;
        // Makes the custom view fill the bar and stay centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(width, height, Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.cy_task_actionbar_view, null);
            actionBar.setCustomView(view, layoutParams);
            View customNav = actionBar.getCustomView();
            // setDisplayOptions with one flag replaces all display options, so only the custom
            // view shows and the default title and home are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            customNav.findViewById(R.id.cy_task_actionbar_more);
            customNav.findViewById(R.id.cy_task_actionbar_title);
            actionBar.show();
        }
    }

    private void bindActionBarButtons(Activity activity, View view, ActionBar actionBar) {
        View customNav = actionBar.getCustomView();
        if (customNav != null) {
            ImageView backButton = (ImageView) customNav.findViewById(R.id.cy_task_actionbar_back);
            final ImageView moreButton = (ImageView) customNav.findViewById(R.id.cy_task_actionbar_more);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back acts only when the activity is a TaskBrowser, since the WebView comes
                    // from it; in other activities the button does nothing.
                    if (v == backButton && activity != null) {
                        if (activity instanceof TaskBrowser) {
                            goBackOrFinish(activity, ((TaskBrowser) activity).getWebView());
                        }
                    } else if (v == moreButton) {
                        showMorePopup(activity, view, actionBar);
                    }
                }
            };
            backButton.setOnClickListener(onClickListener);
            moreButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Steps back through the page history first and finishes the activity only on the first page;
     * a null WebView does nothing.
     */
    public void goBackOrFinish(Activity activity, WebView webView) {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private void showMorePopup(Activity activity, View view, ActionBar actionBar) {
        try {
            int statusBarHeight = TaskUtils.getStatusBarHeight(activity);
            // Places the popup just below the action bar: with a status bar of 72 and a bar height
            // of 168 the popup's y is 240.
            int popupTop = statusBarHeight + actionBar.getHeight();
            // With Gravity.RIGHT, this 5 dp value converted to pixels is the gap from the right
            // edge of the screen.
            int deviceDP = TaskUtils.dpToPx(activity, 5.0F);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View moreView = layoutInflater.inflate(R.layout.cy_task_actionbar_more_view, null);
            PopupWindow popupWindow = createPopupWindow(activity, moreView);
            if (popupWindow != null) {
                popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, deviceDP, popupTop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupWindow createPopupWindow(Activity activity, View moreView) {
        // Focusable, so it takes key and touch focus while open.
        PopupWindow popupWindow = new PopupWindow(moreView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // A background drawable, even one without a bitmap, is what lets touches outside or the
        // back key dismiss the popup on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        return popupWindow;
    }

    public RelativeLayout prepareLayout(Activity activity, RelativeLayout layout) {
        // Reuses the given layout and creates one only when none is passed.
        if (layout == null) {
            layout = new RelativeLayout(activity);
        }
        try {
            layout.setBackgroundColor(Color.TRANSPARENT);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return layout;
    }

    public WebView createWebView(Activity activity, WebView webView, ActionBar actionBar) {
        if (webView == null) {
            webView = new WebView(activity);
        }
        try {
            // With a null action bar or custom view, the NullPointerException is caught and the
            // WebView is returned without bridge binding or layout params.
            View customNav = actionBar.getCustomView();
            TextView ab_title = (TextView) customNav.findViewById(R.id.cy_task_actionbar_title);
            WebBridgePresenter.getInstance().bindView(activity, webView, true, null, null, ab_title);

            // Registered after bindView, so the offer bridge is attached to the view that was just
            // bound.
            WebBridgePresenter.getInstance().registerOfferBridge();
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return webView;
    }

    public void attachWebView(Activity activity, RelativeLayout layout, WebView webView, String data) {
        try {
            // Loads the page before adding the views; a null argument or an
            // IllegalArgumentException is printed, and the views may be left only partly attached.
            webView.loadUrl(data);
            layout.addView(webView);
            activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

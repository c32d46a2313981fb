/*
 * Shows the privacy policy in a dialog on the given activity and turns the user's choice into
 * GdprManager.setConsent: Agree passes true, while Disagree and the close icon pass false. show
 * sets GdprManager.handled before the dialog appears, and each button dismisses the dialog before
 * it reports.
 */
package com.cy.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cy.R;
import com.cy.util.AppLog;

/**
 * The privacy-policy dialog: the policy text in a web view, Agree and Disagree (or close) give the
 * answer to GdprManager.setConsent. Without an Activity nothing is shown.
 */
public class WebDialog {
    private final Activity activity;
    private Dialog dialog;

    public WebDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            AppLog.logInfo("policy dialog: no activity to show it on");
            return;
        }
        // Set only when the dialog will really show; the early return above leaves it unchanged.
        GdprManager.handled = true;
        dialog = new Dialog(activity, R.style.cy_dialog);
        dialog.setContentView(R.layout.cy_protocol_dialog);
        // The dialog cannot be cancelled, so back or an outside tap cannot close it without an
        // answer.
        dialog.setCancelable(false);
        final View progress = dialog.findViewById(R.id.cy_progressbar);
        WebView webView = (WebView) dialog.findViewById(R.id.cy_webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress view stays visible until the policy page has finished loading.
                progress.setVisibility(View.GONE);
            }
        });
        // The policy text comes from a string resource and is rendered as HTML with no base URL.
        webView.loadDataWithBaseURL(null, activity.getString(R.string.cy_privacy_tips), "text/html", "utf-8", null);
        dialog.findViewById(R.id.cy_agree).setOnClickListener(answer(true));
        dialog.findViewById(R.id.cy_disagree).setOnClickListener(answer(false));
        dialog.findViewById(R.id.cy_ivClose).setOnClickListener(answer(false));
        dialog.show();
    }

    private View.OnClickListener answer(final boolean agree) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when setConsent runs whatever
                // follows the answer.
                dialog.dismiss();
                GdprManager.setConsent(agree);
            }
        };
    }
}

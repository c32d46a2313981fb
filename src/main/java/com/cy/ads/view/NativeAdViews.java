package com.cy.ads.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.R;
import com.cy.ads.AdListener2;
import com.cy.ads.common.AdViewLayout;
import com.cy.ads.model.AdBase;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;

/**
 * The views a network's native ad is shown in when it stands in an interstitial or banner slot.
 */
public final class NativeAdViews {

    private static ViewGroup inflate(int layout) {
        LayoutInflater inflater = (LayoutInflater) AppStart.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(layout, null);
    }

    private static void setTexts(ViewGroup view, int titleId, int descId, int actionId, String title, String desc, String action) {
        ((TextView) view.findViewById(titleId)).setText(title);
        ((TextView) view.findViewById(descId)).setText(desc);
        ((TextView) view.findViewById(actionId)).setText(action);
    }

    /** cy_native_2 with the ad's texts. */
    public static ViewGroup nativeView(String title, String desc, String action) {
        ViewGroup view = inflate(R.layout.cy_native_2);
        setTexts(view, R.id.cy_nativeAdTitle, R.id.cy_nativeAdDesc, R.id.cy_nativeAdCallToAction, title, desc, action);
        return view;
    }

    /** cy_banner_1 with the ad's texts, sized for the banner style and size unit. */
    public static ViewGroup bannerView(String title, String desc, String action) {
        ViewGroup view = inflate(R.layout.cy_banner_1);
        setTexts(view, R.id.cy_adTitle, R.id.cy_adDesc, R.id.cy_adAction, title, desc, action);
        AdViewLayout layout = new AdViewLayout();
        View icon = view.findViewById(R.id.cy_adIcon);
        layout.iconParams = icon.getLayoutParams();
        layout.titleView = (TextView) view.findViewById(R.id.cy_adTitle);
        layout.descView = (TextView) view.findViewById(R.id.cy_adDesc);
        AdViewLayout.applyLayout(layout);
        icon.setLayoutParams(layout.iconParams);
        view.setLayoutParams(layout.layoutParams);
        return view;
    }

    /**
     * Shows the view full screen over the current activity; closing it (back key) reports the ad
     * closed.
     */
    public static Dialog showFullScreen(View view, final AdListener2 listener, final AdBase ad) {
        Dialog dialog = new Dialog(GdprManager.currentActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClosed(ad);
            }
        });
        dialog.show();
        return dialog;
    }
}

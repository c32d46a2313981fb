/*
 * Builds a large-image native self ad. load fails early when the network flag is off or the native
 * placement has no self ad. Otherwise buildView inflates a layout chosen from the configured
 * native style, picks an ad and one of its "l" images, and binds the title, the description, the
 * image and an action button with a random label. It then hands the view to the listener through
 * mainHandler. Building reports no show: the show is reported only when reportShow is called. Taps
 * on the view or the button go through handleClick, which opens the ad, notifies the listener and
 * reports the click.
 */
package com.cy.pelbeza.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.R;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.PlacementIds;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.SelfAdManager;
import com.pelbeza.model.SelfImageInfo;
import com.pelbeza.model.WeightedList;
import com.cy.pelbeza.action.AdClickHandler;
import com.cy.pelbeza.action.AdReporter;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;
import com.cy.plugin.SdkConfig;

import java.util.Random;

/**
 * 大图的样式
 */
public class NativeSelfAd implements Ad2 {

    private Context context;

    private SelfAdData adData;

    private SelfImageInfo imageInfo;

    private AdListener2 listener;

    private View adView;

    public static boolean hasNativeAd() {
        return SelfAdManager.hasSelfAd(PlacementIds.nativePlacement);
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        this.context = context;
        if (!SdkConfig.networkAvailable) {
            if (listener != null) listener.onAdFailed(this, AdError.NETWORK_ERROR);
            return;
        }

        if (!hasNativeAd()) {
            if (listener != null) listener.onAdFailed(this, AdError.NO_FILL);
            return;
        }

        buildView();
    }

    private void buildView() {
        // Only an "n1" pick maps to a layout. Any other pick, or a missing style, sets -1, which
        // the fallback below turns into cy_native_1, so every path uses that layout.
        WeightedList showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle("native");
        int type;
        if (showStyle != null) {
            // 按下发的样式选择布局
            switch (showStyle.pickWeighted()) {
                case "n1":
                    type = R.layout.cy_native_1;
                    break;
                default:
                    type = -1;
                    break;
            }
        } else {
            type = -1;
        }
        if (type == -1) type = R.layout.cy_native_1;
        LayoutInflater adInflater = (LayoutInflater) AppStart.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params, which is why match-parent
        // params are set by hand next.
        adView = adInflater.inflate(type, null);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(lp);

        boolean hasData = false;
        // Success needs both an ad and a large image. Otherwise the listener gets NO_FILL and the
        // view is never delivered.
        adData = SelfAdManager.pickAdForPlacement(PlacementIds.nativePlacement);

        if (adData != null) {
            imageInfo = adData.getRandomImageByType("l");
            if (imageInfo != null) {
                hasData = true;
            }
        }

        if (!hasData) {
            if (listener != null) listener.onAdFailed(this, AdError.NO_FILL);
            return;
        }

        TextView titleView = (TextView) adView.findViewById(R.id.cy_adTitle);
        TextView descView = (TextView) adView.findViewById(R.id.cy_adDesc);
        ImageView mediaView = (ImageView) adView.findViewById(R.id.cy_adMedia);
        TextView actionView = (TextView) adView.findViewById(R.id.cy_adAction);

        if (titleView != null) titleView.setText(adData.title);
        if (descView != null) descView.setText(adData.sdesc);
        if (mediaView != null && adData != null && imageInfo != null) {
            // res holds the relative image path, while the loader gets the full URL that
            // buildImageUrl builds from the configured domain.
            adData.res = imageInfo.imgurl;
            ImageLoader.getInstance().displayImage(SdkConfig.buildImageUrl(SdkConfig.domain, imageInfo.imgurl), mediaView);
        }
        if (actionView != null) {
            // nextInt(2) returns 0 or 1 with even odds, choosing between the two action labels.
            if ((new Random()).nextInt(2) == 0) {
                actionView.setText(R.string.cy_play_now);
            } else {
                actionView.setText(R.string.cy_start_now);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });

            // The default green stays unless a hex value is configured without its '#', e.g.
            // "FF0000" becomes "#FF0000". An unparsable value makes parseColor throw, the
            // exception is logged, and the default is kept.
            int nativeBtnColor = Color.parseColor("#4CBE99");
            try {
                if(!TextUtils.isEmpty(com.pelbeza.model.AdConfig2.getInstance().nativeBtnColor) ){
                    nativeBtnColor = Color.parseColor("#" + com.pelbeza.model.AdConfig2.getInstance().nativeBtnColor);
                }
            } catch (Exception e){
                AppLog.logException(e);
            }

            actionView.setBackgroundColor(nativeBtnColor);
        }

        // Both the whole view and the button lead to handleClick. A tap on the button is handled
        // by the button's own listener.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        if (listener != null) {
            // Posted through mainHandler. The view is detached from any previous parent first,
            // because Android will not add a child that already has one.
            GdprManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    listener.onAdViewReady(NativeSelfAd.this, adView);
                }
            });
        }
    }

    /**
     * 大图自广告上报
     */
    public void reportShow() {
        // Does nothing until buildView has picked an ad. The flow log runs even when hasSelfData
        // is false, and res is set back to the image path before the show report.
        if (adData == null) return;

        try {
            // 在show的时候上报
            AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.nativePlacement, null, "show==>" + adData.pkgname);
            // 离线的时候不上报了
            if (AdConfig2.hasSelfData) {
                adData.res = imageInfo.imgurl;
                AdReporter.report(PlacementIds.nativePlacement, null, AdReporter.SHOW, adData);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 大图自广告点击
     */
    private void handleClick() {
        // Order: log, open through AdClickHandler with the application context, notify the
        // listener, then set res and report. All of it sits in one try, so an exception in the
        // click handler skips the listener and the report.
        try {
            if (adData != null) {
                AppLog.logFlow(PlacementIds.pelbezaPlacement, PlacementIds.nativePlacement, null, "click==>" + adData.pkgname);

                AdClickHandler.handleClick(AppStart.app, adData, PlacementIds.nativePlacement);

                if (listener != null) listener.onAdClicked(this);

                adData.res = imageInfo.imgurl;

                // 离线的时候不上报了
                if (AdConfig2.hasSelfData) {
                    AdReporter.report(PlacementIds.nativePlacement, null, AdReporter.CLICK, adData);
                }
            }
        } catch (Exception e) {
            AppLog.logError("adClick e", e);
        }
    }
}

/*
 * Builds either a medium-rectangle native self ad or a banner self ad, depending on the size given
 * to setAdType before loadAd. The native branch follows the large-image native ad: a style-chosen
 * layout, an ad from the native placement and one "l" image. The banner branch picks from the
 * banner placement, inflates a banner layout and sizes the icon from the banner height. Both
 * branches finish by posting the view to the listener through mainHandler. reportShow and
 * handleClick derive the placement from the current adType, so reports match the branch only if
 * adType is unchanged after loadAd.
 */
package com.cy.pelbeza.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.AdError;
import com.cy.pelbeza.AdSize2;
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
 * 自广告（banner和大图）的加载和显示
 */
public class SelfAd implements Ad2 {
    private SelfAdData adData;

    private Context context;

    private View adView;

    /**
     * null, or any size other than MEDIUM_RECTANGLE, selects the banner branch. For icon sizing,
     * null is treated as AdSize2.BANNER.
     */
    private AdSize2 adType = null;

    /**
     * Only the banner branch fills these fields. The native branch declares locals with the same
     * names, which hide the fields.
     */
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private TextView actionView;

    private AdListener2 listener;

    public void setAdType(AdSize2 type) {
        adType = type;
    }

    public void setListener(final AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other loaders here there is no network or availability pre-check; a missing ad is
     * found by the pick inside buildAdView.
     */
    public void loadAd(final Context ctx) {
        this.context = ctx;
        buildAdView();

    }

    /**
     * 根据类型制作不同的view.
     */
    private void buildAdView() {
        // 根据条件初始化 不同的view
        if (adType == AdSize2.MEDIUM_RECTANGLE) {
            // 中间的大的native样式
            WeightedList showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle("native");
            // Only an "n1" pick maps to a layout. Any other pick or a missing style falls back to
            // cy_native_1.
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
            // A null parent drops the root's layout params, so match-parent params are set next.
            // This branch inflates with the application context.
            adView = adInflater.inflate(type, null);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(lp);

            boolean hasData = false;
            SelfImageInfo imageInfo = null;
            // Success needs both a native ad and one of its "l" images. Otherwise the listener
            // gets NO_FILL and the method returns before anything is posted.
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
                // res is set only when the layout has a media view. The loader receives the full
                // URL built from the configured domain.
                adData.res = imageInfo.imgurl;
                ImageLoader.getInstance().displayImage(SdkConfig.buildImageUrl(SdkConfig.domain, imageInfo.imgurl), mediaView);
            }
            if (actionView != null) {
                // nextInt(2) yields 0 or 1, picking one of the two labels with even odds. This
                // branch leaves the button's background unchanged.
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
            }

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });

        }
        // banner样式
        else {
            // 图标是自广告的数据
            adData = SelfAdManager.pickAdForPlacement(PlacementIds.bannerPlacement);
            // The banner branch fails only when no ad is picked. It has no image requirement.
            if (adData == null) {
                if (listener != null) listener.onAdFailed(this, AdError.NO_FILL);
                return;
            }

            WeightedList showStyle = com.pelbeza.model.AdConfig2.getInstance().getShowStyle("banner");
            int type;
            if (showStyle != null) {
                // 按下发的样式选择布局
                switch (showStyle.pickWeighted()) {
                    case "b1":
                        type = R.layout.cy_banner_1;
                        break;
                    default:
                        type = -1;
                        break;
                }
            } else {
                type = -1;
            }
            if (type == -1) type = R.layout.cy_banner_1;
            // The banner inflates with the context passed to loadAd, while the native branch uses
            // the application context.
            adView = View.inflate(context, type, null);

            iconView = (ImageView) adView.findViewById(R.id.cy_adIcon);
            titleView = (TextView) adView.findViewById(R.id.cy_adTitle);
            descView = (TextView) adView.findViewById(R.id.cy_adDesc);
            actionView = (TextView) adView.findViewById(R.id.cy_adAction);
            try {
                // 加载图标
                if (iconView != null) {
                    adData.res = adData.icon;
                    ImageLoader.getInstance().displayImage(adData.iconurl, iconView);
                    // The cast expects the icon's params to be LinearLayout params. Any exception
                    // in this block is caught below, which skips the remaining bindings.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                    if (lp != null) {
                        // Example: a banner height of 150 gives padding 30, an icon of 120 by 120
                        // and margins of 15 on each side, so the icon plus its margins fill the
                        // height.
                        int bannerHeight = (adType == null ? AdSize2.BANNER : adType).getHeight(context);
                        // The int cast truncates, so a height of 101 gives padding 20, not 20.2.
                        int padding = (int) ((bannerHeight) * 0.2);
                        lp.width = bannerHeight - padding;
                        lp.height = bannerHeight - padding;
                        lp.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
                    }

                }
                if (titleView != null) {
                    titleView.setText(adData.title);
                }
                if (descView != null) {
                    descView.setText(adData.sdesc);
                }
                if (actionView != null) {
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
                }

                adView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handleClick();
                    }
                });

            } catch (Exception e) {
                // After an exception the partly bound view is still delivered to the listener
                // below.
                AppLog.logError("loadad e ", e);
            }
        }

        // Reached only when a branch did not return early with NO_FILL. The view is detached from
        // any previous parent before the hand-off.
        if (listener != null) {
            GdprManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }

                    listener.onAdViewReady(SelfAd.this, adView);

                }
            });
        }
    }

    /**
     * 自广告上报显示
     */
    public void reportShow() {
        // Does nothing until an ad has been picked. The placement is native for MEDIUM_RECTANGLE
        // and banner otherwise.
        if (adData == null) return;

        try {
            // 在show的时候上报
            String placement = adType == AdSize2.MEDIUM_RECTANGLE ? PlacementIds.nativePlacement : PlacementIds.bannerPlacement;
            AppLog.logFlow(PlacementIds.pelbezaPlacement, placement, null, "show==>" + adData.pkgname);
            // the native type keeps its big image as the creative
            if (adType != AdSize2.MEDIUM_RECTANGLE) adData.res = adData.icon;
            // 离线的时候不上报了
            if (AdConfig2.hasSelfData) {
                AdReporter.report(placement, null, AdReporter.SHOW, adData);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * 自广告的广告点击
     */
    private void handleClick() {
        // Order: log, open through AdClickHandler with the loadAd context, notify the listener,
        // then report. res is not set here, so the click report carries the res value that
        // buildAdView or reportShow set last.
        if (adData == null) return;
        String placement = adType == AdSize2.MEDIUM_RECTANGLE ? PlacementIds.nativePlacement : PlacementIds.bannerPlacement;
        AppLog.logFlow(PlacementIds.pelbezaPlacement, placement, null, "click==>" + adData.pkgname);

        AdClickHandler.handleClick(context, adData, placement);

        if (listener != null) listener.onAdClicked(this);

        // 离线的时候不上报了
        if (AdConfig2.hasSelfData) {
            AdReporter.report(placement, null, AdReporter.CLICK, adData);
        }
    }
}

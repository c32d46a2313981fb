/*
 * Loads an InMobiNative ad into a pending slot and, on showAd, moves it to the active slot and
 * renders it into the base class's container using the cy_native_2 layout. Loading follows the
 * same steps as the other formats: init check, 20-second window, stored placement lookup. The SDK
 * callbacks then set ready and loading. Rendering inflates the layout, fills the title,
 * description, call-to-action, icon and the SDK primary view, and picks from strategy config which
 * child views react to taps. It then attaches the layout. A tap on a chosen view asks the SDK to
 * record the click and open the landing page. The SDK's own click callback is what reaches the
 * base listener.
 */
package com.cy.ads.ad.inmobi;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.R;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdStrategy;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.cy.util.ImageLoader;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

public class InMobiNativeAd extends NativeAd2 implements View.OnClickListener {

    private final static InMobiNativeAd instance = new InMobiNativeAd();
    private final String adName = "InMoBi native";

    private long lastRequestTime = 0;
    private boolean loading = false;

    /**
     * The ad handed over by the last showAd, used for binding and for click reporting.
     */
    private InMobiNative nativeAd = null;
    /**
     * The ad being loaded, or loaded but not yet shown. showAd moves it to nativeAd and clears
     * this slot, so each loaded ad is shown at most once.
     */
    private InMobiNative pendingNativeAd = null;
    private ViewGroup nativeView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView mediaView;
    private RelativeLayout clickView;
    private LinearLayout rootLayout;
    private TextView ctaView;

    /**
     * Set and cleared only inside onClick. It is false whenever onClick returns.
     */
    private boolean clicked;

    private InMobiNativeAd() {
    }

    public static InMobiNativeAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null) {
            AppLog.logInfo(adName + " start load, loading:" + loading);
            return;
        }

        super.loadAd(data);

        loadNative();
    }

    @Override
    public void showAd(String page) {
        // adData must be non-null here; it is dereferenced before any check.
        adData.page = page;
        if (nativeAd != null) {
            nativeAd = null;
        }

        // The pending ad moves over even if it is not ready, and it stays out of the pending slot.
        // Rendering needs both the SDK's isReady and this wrapper's ready flag.
        nativeAd = pendingNativeAd;
        pendingNativeAd = null;
        if (nativeAd != null && nativeAd.isReady()) {
            if (ready) {
                ready = false;

                AppLog.logInfo(adName + " show native");

                renderAd();
            }
        } else {
            AppLog.logInfo(adName + " inMobiNative=null");
        }
    }

    @Override
    public boolean isReady() {
        AppLog.logInfo(adName + " isReady:" + ready);
        return ready;
    }

    private void loadNative() {
        if (!InMobiAdManager.initialized) {
            AppLog.logInfo(adName + " un init");
            return;
        }

        boolean allowed = InMobiAdManager.isRequestAllowed(lastRequestTime);
        lastRequestTime = InMobiAdManager.updateRequestTime(lastRequestTime);
        if (!allowed) {
            AppLog.logInfo(adName + " request time not beyond 20 second");
            return;
        }

        // Each accepted request drops any pending ad, including one that loaded but was not shown.
        if (pendingNativeAd != null) {
            pendingNativeAd = null;
        }

        // Without a current activity pendingNativeAd stays null. No load starts, and loading and
        // the listeners are untouched.
        if (GdprManager.currentActivity != null) {
            // The configured id is the placement; without one nothing loads.
            long nativeId = InMobiAdManager.parseLongConfig("InMoBiNativeId");
            if (nativeId == 0) {
                return;
            }

            pendingNativeAd = new InMobiNative(GdprManager.currentActivity, nativeId, createListener());
        }

        try {
            if (pendingNativeAd != null) {
                loading = true;
                pendingNativeAd.load();
                listener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
            listener.onAdError(adData, adName + " start load error", e);
        }
    }

    @Override
    public String getSourceName() {
        return "inmobi";
    }

    /**
     * The order matters. Views must be inflated before data and click listeners are bound, and the
     * layout is attached last. onAdShow is sent only after every step succeeds; otherwise
     * onAdError is sent.
     */
    private void renderAd() {
        try {
            inflateAdView();
            bindAdData();
            bindClickListeners();
            attachAdView();
            listener.onAdShow(adData);
        } catch (Exception e) {
            e.printStackTrace();

            listener.onAdError(adData, adName + " show error", e);
        }
    }

    /**
     * adWidth and adHeight come from the base class. The layout is inflated without a parent, so
     * its layout params are set here and centre it in the container. The application context does
     * the inflating.
     */
    private void inflateAdView() throws Exception {
        int width = adWidth;
        int height = adHeight;
        LayoutInflater inflater = (LayoutInflater) AppStart.app.getSystemService(AppStart.app.LAYOUT_INFLATER_SERVICE);
        nativeView = (ViewGroup) inflater.inflate(R.layout.cy_native_2, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        nativeView.setLayoutParams(layoutParams);

        rootLayout = nativeView.findViewById(R.id.cy_rootLayout);
        iconView = nativeView.findViewById(R.id.cy_nativeAdIcon);
        titleView = nativeView.findViewById(R.id.cy_nativeAdTitle);
        descView = nativeView.findViewById(R.id.cy_nativeAdDesc);
        mediaView = nativeView.findViewById(R.id.cy_nativeAdMedia);
        clickView = nativeView.findViewById(R.id.cy_view);
        ctaView = nativeView.findViewById(R.id.cy_nativeAdCallToAction);
    }

    /**
     * Binding is skipped if the active ad is missing or not ready, leaving the inflated layout
     * empty. The primary view is 320 dp wide, truncated to px. Example: density 3 gives 960 px;
     * density 0 gives width 0.
     */
    private void bindAdData() throws Exception {
        if(nativeAd!=null && nativeAd.isReady()){
            String title = nativeAd.getAdTitle();
            String desc = nativeAd.getAdDescription();
            String ctaText = nativeAd.getAdCtaText();
            String iconUrl = nativeAd.getAdIconUrl();

            int primaryWidth = (int) (320 * AdSize.density);
            View view = nativeAd.getPrimaryViewOfWidth(GdprManager.currentActivity, clickView, nativeView, primaryWidth);
            clickView.setVisibility(View.VISIBLE);
            clickView.addView(view);

            titleView.setText(title);
            descView.setText(desc);
            ctaView.setText(ctaText);

            ImageLoader.getInstance().display(iconUrl, iconView);
        }
    }

    /**
     * Replaces whatever the container held. With no container nothing is attached, yet renderAd
     * still reports onAdShow.
     */
    private void attachAdView() throws Exception {
        if (container != null) {
            container.removeAllViews();
            container.addView(nativeView);
        }
    }

    /**
     * With no strategy config the mode defaults to 4. Every non-zero mode gives rootLayout a
     * listener, but onClick ignores the root, so only the views picked by the switch open the ad.
     * Mode 0, or a value above 5, makes no child view tappable.
     */
    private void bindClickListeners() throws Exception {
        int mode = 4;
        AdStrategy clickConfig = AdStrategy2.getInstance().getNativeClickConfig();
        if (clickConfig != null) {
            mode = clickConfig.getDisplayMode("inmobi", "native");
        }

        if(mode!=0){
            rootLayout.setOnClickListener(this);
        }

        switch (mode) {
            case 0:
                // 什么也不做
                break;
            case 1:
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                break;
            case 2:
                clickView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 3:
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 4:
                clickView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 5:
                clickView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
        }
    }

    /**
     * A root tap only resets the flag. Any other view is matched by identity against the six ad
     * views; a match reports the click to the SDK and opens the landing page. The flag is reset
     * first, so each tap starts fresh.
     */
    @Override
    public void onClick(View v) {
        if (v == rootLayout) {
            if (clicked) {
                clicked = false;
            }
            return;
        }

        View[] views = new View[]{clickView, mediaView, iconView, titleView, descView, ctaView};
        for (View clickTarget : views) {
            if (v == null || v != clickTarget) {
                continue;
            }

            clicked = true;
            break;
        }

        if (clicked) {
            clicked = false;

            if (nativeAd != null) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        }
    }

    private InMobiNative.NativeAdListener createListener() {
        return new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdLoadSucceeded");

                // Together with the SDK's own isReady, this flag decides whether showAd renders.
                ready = true;
                loading = false;
                listener.onAdLoadSucceeded(adData, InMobiNativeAd.getInstance());
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus status) {
                ready = false;
                loading = false;

                String errorMessage = InMobiAdManager.getStatusMessage(status);
                AppLog.logErrorMessage(adName + " onAdLoadFailed,error:" + errorMessage);

                // The error text combines the wrapper name with the SDK message and code from
                // getStatusMessage.
                listener.onAdError(adData, adName + " error:" + errorMessage, null);
            }

            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdFullScreenDismissed");
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdFullScreenWillDisplay");
            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdFullScreenDisplayed");
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdImpressed");
            }

            // Only this SDK callback reports native clicks to the base listener.
            @Override
            public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdClicked");
                listener.onAdClicked(adData);
            }

            @Override
            public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onMediaPlaybackComplete");
            }

            @Override
            public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onAdStatusChanged");
            }

            @Override
            public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {
                AppLog.logInfo(adName + " onUserSkippedMedia");
            }
        };
    }

}

/*
 * Loads one Adxmi native ad through a single shared instance and renders it into the container
 * inherited from NativeAd2. loadAd resolves the Adxmi ad id from currentAdData, creates an
 * AdxmiNativeAd and attaches a listener whose callbacks update adLoaded and isLoading and forward
 * events to adListener. renderAd is meant to follow a successful load: it inflates the cy_native_2
 * layout, fills it from the loaded ad and then calls setupTouchListeners, which reads the view
 * fields renderAd has just assigned. The touch listeners share the allowTouch flag to decide which
 * regions of the rendered ad may pass a touch on.
 */
package com.cy.ads.ad.adyoumi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adxmi.android.AdError;
import com.adxmi.android.AdxmiNativeAd;
import com.adxmi.android.AdxmiNativeAdListener;
import com.adxmi.android.AdxmiView;
import com.cy.R;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.common.AdStrategy;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;

public class AdxmiNativeLoader extends NativeAd2 {
    /**
     * Root of the layout inflated by renderAd; it is reassigned on each render.
     */
    private ViewGroup rootView;
    private RelativeLayout adLayout;
    private AdxmiView adxmiView;
    private AdxmiNativeAd nativeAd;
    /**
     * There is a single shared loader, so its view fields and allowTouch belong to the last
     * rendered ad.
     */
    private static AdxmiNativeLoader instance = new AdxmiNativeLoader();
    private LinearLayout rootLayout;
    private TextView callToActionView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ViewGroup mediaLayout;
    /**
     * Set by an allowed child view's touch listener and cleared by the root layout's listener when
     * it sees the same event; it only matters while a display mode other than 0 is active.
     */
    private boolean allowTouch;

    public static AdxmiNativeLoader getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData adData) {
        // A new load starts only when none is in progress, but a null adData skips that check so
        // the superclass call and the error path below still run.
        if (!isLoading || adData == null) {
            super.loadAd(adData);
            // The error carries a fresh AdData tagged with this platform and "native", because
            // there is no request data to attach.
            if (currentAdData == null) {
                adListener.onAdError(new AdData(getPlatformName(), "native"), "adData is null!", null);
            } else if (canLoad()) {
                try {
                    String adId = currentAdData.adId;
                    // Ad ids of the form "x_y_id" carry the Adxmi id in the third part
                    if (!TextUtils.isEmpty(currentAdData.adId)) {
                        String[] adIds = currentAdData.adId.split("_");
                        // For example "a_b_1234" splits into three parts and loads "1234", while
                        // an id without underscores, such as "1234", is used unchanged.
                        if (adIds.length >= 3) {
                            adId = adIds[2];
                        }
                    }
                    // onAdInit receives the resolved Adxmi id, not the raw currentAdData.adId.
                    adListener.onAdInit(currentAdData, adId);
                    nativeAd = new AdxmiNativeAd(AppStart.app, adId);
                    // The listener must be attached before load() so that the result of this
                    // request is delivered through it.
                    nativeAd.setNativeListener(createListener());
                    nativeAd.load();
                    adListener.onAdStartLoad(currentAdData);
                } catch (Exception e) {
                    // Any exception from creating the ad, attaching the listener or starting the
                    // load is reported here instead of propagating to the caller.
                    adListener.onAdError(currentAdData, "initAd adXmiNative error!", e);
                }
            }
        }
    }

    /**
     * The callbacks read currentAdData when they fire, not when the listener was created, so on
     * this shared loader they report whichever request is current at that moment.
     */
    public AdxmiNativeAdListener createListener() {
        return new AdxmiNativeAdListener() {
            @Override
            public void onLoadSuccess(AdxmiNativeAd nativeAd) {
                adLoaded = true;
                isLoading = false;
                adListener.onAdLoadSucceeded(currentAdData, AdxmiNativeLoader.this);
            }

            @Override
            public void onLoadError(AdxmiNativeAd nativeAd, AdError adError) {
                // Unlike the success and impression paths, isLoading is not changed here; the
                // failure is reported both as no fill and as an error text of the form
                // "code,message", and handleLoadFailure runs last.
                adLoaded = false;
                adListener.onAdNoFound(currentAdData);
                adListener.onAdError(currentAdData, adError.getCode() + "," + adError.getMessage(), null);
                handleLoadFailure();
            }

            @Override
            public void onImpress(AdxmiNativeAd nativeAd) {
                // After an impression adLoaded returns to false, so isLoaded reports false for an
                // ad that has already been shown.
                adLoaded = false;
                isLoading = false;
                adListener.onAdShow(currentAdData);
            }

            @Override
            public void onClick(AdxmiNativeAd nativeAd) {
                // Clicks are only forwarded; the load state is left as it is.
                adListener.onAdClicked(currentAdData);
            }
        };
    }

    @Override
    public void renderAd(String tag) {
        // currentAdData must be non-null here; the page tag is recorded even when there is no ad
        // to render.
        currentAdData.page = tag;
        // Without a created ad nothing is inflated or added to the container.
        if (nativeAd != null) {
            LayoutInflater inflater = (LayoutInflater) AppStart.app
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent leaves the root without layout params, so they are set
            // explicitly below before it is added.
            rootView = (ViewGroup) inflater.inflate(R.layout.cy_native_2,
                    null);

            adLayout = rootView
                    .findViewById(R.id.cy_adLayout);
            rootLayout = rootView
                    .findViewById(R.id.cy_rootLayout);
            // The ad view is sized to adWidth by adHeight and centered inside the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    adWidth, adHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.setLayoutParams(params);
            adContainer.addView(rootView);
            adLayout = rootView.findViewById(R.id.cy_adLayout);
            iconView = rootView.findViewById(R.id.cy_nativeAdIcon);
            titleView = rootView.findViewById(R.id.cy_nativeAdTitle);
            descView = rootView.findViewById(R.id.cy_nativeAdDesc);
            mediaLayout = rootView.findViewById(R.id.cy_mediaLayout);
            callToActionView = rootView.findViewById(R.id.cy_nativeAdCallToAction);
            String title = nativeAd.getTitle();
            String desc = nativeAd.getDescription();
            String action = nativeAd.getActionName();
            nativeAd.displayIcon(iconView);
            adxmiView = new AdxmiView(AppStart.app.getApplicationContext());
            // The media area is emptied so that it holds only the AdxmiView created for this
            // render.
            mediaLayout.removeAllViews();
            mediaLayout.addView(adxmiView);
            titleView.setText(title);
            descView.setText(desc);
            callToActionView.setText(action);
            adxmiView.load(nativeAd);
            // Touch rules are installed only after every view field above has been assigned, since
            // setupTouchListeners reads them.
            setupTouchListeners();
            // adLayout as a whole, not a single button, is registered with the ad as its action
            // view.
            nativeAd.registerActionView(adLayout);
        }
    }

    @Override
    public boolean isLoaded() {
        // Becomes true on a successful load and false again after an impression or a load error.
        return adLoaded;
    }

    @Override
    public String getPlatformName() {
        return "adxmi";
    }

    /**
     * Private so that the static instance is the only loader and getInstance returns it.
     */
    private AdxmiNativeLoader() {
    }

    /**
     * Restricts which parts of the ad react to touches: the root layout swallows
     * every touch unless one of the allowed views was touched first.
     */
    private void setupTouchListeners() {
        AdStrategy adStrategy = AdStrategy2.getInstance()
                .getNativeClickConfig();
        // Without a click configuration no listeners are installed and every region keeps its
        // default touch handling.
        if (adStrategy == null) {
            return;
        }
        int displayMode = adStrategy.getDisplayMode("adxmi", "native");
        // Mode 0 leaves the root unrestricted; any other value installs the blocking listener,
        // even a value with no case below.
        if (displayMode != 0) {
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An allowed child's listener returns false, so when its event is left
                    // unconsumed and reaches this listener the flag is set; it is cleared and the
                    // event passed on, while any other touch is consumed here by returning true.
                    if (allowTouch) {
                        allowTouch = false;
                        return false;
                    }
                    return true;
                }
            });
        }
        // Each case names the children that may set allowTouch; a value such as 6 has no case, so
        // the root listener blocks every touch on the ad.
        switch (displayMode) {
            case 1:
                // 只允许文字(按钮)区域点击
                callToActionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                break;
            case 2:
                // 只允许广告区域及按钮区域点击
                mediaLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                callToActionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                break;
            case 3:
                // 只允许图标及按钮区域点击
                iconView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                callToActionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                break;
            // Mode 5 is the widest: media, icon, title, description and button text may all pass a
            // touch.
            case 5:
                mediaLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                iconView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                titleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                descView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                callToActionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                break;
            // Mode 4 allows media, icon and button text but not the title or the description.
            case 4:
                mediaLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                iconView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                callToActionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        allowTouch = true;
                        return false;
                    }
                });
                break;
            // Mode 0 and any unlisted mode add no child listeners.
            default:
                break;
        }
    }
}

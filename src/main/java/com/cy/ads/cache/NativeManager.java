/*
 * Places native ads into views. The target is either a transparent full-size overlay per activity,
 * kept in a static map by the activity's hashCode, or a caller's container that receives a native
 * or banner view. The native ad last taken from AdManager.nativeAds is kept in the static
 * nativeAd, which showNative, getNativeAd, showView, hideNative and closeNative all act on. Its
 * view is detached from any parent before it is added elsewhere, and showing or resizing a native
 * ad asks AdManager to cache more native ads.
 */
package com.cy.ads.cache;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.util.ViewHelper;
import com.cy.ads.AdsAgent;
import com.cy.ads.AdManager;
import com.cy.ads.ad.NativeAd2;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdSize;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdSimpleData;
import com.cy.ads.view.AdView;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public final class NativeManager {
    /**********************************************
     *          Member Variable
     **********************************************/
    private static Map<Integer, RelativeLayout> layouts = new HashMap<Integer, RelativeLayout>();
    private static NativeAd2 nativeAd;
    public static boolean nativeShown = false;

    private static NativeManager instance = new NativeManager();

    public static NativeManager getInstance() {
        return instance;
    }

    /**
     * add layout
     */
    public static void addLayout(Activity activity) {
        // Overlays are matched by the activity's hashCode alone, and an entry stays in the static
        // map until removeLayout runs, so only one overlay is added per activity.
        int key = activity.hashCode();
        if (!layouts.containsKey(key)) {
            RelativeLayout layout = new RelativeLayout(activity);
            layout.setBackgroundColor(0x00000000);
            // Bottom gravity places the ad at the bottom of the screen-sized overlay.
            layout.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ViewGroup content = null;
            // With transparentNavBar set the overlay goes into the content view. Otherwise it goes into
            // the window's decor view.
            if (AdSettings2.transparentNavBar) {
                content = (ViewGroup) activity.findViewById(android.R.id.content);
            } else {
                content = (ViewGroup) activity.getWindow().getDecorView();
            }
            content.addView(layout, params);
            layouts.put(key, layout);
        }
    }

    /**
     * remove layout
     */
    public static void removeLayout(Activity activity) {
        int key = activity.hashCode();
        if (layouts.containsKey(key)) {
            RelativeLayout layout = layouts.get(key);
            // Children are cleared first so that the ad view is not left attached to the removed
            // overlay.
            layout.removeAllViews();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layouts.remove(key);
        }
    }

    /**
     * Fill the container with a native (type 1) or banner (type 2) ad view
     */
    public static void fillContainer(final ViewGroup container, final int type, final String page) {
        // The work goes through container.post, so it runs later on the UI thread, and the width
        // and height read there are whatever layout has produced by then.
        if (container != null && AdsAgent.isAdReady(type, page)) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int wid = container.getWidth();
                        int hei = container.getHeight();
                        if (type == 1) {
                            NativeAd2 ad = NativeManager.getInstance().getNativeAd(page);
                            View adView = null;
                            if (ad != null) {
                                adView = ad.getAdView();
                                // A view can have only one parent, so the native view leaves its
                                // previous container before it is wrapped.
                                if (adView != null && adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                ad.bind(page);
                                NativeManager.getInstance().resizeView(adView, wid, hei);
                                if (adView != null) {
                                    // The frame is sized to the container's width and height, and
                                    // it replaces the container's old children.
                                    FrameLayout frameLayout = new FrameLayout(AppStart.app);
                                    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(wid, hei));
                                    frameLayout.addView(adView);
                                    container.removeAllViews();
                                    container.addView(frameLayout);
                                }
                            }
                        } else if (type == 2) {
                            AdView adView = BannerManager.getInstance().getBannerView(AppStart.app);
                            if (adView != null) {
                                if (adView != null) {
                                    FrameLayout frameLayout = new FrameLayout(AppStart.app);
                                    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(wid, hei));
                                    frameLayout.addView(adView);
                                    // Unlike the native path, the banner view sizes itself through
                                    // reSize.
                                    adView.reSize(wid, hei);
                                    container.removeAllViews();
                                    container.addView(frameLayout);
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            });
        }
    }

    public void showView() {
        // Only an ad view that is still attached is made visible; a detached view is left as it
        // is.
        if (nativeAd != null && nativeAd.getAdView() != null && nativeAd.getAdView().getParent() != null) {
            nativeAd.getAdView().setVisibility(View.VISIBLE);
        }
    }

    /*show the native ad view in the activity's layout*/
    public void showNative(Activity activity, int width, int height, int gravity, int margin, String page) {
        // Needs an overlay already added for this activity by addLayout.
        if (activity != null && this.hasNative(page) && layouts.containsKey(activity.hashCode())) {
            AdSimpleData ad0 = AdStrategy2.getInstance().getAdData("native", page, true);
            if (ad0 != null) {
                // The ad shown before leaves the overlay before another one takes its place.
                detachView();
                nativeAd = AdManager.nativeAds.get(ad0.name);
                ad0.name = nativeAd.getName();
                AppLog.logDetail(this.getClass().getSimpleName(), "showNative", ad0.name, ad0.type, ad0.page, "will show");
                // The second detach takes the new ad's view out of any container it was placed in,
                // such as one filled by fillContainer, so it can join the overlay.
                detachView();
                View view = nativeAd.getAdView();
                addLayout(activity);
                layouts.get(activity.hashCode()).addView(view);
                nativeAd.show(width, height, gravity, margin, page);
                nativeAd.getAdView().setVisibility(View.VISIBLE);
            }
            // The cache refill runs whether or not an ad was shown.
            NativeManager.getInstance().requestNative();
        }
    }

    public NativeAd2 getNativeAd(String page) {
        if (AdMatcher.isRestricted("native", page, null)) return null;
        NativeAd2 ad = null;
        AdSimpleData ad0 = AdStrategy2.getInstance().getAdData("native", page, true);
        if (ad0 != null) {
            // Also replaces the shared nativeAd and frees its view so the caller can attach it;
            // hideNative and closeNative then act on this ad.
            nativeAd = AdManager.nativeAds.get(ad0.name);
            detachView();
            ad = nativeAd;
        }
        return ad;
    }

    //----------------------------size native-------------//
    public void resizeView(View view, int viewW, int viewH) {

        // The view is laid out at 320x250 dp and scaled to fit inside the container. Example at
        // density 2 with a 1080x600 container: the base is 640x500, 1.28 < 1.8 so the scale is
        // 600/500 = 1.2, translationX is 220 and translationY is 50.
        int viewWidth = (int) (AdSize.density * 320.0F);
        int viewHeight = (int) (AdSize.density * 250.0F);

        if (view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
        }

        float raitio;
        if (viewWidth * 1.0f / (viewHeight * 1.0f) < viewW * 1.0f / (viewH * 1.0f)) {
            raitio = viewH * 1.0f / viewHeight;
        } else {
            raitio = viewW * 1.0f / viewWidth;
        }
        // Both offsets use integer division before conversion, so an odd size difference loses
        // half a pixel.
        float transY = (viewHeight - viewH) / 2;
        ViewHelper.setTranslationX(view, -(float) ((viewWidth - viewW) / 2));
        ViewHelper.setTranslationY(view, -transY);
        ViewHelper.setScaleX(view, raitio);
        ViewHelper.setScaleY(view, raitio);
        ViewHelper.setRotation(view, 0.0F);// rotation value should be 0

        // Each resize also asks for more native ads to be cached.
        NativeManager.getInstance().requestNative();
    }

    /**
     * Cache native ads again
     */
    public void requestNative() {
        AdManager.cacheAdsOfType("native");
    }

    /**
     * Hide the ad view temporarily; the view stays attached
     */
    public void hideNative() {
        try {
            if (nativeAd != null) {
                // The visibility change runs on the current activity's UI thread, and any failure
                // is only logged as a message.
                final ViewGroup layout = (ViewGroup) nativeAd.getAdView();
                if (layout != null) {
                    GdprManager.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLog.logErrorMessage("hide native failed");
        }
    }

    /**
     * Close the native ad and detach its view
     */
    public void closeNative() {
        try {
            if (nativeAd != null) {
                AdsAgent.adCallbacks.onAdClosed(nativeAd.adData);
                nativeShown = false;
                // With bannerNativeMutex set to 1, a banner is shown in place of the closed native
                // ad.
                if (AdConfig2.getInstance().bannerNativeMutex == 1) {
                    AppLog.logDetail(this.getClass().getSimpleName(), "removeNative", nativeAd.adData.name, nativeAd.adData.type, nativeAd.adData.page, "show banner because banner_native_mutex = 1 and nativeShow = false");
                    BannerManager.getInstance().showBanner(null, 0);
                }
            }
            // nativeAd is kept after closing, so showView and hideNative still act on it.
            detachView();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void detachView() {
        if (nativeAd != null) {
            ViewGroup layout = (ViewGroup) nativeAd.getAdView();
            if (layout != null && layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
    }

    public boolean hasNative(String page) {
        try {
            // The block check ignores the page and passes null.
            if (!AdsAgent.isAdBlocked("native", null)) {
                if (AdManager.hasNative(page)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logError("hasNative error", e);
        }
        return false;
    }


}

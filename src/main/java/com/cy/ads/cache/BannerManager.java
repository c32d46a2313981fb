package com.cy.ads.cache;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.ads.AdManager;
import com.cy.ads.ad.AdBannerBase;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdSimpleData;
import com.cy.ads.view.AdView;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner ads: one banner at a time in an overlay of the activity that asked for it, refreshed
 * every banner gap while it stays asked for. With banner_native_mutex, no banner shows while a
 * native ad does.
 */
public final class BannerManager {

    private static Map<Integer, RelativeLayout> layouts = new HashMap<Integer, RelativeLayout>();

    private static BannerManager instance = new BannerManager();

    public static BannerManager getInstance() {
        return instance;
    }

    /** The activity and gravity the host asked for; null after hideBanner. */
    private Activity activity;
    private int gravity;
    private AdView bannerView;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showBanner(null, 0);
        }
    };

    /**
     * add layout: a transparent full-screen overlay, in the content view or the decor view as
     * NativeManager places its own.
     */
    public static void addLayout(Activity activity) {
        int key = activity.hashCode();
        if (!layouts.containsKey(key)) {
            RelativeLayout layout = new RelativeLayout(activity);
            layout.setBackgroundColor(0x00000000);
            ViewGroup content = AdSettings2.transparentNavBar ? (ViewGroup) activity.findViewById(android.R.id.content)
                    : (ViewGroup) activity.getWindow().getDecorView();
            content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layouts.put(key, layout);
        }
    }

    public static void removeLayout(Activity activity) {
        RelativeLayout layout = layouts.remove(activity.hashCode());
        if (layout != null) {
            layout.removeAllViews();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        }
        if (instance.activity == activity) {
            instance.hideBanner(activity);
        }
    }

    public boolean hasBanner() {
        return AdManager.hasBanner();
    }

    /**
     * Shows a banner at the top or bottom (by the vertical gravity) of the activity's overlay. A
     * null activity shows again the banner last asked for, if it still is.
     */
    public void showBanner(Activity act, int gravity) {
        if (act != null) {
            this.activity = act;
            this.gravity = gravity;
        }
        GdprManager.mainHandler.removeCallbacks(refresh);
        if (activity == null || !layouts.containsKey(activity.hashCode())) {
            return;
        }
        if (AdConfig2.getInstance().bannerNativeMutex == 1 && NativeManager.nativeShown) {
            AppLog.logDetail("BannerManager", "showBanner", null, "banner", null, "native is shown and banner_native_mutex = 1");
            return;
        }
        AdView view = getBannerView(activity);
        if (view != null) {
            detachBanner();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule((this.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            layouts.get(activity.hashCode()).addView(view, params);
            bannerView = view;
        }
        GdprManager.mainHandler.postDelayed(refresh, AdConfig2.getInstance().getAdGap("banner") * 1000L);
    }

    public void hideBanner(Context context) {
        activity = null;
        GdprManager.mainHandler.removeCallbacks(refresh);
        detachBanner();
    }

    /** Takes the shown banner away, leaving it asked for (so it comes back). */
    public void detachBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    /**
     * The banner the strategy picks, in a new AdView; null when none is ready.
     */
    public AdView getBannerView(Context context) {
        if (!hasBanner()) {
            return null;
        }
        AdSimpleData ad0 = AdStrategy2.getInstance().getAdData("banner", null, true);
        AdBannerBase banner = ad0 == null ? null : AdManager.bannerAds.get(ad0.name);
        View view = banner == null ? null : banner.getAdView();
        if (view == null) {
            return null;
        }
        AppLog.logDetail("BannerManager", "getBannerView", ad0.name, "banner", null, "will show");
        AdView adView = new AdView(context);
        adView.setBanner(view);
        return adView;
    }
}

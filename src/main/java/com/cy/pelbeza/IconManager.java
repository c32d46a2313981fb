/*
 * One shared instance keeps the icon's container, its owning activity and the last placement
 * arguments. showIcon clears any earlier icon, records the arguments, makes a new container and
 * loads an IconAd. Only when the ad's view is ready do the view and the container go onto the
 * activity's decor view. The static onCreate and onDestroy follow activities: destroying the owner
 * detaches the container but keeps the fields. The next activity created then gets the icon again
 * with the same size, gravity, margin and listener. hideIcon ends this by clearing the container
 * and the activity.
 */
package com.cy.pelbeza;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.pelbeza.ads.Ad2;
import com.cy.pelbeza.ads.AdListener2;
import com.cy.pelbeza.ads.IconAd;
import com.cy.pelbeza.listener.IconClickListener;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;

/**
 * The floating icon ad: width x height dp, placed by gravity with margin dp on the activity's
 * window. It is shown again on the next activity created while it is up.
 */
public class IconManager {
    private static IconManager instance = new IconManager();

    private FrameLayout container;
    private Activity activity;
    private int width, height, gravity, margin;
    private IconClickListener listener;

    public static IconManager getInstance() {
        return instance;
    }

    public static void onCreate(Activity activity) {
        // A non-null container means the icon was not hidden; the activity check stops it being
        // shown again on its own activity.
        if (instance.container != null && instance.activity != activity) {
            instance.showIcon(activity, instance.width, instance.height, instance.gravity, instance.margin, instance.listener);
        }
    }

    public static void onDestroy(Activity activity) {
        // Only detaches; the container and fields stay set, which is what lets the next onCreate
        // show the icon again.
        if (instance.activity == activity) {
            instance.removeContainer();
        }
    }

    public boolean hasIcon() {
        return IconAd.hasIcon();
    }

    public void showIcon(final Activity activity, int width, int height, int gravity, int margin, final IconClickListener listener) {
        // Clears the earlier container first, so its pending load fails the check in onAdViewReady
        // and never attaches.
        hideIcon();
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
        this.margin = margin;
        this.listener = listener;
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceUtil.dpToPx(activity, width),
                DeviceUtil.dpToPx(activity, height), gravity);
        int px = DeviceUtil.dpToPx(activity, margin);
        lp.setMargins(px, px, px, px);
        container = new FrameLayout(activity);
        // Captures this call's container; a later showIcon or hideIcon changes the field, and a
        // view that arrives late is then dropped.
        final FrameLayout iconContainer = container;
        IconAd iconAd = new IconAd();
        iconAd.setListener(new AdListener2() {
            @Override
            public void onAdViewReady(Ad2 ad, View view) {
                if (iconContainer == container) {
                    iconContainer.addView(view);
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(iconContainer, lp);
                }
            }

            @Override
            public void onAdFailed(Ad2 ad, AdError error) {
                AppLog.logInfo("icon load failed: " + error);
            }

            @Override
            public void onAdClicked(Ad2 ad) {
                if (listener != null) {
                    listener.onIconClick();
                }
            }
        });
        // Until onAdViewReady the container stays empty and detached. A failed load only logs and
        // leaves the container set, so the next activity's onCreate tries again.
        iconAd.load(activity);
    }

    public void hideIcon() {
        removeContainer();
        container = null;
        // With both null, onCreate stops showing the icon again on new activities.
        activity = null;
    }

    private void removeContainer() {
        // The parent is null when the container was never attached or was already removed, and
        // then nothing is done.
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}

package com.inmobi.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the InMobi SDK's banner, a plain view: a load reports loaded on the main looper
 * (no fill without a placement); being attached to a window reports display, a tap a click.
 */
public class InMobiBanner extends FrameLayout {

    public enum AnimationType {ANIMATION_OFF, ROTATE_HORIZONTAL_AXIS}

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private final long placementId;
    private BannerAdListener listener;

    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdInteraction(InMobiBanner.this, new HashMap<Object, Object>());
                    listener.onUserLeftApplication(InMobiBanner.this);
                }
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored: this stub never reloads, while the InMobi SDK refreshes a banner on a timer by
     * default.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    /**
     * Ignored, as nothing is drawn; the InMobi SDK animates each refresh.
     */
    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
                if (listener == null) {
                    return;
                }
                if (status != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, status);
                } else {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAdDisplayed(this);
    }
}

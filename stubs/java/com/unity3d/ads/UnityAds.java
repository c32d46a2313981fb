package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK (com.unity3d.ads.UnityAds), with only the members this project
 * calls. No ads are served: an initialised game has every placement ready, ready is reported on
 * the main looper for each placement asked about, and a show reports start, click and finish to
 * the listener given to initialize. A game without an id fails to initialise.
 */
public final class UnityAds {

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR}

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> placements = new LinkedHashSet<String>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsExtendedListener l) {
        listener = l;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
                    return;
                }
                initialized = true;
                for (String placement : placements.toArray(new String[0])) {
                    listener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        placements.add(placementId);
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialized) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsClick(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    /** Shows the first placement asked about. */
    public static void show(Activity activity) {
        show(activity, placements.isEmpty() ? "" : placements.iterator().next());
    }
}

package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (com.vungle.warren.Vungle), with only the members this project
 * calls. Init succeeds on the main looper when given an app id; a placement given to init loads
 * (any other is no fill), and playing it reports start and end (completed, CTA clicked).
 */
public final class Vungle {

    public enum Consent {OPTED_IN, OPTED_OUT}

    /** Exception code for an unknown placement. */
    public static final int NO_SERVE = 1;
    public static final int NOT_INITIALIZED = 9;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> placements = new HashSet<String>();
    private static final Set<String> loaded = new HashSet<String>();
    private static boolean initialized;

    public static void init(final Collection<String> placementIds, final String appId, Context context, final InitCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new VungleException(NOT_INITIALIZED));
                    return;
                }
                placements.addAll(placementIds);
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignored here; the Vungle SDK keeps the consent status for its ad requests.
     */
    public static void updateConsentStatus(Consent status) {
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(NOT_INITIALIZED));
                } else if (placements.contains(placementId)) {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException(NO_SERVE));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * The config is ignored and a loaded ad always ends completed and clicked, while the Vungle
     * SDK plays it with that config and reports what the user did.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean playable = loaded.remove(placementId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!playable) {
                    callback.onError(placementId, new VungleException(NO_SERVE));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, true);
            }
        });
    }
}

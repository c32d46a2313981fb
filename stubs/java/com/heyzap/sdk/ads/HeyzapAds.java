package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the Heyzap SDK (com.heyzap.sdk.ads.HeyzapAds), with only the members this project
 * calls. Starting it with a publisher id is what lets its ads load (see FullScreen).
 */
public final class HeyzapAds {

    static String publisherId;

    public enum CreativeSize {BANNER, BANNER_HEIGHT_50, BANNER_HEIGHT_90, SMART_BANNER}

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String callback);
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onAvailable(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);

        void onAdLoaded(BannerAdView banner);

        void onAdError(BannerAdView banner, BannerError error);
    }

    public static class BannerOptions {
        /**
         * Both setters are empty here, while the Heyzap SDK applies these sizes to AdMob and
         * Facebook banners.
         */
        public void setAdmobBannerSize(CreativeSize size) {
        }

        public void setFacebookBannerSize(CreativeSize size) {
        }
    }

    public static class BannerError {
        private final String message;

        BannerError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    public static class NativeError {
        private final String message;

        NativeError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    public static void start(String id, Activity activity, int flags) {
        // Keeps only the id and ignores the activity and flags, which the Heyzap SDK uses when it
        // starts.
        publisherId = id;
    }

    static boolean isStarted() {
        return publisherId != null && !publisherId.isEmpty();
    }

    /**
     * Empty here, so unlike the Heyzap SDK no network callback ever arrives.
     */
    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
    }
}

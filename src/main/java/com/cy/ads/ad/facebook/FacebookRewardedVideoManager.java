/*
 * Shows Facebook rewarded video ads through the BaseVideoAd flow, keeping one RewardedVideoHolder
 * per key. The key is the hash code of GdprManager.currentActivity, else of the application, else
 * -1. loadAd runs the base loadAd, then loads currentAd into the holder for the current key.
 * isReady and showVideo look up the holder by the same key, so they only see an ad loaded while
 * that activity or app was current. Holder callbacks clear loading and forward events to the
 * shared listener, an error moves on through loadNext, and onActivityDestroy destroys and drops
 * that activity's holder.
 */
package com.cy.ads.ad.facebook;

import android.app.Activity;
import android.os.Build;

import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class FacebookRewardedVideoManager extends BaseVideoAd {

    private static FacebookRewardedVideoManager instance = new FacebookRewardedVideoManager();

    private FacebookRewardedVideoManager() {
    }

    public static FacebookRewardedVideoManager getInstance() {
        return instance;
    }

    /**
     * Keyed by hashCode values; -1 is the key used when neither an activity nor the application is
     * available.
     */
    private Map<Integer, RewardedVideoHolder> adsByActivity = new HashMap<Integer, RewardedVideoHolder>();

    @Override
    public void loadAd(AdData data) {
        // Same guard as the other managers: calls with data are dropped while a load is running.
        if (loading && data != null) {
            return;
        }

        super.loadAd(data);

        // Below API 15 the base load still runs, but no Facebook request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }

        if (!isSupported()) {
            return;
        }

        try {
            int code = -1;
            if (GdprManager.currentActivity != null) {
                code = GdprManager.currentActivity.hashCode();
            } else if (AppStart.app != null) {
                code = AppStart.app.hashCode();
            }
            RewardedVideoHolder ad;
            // A holder is reused for its key, and each load gives it a new RewardedVideoAd.
            if (!adsByActivity.containsKey(code)) {
                ad = new RewardedVideoHolder();
                adsByActivity.put(code, ad);
            } else {
                ad = adsByActivity.get(code);
            }
            ad.load(currentAd);
            // Reported after the holder has already sent onAdStartLoad, so listeners see
            // start-load before init.
            listener.onAdInit(currentAd, currentAd.adId);
        } catch (Exception e) {
            listener.onAdError(currentAd, "loadAd error!", e);
        }
    }

    @Override
    public boolean isReady() {
        try {
            int code = -1;
            if (GdprManager.currentActivity != null) {
                code = GdprManager.currentActivity.hashCode();
            } else if (AppStart.app != null) {
                code = AppStart.app.hashCode();
            }
            if (adsByActivity.containsKey(code)) {
                return adsByActivity.get(code).isReady();
            }
        } catch (Exception e) {
            listener.onAdError(currentAd, "ready error!", e);
        }
        return false;
    }

    @Override
    public void showVideo(String position) {
        try {
            int code = -1;
            if (GdprManager.currentActivity != null) {
                code = GdprManager.currentActivity.hashCode();
            } else if (AppStart.app != null) {
                code = AppStart.app.hashCode();
            }
            if (adsByActivity.containsKey(code)) {
                adsByActivity.get(code).show(position);
            }
        } catch (Exception e) {
            listener.onAdError(currentAd, "showVideo error!", e);
        }
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // The activity is dereferenced directly, so it must not be null here.
        int key = activity.hashCode();
        if (adsByActivity.containsKey(key)) {
            adsByActivity.get(key).destroy();
            adsByActivity.remove(key);
        }
    }

    class RewardedVideoHolder {

        private RewardedVideoAd rewardedVideoAd = null;

        public void load(AdData ad) {
            try {
                // Built with the application context and the id from the AdData passed in.
                rewardedVideoAd = new RewardedVideoAd(AppStart.app, ad.adId);
                rewardedVideoAd.setAdListener(createListener());
                rewardedVideoAd.loadAd();
                listener.onAdStartLoad(ad);
            } catch (Exception e) {
                listener.onAdError(ad, "load video error!", e);
            }
        }

        private RewardedVideoAdListener createListener() {
            return new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoCompleted() {
                    // Viewing end is reported before the reward, in that order.
                    loading = false;
                    listener.onAdViewEnd(currentAd);
                    listener.onRewarded(currentAd);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    loading = false;
                    listener.onAdShow(currentAd);
                }

                @Override
                public void onRewardedVideoClosed() {
                    loading = false;
                    listener.onAdClosed(currentAd);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // loading is left as it is; loadNext takes over after not-found and the error
                    // code are reported.
                    listener.onAdNoFound(currentAd);
                    listener.onAdError(currentAd, String.valueOf(adError.getErrorCode()), null);
                    loadNext();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loading = false;
                    listener.onAdLoadSucceeded(currentAd, getInstance());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    loading = false;
                    listener.onAdClicked(currentAd);
                }

            };
        }

        public void show(String page) {
            if (rewardedVideoAd != null) {
                // The page is stored on currentAd before showing so later callbacks carry it;
                // nothing happens if no ad was created.
                currentAd.page = page;
                rewardedVideoAd.show();
            }
        }

        public boolean isReady() {
            // Any exception from the SDK is treated as not ready.
            try {
                if (rewardedVideoAd != null) {
                    return rewardedVideoAd.isAdLoaded();
                }
            } catch (Exception e) {
            }
            return false;
        }

        public void destroy() {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
        }

    }

}

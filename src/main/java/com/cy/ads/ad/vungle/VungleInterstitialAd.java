/*
 * Interstitial on Vungle. loadAd stores its AdData and, while the SDK is not initialized, only
 * triggers VungleAdManager.init; the load then starts from init success through markLoading and
 * startLoad(1). Otherwise startLoad(0) takes the placement id from the text after the first
 * underscore of adData.adId and asks the SDK to load it. The load and play callbacks turn SDK
 * events into listener calls and report errors and show, click and close events only for this
 * placementId.
 */
package com.cy.ads.ad.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.model.AdData;
import com.cy.util.AppLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public final class VungleInterstitialAd extends AdInterstitialBase {
    private static VungleInterstitialAd instance = new VungleInterstitialAd();

    public static VungleInterstitialAd getInstance() {
        return instance;
    }

    public String placementId = "";

    private VungleInterstitialAd() {
    }

    @Override
    public void loadAd(AdData adData) {

        // Stored before the init check, so startLoad(1) after init success has the data to load.
        if (adData != null) {
            this.adData = adData;
        }

        // No load is requested here; it runs only if init succeeds.
        if (!Vungle.isInitialized()) {
            VungleAdManager.getInstance().init();
            return;
        }

        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);
        startLoad(0);
    }

    /**
     * fromInit 1 means a call from init success, where loadAd returned before super.loadAd, so it
     * runs here with the stored data.
     */
    public void startLoad(int fromInit) {
        if (fromInit == 1) {
            super.loadAd(this.adData);
        }

        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            // For example, adId "x_p1" gives index 1 and placementId "p1"; with no underscore, or
            // one at index 0, placementId keeps its earlier value, empty at first.
            int index = adData.adId.indexOf("_");
            if (index > 0) {
                placementId = adData.adId.substring(index + 1);
            }
        }

        if (!TextUtils.isEmpty(placementId)) {
            AppLog.logDetail("VungleInterstitial", "onAdStartLoad", "nvungle",
                    "interstitial", null, "load ad, id = " + placementId);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            // No load was requested, so a loading flag raised by init success is cleared.
            loading = false;
        }
    }

    private final LoadAdCallback loadCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(final String loadedPlacementId) {
            // onAdLoad does not check the placement id, so any successful load clears the flag and
            // reports success.
            lastLoadTime = System.currentTimeMillis();
            loading = false;

            listener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(final String loadedPlacementId, final Throwable throwable) {
            try {
                // A throwable that is not a VungleException raises ClassCastException, which is
                // swallowed and skips the re-init check.
                VungleException v_ex = (VungleException) throwable;

                // error code 9: run the SDK init again
                switch (v_ex.getExceptionCode()) {
                    case 9:
                        VungleAdManager.getInstance().init();
                        break;
                }

            } catch (ClassCastException ex) {
            }


            // Errors for other placements, such as the video's, are ignored here.
            if (loadedPlacementId.equals(placementId)) {
                listener.onAdError(adData, throwable.getMessage(), null);
                onLoadFailed();
            }
        }
    };

    @Override
    public boolean isReady() {
        // Before any placement is known this asks the SDK about an empty id.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public String getPlatformName() {
        return "nvungle";
    }

    @Override
    public void show(String page) {
        // The page is set even when no ad is ready, in which case nothing plays and no callback
        // follows.
        adData.page = page;

        if (isReady()) {

            Vungle.playAd(placementId, new AdConfig(), playCallback);
        }
    }

    protected final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(final String placementId) {
            // The parameter hides the field, so the field is read through
            // VungleInterstitialAd.this.
            if (placementId.equals(VungleInterstitialAd.this.placementId)) {
                listener.onAdShow(adData);
            }
        }

        @Override
        public void onAdEnd(final String loadedPlacementId, final boolean completed, final boolean isCTAClicked) {
            if (loadedPlacementId.equals(placementId)) {
                // A call-to-action click is reported before close.
                if (isCTAClicked) {
                    listener.onAdClicked(adData);
                }

                listener.onAdClosed(adData);
            }
        }

        @Override
        public void onError(final String loadedPlacementId, final Throwable throwable) {
            try {
                VungleException v_ex = (VungleException) throwable;

                // error code 9: run the SDK init again
                switch (v_ex.getExceptionCode()) {
                    case 9:
                        VungleAdManager.getInstance().init();
                        break;
                }
            } catch (ClassCastException ex) {
                AppLog.logInfo(ex.getMessage());
            }

            // Play errors are reported only for this placement and, unlike load errors, do not
            // call onLoadFailed.
            if (placementId.equals(loadedPlacementId)) {
                listener.onAdError(adData, throwable.getMessage(), null);
            }
        }
    };

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    /**
     * Called by init success before startLoad(1), so loadAd calls during that load return early.
     */
    public void markLoading() {
        this.loading = true;
    }
}

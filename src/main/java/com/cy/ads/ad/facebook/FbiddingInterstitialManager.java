/*
 * Shows Facebook interstitials won through a bid, keeping one InterstitialBidder per key: the hash
 * code of the current activity, else of the application, else -1. loadAd runs the base loadAd,
 * then makes the bidder for the key derive an app id and request a bid token through
 * FbBiddingRequest. On success the bidder stores the token and placement, reads nurl, lurl and
 * price from the response, and calls preloadInterstitial, which loads the InterstitialAd from that
 * token. Listener callbacks drive the inherited ready and loading flags. The win url is requested
 * on impression and the loss url on error. isReady, showInterstitial and getPrice work on the
 * bidder for the current key.
 */
package com.cy.ads.ad.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.common.AdSettings2;
import com.cy.ads.model.AdData;
import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbiddingInterstitialManager extends AdInterstitialBase {

    private static FbiddingInterstitialManager instance = new FbiddingInterstitialManager();

    public static FbiddingInterstitialManager getInstance() {
        return instance;
    }

    /**
     * Keyed by hashCode values, with -1 used when neither an activity nor the application is
     * available.
     */
    private Map<Integer, InterstitialBidder> adsByActivity = new HashMap<Integer, InterstitialBidder>();

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null) {
            return;
        }

        super.loadAd(data);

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
            if (!adsByActivity.containsKey(code)) {
                adsByActivity.put(code, new InterstitialBidder());
            }
            if (adsByActivity.containsKey(code)) {
                InterstitialBidder bidder = adsByActivity.get(code);
                // init runs on every load, so the app id is derived again from the current ad id
                // each time.
                bidder.init(currentAd);
                listener.onAdInit(currentAd, currentAd.adId);

                // Sends a bid only if loading is false; it then stays true until the ad loads, is
                // dismissed or the bid fails.
                bidder.startBidding();
            }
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
    public void preloadInterstitial() {
        try {
            int code = -1;
            if (GdprManager.currentActivity != null) {
                code = GdprManager.currentActivity.hashCode();
            } else if (AppStart.app != null) {
                code = AppStart.app.hashCode();
            }
            if (adsByActivity.containsKey(code)) {
                adsByActivity.get(code).loadInterstitial();
            }
        } catch (Exception e) {
            listener.onAdError(currentAd, "loadAd error", e);
        }
    }

    @Override
    public void showInterstitial(String position) {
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
            listener.onAdError(currentAd, "showInterstitial error!", e);
        }
    }

    @Override
    public String getPlatform() {
        return "fbidding";
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        if (activity != null) {
            int key = activity.hashCode();
            if (adsByActivity.containsKey(key)) {
                adsByActivity.get(key).destroy();
                adsByActivity.remove(key);
            }
        }
    }

    @Override
    public Float getPrice() {
        try {
            int code = -1;
            if (GdprManager.currentActivity != null) {
                code = GdprManager.currentActivity.hashCode();
            } else if (AppStart.app != null) {
                code = AppStart.app.hashCode();
            }
            if (adsByActivity.containsKey(code)) {
                return adsByActivity.get(code).getPrice();
            }
        } catch (Exception e) {
            listener.onAdError(currentAd, "showInterstitial error!", e);
        }
        return 0f;
    }

    class InterstitialBidder {

        /**
         * nurl and lurl come from the bid response, and placementId and bidToken from the bid
         * callback; loadInterstitial needs the latter two.
         */
        InterstitialAd interstitialAd;
        private AdData adData;
        private String placementId;
        String lurl;
        String nurl;
        String appId;
        private String bidToken;
        final AdSize adSize = AdSize.INTERSTITIAL;
        private float price = 0f;

        public void init(AdData ad) {
            adData = ad;
            try {
                if (!TextUtils.isEmpty(AdSettings2.facebookTestId)) {
                    AdSettings.addTestDevice(AdSettings2.facebookTestId);
                }
                // the app id is the part of the placement id before the first "_"
                appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            } catch (Exception e) {
                listener.onAdError(adData, "initAd error!", e);
            }
        }

        public void startBidding() {
            if (!loading) {
                loading = true;
                requestBid(AppStart.app);
            }
        }

        public void loadInterstitial() {
            // Must follow a successful bid, because placementId and bidToken are set only in
            // onSuccess.
            bidding = true;
            interstitialAd = new InterstitialAd(GdprManager.currentActivity, placementId);
            interstitialAd.setAdListener(createListener());
            interstitialAd.loadAdFromBid(bidToken);
        }

        public float getPrice() {
            return price;
        }

        private InterstitialAdListener createListener() {
            return new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal resets ready, loading and price and frees the ad, so the next
                    // loadAd can start a new bid.
                    ready = false;
                    loading = false;
                    price = 0f;
                    listener.onAdClosed(adData);
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    ready = false;

                    if (lurl != null) {
                        // The "${AUCTION_LOSS}" macro is filled in before the loss url is
                        // requested; optString yields "" for a missing lurl, so this branch also
                        // runs then and the request in notifyResult fails and is logged.
                        lurl = lurl.replace("${AUCTION_LOSS}", "102");
                        notifyResult("failed");
                    } else {
                        AppLog.logDetail("FbiddingInterstitial", "createListener", adData.name, "interstitial", adData.page, "lurl is empty!");
                    }

                    listener.onAdNoFound(adData);
                    listener.onAdError(adData, "" + adError.getErrorCode(), null);
                    loadNext();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // ready is what show and isReady check before displaying.
                    ready = true;
                    loading = false;
                    listener.onAdLoadSucceeded(adData, getInstance());
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked(adData);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // The win url is requested only on impression; ready is cleared so the same ad
                    // is not shown twice.
                    if (nurl != null) {
                        notifyResult("success");
                    } else {
                        AppLog.logDetail("FbiddingInterstitial", "createListener", adData.name, "interstitial", adData.page, "nurl is empty!");
                    }
                    ready = false;
                    listener.onAdShow(adData);
                }
            };
        }

        private void requestBid(Context context) {
            AppLog.logDetail("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "facebook bidding placementId = " + adData.adId + " appId = " + appId);

            try {
                FbBiddingRequest.request(context, adData.adId, appId, appId, adSize, 2000, new FbBiddingRequest.Callback() {

                    @Override
                    public void onSuccess(String bidToken, String placementId, String response) {
                        // Stored before handleResponse and preloadInterstitial because
                        // loadInterstitial reads them.
                        InterstitialBidder.this.bidToken = bidToken;
                        InterstitialBidder.this.placementId = placementId;
                        handleResponse(response);
                        preloadInterstitial();
                    }

                    @Override
                    public void onFailure(Exception reason) {
                        // Clearing loading lets the next startBidding send a new request.
                        loading = false;
                        ready = false;
                        listener.onAdError(adData, "facebook bidding handleException", reason);
                    }
                });
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        /**
         * Reads nurl, lurl and price from the first bid of the first seatbid; a missing array
         * throws JSONException, which is printed, and the fields keep their earlier values.
         */
        private void handleResponse(String response) {
            AppLog.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "facebook bidding response = " + response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo != null) {
                        JSONArray seatbid = jo.getJSONArray("seatbid");
                        if (seatbid != null && seatbid.length() > 0) {
                            JSONArray bid = ((JSONObject) seatbid.get(0)).getJSONArray("bid");
                            if (bid != null && bid.length() > 0) {
                                JSONObject bidItem = bid.getJSONObject(0);
                                if (bidItem != null) {
                                    nurl = bidItem.optString("nurl");
                                    lurl = bidItem.optString("lurl");
                                    String priceText = bidItem.optString("price");
                                    if (!TextUtils.isEmpty(priceText)) {
                                        price = Float.parseFloat(priceText);
                                    }

                                    AppLog.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "nurl = " + nurl + " lurl = " + lurl);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.logDetail("FbiddingInterstitial", "handleResponseData", adData.name, "interstitial", adData.page, "facebook bidding response is empty!");
            }
        }

        // reports the auction result by requesting the win or loss url
        private void notifyResult(final String state) {
            // Runs on its own thread because Android forbids network calls on the main thread; an
            // unknown state leaves url null and nothing is sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        URL url = null;
                        if ("success".equals(state)) {
                            url = new URL(nurl);
                        } else if ("failed".equals(state)) {
                            url = new URL(lurl);
                        }
                        if (url != null) {
                            // A GET with 30-second timeouts is opened and then disconnected; the
                            // response is not read.
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setReadTimeout(30000);
                            connection.setConnectTimeout(30000);
                            connection.setRequestMethod("GET");
                            connection.connect();
                        }
                    } catch (Exception er) {
                        AppLog.logException(er);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }).start();
        }

        public void show(String page) {
            try {
                // Shows only when an ad has loaded and still exists, recording the page for the
                // callbacks.
                if (isReady() && interstitialAd != null) {
                    adData.page = page;
                    interstitialAd.show();
                }
            } catch (Exception e) {
                listener.onAdError(adData, "showInterstitial error!", e);
            }
        }

        public boolean isReady() {
            return ready;
        }

        public void destroy() {
            try {
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
            } catch (Exception e) {
                listener.onAdError(adData, "destroy error!", e);
            }
        }
    }

}

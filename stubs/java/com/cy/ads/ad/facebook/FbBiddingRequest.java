package com.cy.ads.ad.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSize;

/**
 * Stand-in for the Facebook bidding request (the auction the real one runs over the network is
 * an ad service and is not rebuilt). A placement wins its bid on the main looper, with a bid
 * token and an OpenRTB-style response without price or notice URLs; no placement fails.
 */
public class FbBiddingRequest {

    public interface Callback {
        void onSuccess(String bidToken, String placementId, String response);

        void onFailure(Exception reason);
    }

    public static void request(Context context, final String placementId, String appId, String publisherId,
                               AdSize adSize, int timeoutMs, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    callback.onFailure(new Exception("no placement id"));
                } else {
                    callback.onSuccess("bid_" + placementId, placementId, "{\"seatbid\":[{\"bid\":[{}]}]}");
                }
            }
        });
    }
}

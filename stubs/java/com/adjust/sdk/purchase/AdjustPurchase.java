package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Adjust purchase-verification SDK, a service that can't be had here. It verifies
 * nothing: every purchase is answered "not verified" on the main thread, unless a test's own call
 * sets another answer in testAnswer.
 */
public class AdjustPurchase {
    public static ADJPVerificationState testAnswer = ADJPVerificationState.ADJPVerificationStateNotVerified;
    private static ADJPConfig config;

    public static void init(ADJPConfig adjpConfig) {
        config = adjpConfig;
    }

    public static void verifyPurchase(String sku, String token, String payload, final OnADJPVerificationFinished callback) {
        final ADJPVerificationState state = config == null ? ADJPVerificationState.ADJPVerificationStateUnknown : testAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVerificationFinished(new ADJPVerificationInfo(state, config == null ? "not initialised" : "stand-in: " + state));
            }
        });
    }
}

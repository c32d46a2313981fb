/*
 * Verifies in-app purchases with the Adjust purchase SDK and reports the outcome as Adjust events.
 * initAdjust configures the SDK from app settings. verifyPurchase is reached from
 * Analytics.trackPurchase: it checks its inputs, lazily fills two static token maps from SdkConfig
 * strings through loadTokenMaps, then asks the SDK to verify the purchase. The verification
 * callback maps the resulting state to a numeric result for the caller's PurchaseCallBack and to
 * an outcome event token. A passed purchase also gets a per-SKU token, and the events go out
 * through AdjustTracker. Both public entry points are gated by the ADJUST_SWITCH setting.
 */
package com.cy.data.analysis;

import android.text.TextUtils;

import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.cy.util.AppLog;
import com.cy.util.AppInfo;
import com.cy.data.analysis.platform.AdjustTracker;
import com.cy.data.params.PurchaseData;
import com.cy.plugin.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class AdjustPurchaseHelper {
    /**
     * Maps outcome keys ("success", "failed", "unknow", "other") to Adjust event tokens; filled
     * once by loadTokenMaps from SdkConfig.lastPlacement and read by the verification callback.
     */
    private static Map<String, String> revenueEventTokens = new HashMap<>();
    /**
     * Maps a purchase SKU to the event token that is sent only for passed verifications; filled
     * once from SdkConfig.lastError.
     */
    private static Map<String, String> skuEventTokens = new HashMap<>();

    /**
     * Does nothing unless ADJUST_SWITCH is true; any exception from reading settings or starting
     * the SDK is logged and swallowed, so the app keeps running without purchase tracking.
     */
    public static void initAdjust() {
        boolean enabled = AppInfo.getBoolean("ADJUST_SWITCH");
        AppLog.logInfo("AdjustPurchase -  onCreate switch =>" + enabled);
        try {
            if (enabled) {
                String token = AppInfo.getString("ADJUST_APPTOKEN");
                String env = AppInfo.getString("ADJUST_ENVIRONMENT");
                // An empty environment, and any value other than exactly "sandbox" or
                // "production", fall back to "sandbox", so "Production" with a capital letter is
                // also sent as sandbox.
                if (TextUtils.isEmpty(env)) {
                    env = "sandbox";
                    AppLog.logInfo("AdjustPurchase -  ADJUST_ENVIRONMENT is null!");
                } else if (!env.equals("sandbox") && !env.equals("production")) {
                    AppLog.logErrorMessage("AdjustPurchase -  ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + env + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                    env = "sandbox";
                }
                AppLog.logInfo("AdjustPurchase -  ADJUST_APPTOKEN: " + token);
                ADJPConfig config = new ADJPConfig(token, env);
                config.setLogLevel(ADJPLogLevel.VERBOSE);
                AdjustPurchase.init(config);
            }
        } catch (Exception e) {
            AppLog.logError("AdjustPurchase - onCreate error", e);
        }
    }

    /**
     * 购买验证
     */
    static protected void verifyPurchase(final PurchaseData purchase, final PurchaseCallBack callBack) {
        // Three guards return silently without invoking callBack: the switch is off,
        // SdkConfig.lastPlacement (the source of the outcome tokens) is empty, or the purchase is
        // null, has no currency or has a non-positive price. A caller waiting on the callback gets
        // no answer in those cases.
        boolean isAdjustOpen = AppInfo.getBoolean("ADJUST_SWITCH");
        if (!isAdjustOpen) {
            AppLog.logInfo("AdjustPurchase - you has not open adjust purchase analytics or has no adjust purchase library, please confirm！ if you want use adjust purchase analytics,please Turn on the switch!");
            return;
        }
        if (TextUtils.isEmpty(SdkConfig.lastPlacement)) {
            AppLog.logInfo("AdjustPurchase - tokens is null, you need set first");
            return;
        }
        if (purchase == null || TextUtils.isEmpty(purchase.getCurrency()) || purchase.getPrice() <= 0) {
            AppLog.logInfo("AdjustPurchase - the price or priceCurrencyCode of this purchase is empty!");
            return;
        }
        try {
            // Runs before verification so the callback can read both maps; a map that is already
            // filled is left alone, so later changes to the SdkConfig strings are not picked up.
            loadTokenMaps();
            AdjustPurchase.verifyPurchase(purchase.getSku(), purchase.getPurchaseToken(), purchase.getSignature(),
                    new OnADJPVerificationFinished() {
                        @Override
                        public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {

                            AdjustEvent adjustEvent;
                            // Result codes given to callBack are 0 passed, 1 failed, 2 unknown and
                            // 3 any other state. The callback is told before any event is built,
                            // so it fires even when no token is configured for that state.
                            if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {
                                AppLog.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStatePassed");
                                if (callBack != null) {
                                    callBack.onVerificationFinished(0, verificationInfo.getMessage());
                                }
                                String sku = purchase.getSku();
                                AppLog.logInfo("AdjustPurchase -  statistics sku: " + sku);
                                // A passed purchase whose SKU has a token produces a product event
                                // in addition to the outcome event built below; an unlisted SKU is
                                // only logged.
                                if (skuEventTokens.containsKey(sku)) {
                                    String skuEventToken = skuEventTokens.get(sku);
                                    AdjustEvent productEvent = new AdjustEvent(skuEventToken);
                                    productEvent.setOrderId(purchase.getOrderId());
                                    productEvent.addCallbackParameter("orderId", purchase.getOrderId());
                                    // The price is divided by one million, so a price of 1990000
                                    // becomes a revenue of 1.99 in the purchase's currency.
                                    productEvent.setRevenue(purchase.getPrice() / (1000.0 * 1000.0), purchase.getCurrency());
                                    AdjustTracker.sendEvent(productEvent);
                                } else {
                                    AppLog.logInfo("AdjustPurchase -  statistics sku is not included!");
                                }

                                // Without a token for this outcome the callback returns here and
                                // no outcome event is sent; every branch follows the same pattern.
                                if (!revenueEventTokens.containsKey("success")) {
                                    AppLog.logInfo("AdjustPurchase -  has not set RevenueEventPassedToken");
                                    return;
                                }
                                adjustEvent = new AdjustEvent(revenueEventTokens.get("success"));
                            } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {
                                AppLog.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateFailed");
                                if (callBack != null) {
                                    callBack.onVerificationFinished(1, verificationInfo.getMessage());
                                }
                                if (!revenueEventTokens.containsKey("failed")) {
                                    AppLog.logInfo("AdjustPurchase -  has not set RevenueEventFailedToken");
                                    return;
                                }
                                adjustEvent = new AdjustEvent(revenueEventTokens.get("failed"));
                            } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {
                                AppLog.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateUnknown");
                                if (callBack != null) {
                                    callBack.onVerificationFinished(2, verificationInfo.getMessage());
                                }
                                if (!revenueEventTokens.containsKey("unknow")) {
                                    AppLog.logInfo("AdjustPurchase -  has not set RevenueEventUnknownToken");
                                    return;
                                }
                                adjustEvent = new AdjustEvent(revenueEventTokens.get("unknow"));
                            } else {
                                AppLog.logInfo("AdjustPurchase -  onVerificationFinished ADJPVerificationStateNotVerified");
                                if (callBack != null) {
                                    callBack.onVerificationFinished(3, verificationInfo.getMessage());
                                }
                                if (!revenueEventTokens.containsKey("other")) {
                                    AppLog.logInfo("AdjustPurchase -  has not set RevenueEventNotVerifiedToken");
                                    return;
                                }
                                adjustEvent = new AdjustEvent(revenueEventTokens.get("other"));
                            }

                            //统计被校验的订单
                            AppLog.logInfo("AdjustPurchase -  start trackEvent of adjust purchase --");
                            // The outcome event carries the same order id, callback parameter and
                            // revenue as the product event, so a passed purchase with a known SKU
                            // reports that revenue under two tokens.
                            adjustEvent.setOrderId(purchase.getOrderId());
                            adjustEvent.addCallbackParameter("orderId", purchase.getOrderId());
                            adjustEvent.setRevenue(purchase.getPrice() / (1000.0 * 1000.0), purchase.getCurrency());
                            AdjustTracker.sendEvent(adjustEvent);
                        }
                    });
        } catch (Exception e) {
            // Catches failures from loading the token maps and from starting verification; in that
            // case the purchase is neither verified nor reported, and callBack may never be
            // called.
            AppLog.logError("AdjustPurchase -  verifyPurchase", e);
        }
    }

    /**
     * Parses comma-separated key:value pairs, so "success:abc,failed:def" gives success→abc and
     * failed→def. A pair that does not split into exactly two parts, such as "a:b:c" or "a", is
     * skipped, and a repeated key keeps its last value. Each map is filled only while it is empty,
     * so parsing repeats only if nothing valid was parsed before.
     */
    private static void loadTokenMaps() {
        if (revenueEventTokens.isEmpty() && !TextUtils.isEmpty(SdkConfig.lastPlacement)) {
            String[] split = SdkConfig.lastPlacement.split(",");
            for (int i = 0; i < split.length; i++) {
                String[] tokens = split[i].split(":");
                if (tokens != null && tokens.length == 2) {
                    revenueEventTokens.put(tokens[0], tokens[1]);
                }
            }
        }

        if (skuEventTokens.isEmpty() && !TextUtils.isEmpty(SdkConfig.lastError)) {
            String[] split = SdkConfig.lastError.split(",");
            for (int i = 0; i < split.length; i++) {
                String[] tokens = split[i].split(":");
                if (tokens != null && tokens.length == 2) {
                    skuEventTokens.put(tokens[0], tokens[1]);
                }
            }
        }
    }
}

package com.cy.data.analysis.platform;

import android.content.Context;

import com.adjust.sdk.AdjustEvent;
import com.cy.data.DataAgent;
import com.cy.util.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's wrapper over the Adjust attribution SDK, which can't be had here: an
 * event that it would hand to Adjust goes to the SDK's own event log as "adjust" (token, order id,
 * revenue, currency), so that it can be seen.
 */
public class AdjustTracker {

    public static void init(Context context) {
        AppLog.logInfo("adjust init");
    }

    public static void sendEvent(AdjustEvent event) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", event.token);
        params.put("order_id", event.orderId);
        params.put("revenue", String.valueOf(event.revenue));
        params.put("currency", event.currency);
        params.putAll(event.callbackParameters);
        try {
            DataAgent.trackEvent("adjust", params);
        } catch (Exception e) {
            AppLog.logError("adjust event error", e);
        }
    }

    public static void resume() {
        AppLog.logInfo("adjust resume");
    }

    public static void pause() {
        AppLog.logInfo("adjust pause");
    }
}

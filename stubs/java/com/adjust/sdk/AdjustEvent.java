package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Adjust SDK's event (the real SDK can't be had here): it keeps what it is given.
 */
public class AdjustEvent {
    public final String token;
    public String orderId;
    public double revenue;
    public String currency;
    public final Map<String, String> callbackParameters = new HashMap<String, String>();

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}

/*
 * Holds one purchase's order id, sku, token, signature, price and currency, all set once in the
 * constructor and read only through getters; DataAgent.verifyPurchase passes it on to Analytics.
 */
package com.cy.data.params;

/**
 * One in-app purchase to verify; price in micro-units of the currency.
 */
public class PurchaseData {
    private final String orderId;
    private final String sku;
    private final String purchaseToken;
    private final String signature;
    /**
     * A double, so the micro-unit amount is kept as given, with no rounding or conversion here.
     */
    private final double price;
    private final String currency;

    public PurchaseData(String orderId, String sku, String purchaseToken, String signature, double price, String currency) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.price = price;
        this.currency = currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}

/*
 * Receives a purchase verification's result code (0 passed, 1 failed, 2 unknown, 3 other) and its
 * message.
 */
package com.cy.data.analysis;

public interface PurchaseCallBack {
    void onVerificationFinished(int resultCode, String message);
}

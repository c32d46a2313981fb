/*
 * No-argument callback used for init completion and geo-update results.
 */
package com.cy.plugin;

public interface SimpleCallback {
    void onCall();
}

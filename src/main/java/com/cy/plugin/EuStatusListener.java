/*
 * Receives SdkConfig.euStatus from GdprManager each time its geo-update callback runs.
 */
package com.cy.plugin;

public interface EuStatusListener {
    void onStatusChanged(int status);
}

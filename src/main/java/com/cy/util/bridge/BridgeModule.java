package com.cy.util.bridge;

/**
 * A class whose public static methods (page or activity, String arg) JS calls through the bridge.
 */
public interface BridgeModule {

    String getModuleName();
}

package com.cy.util.bridge;

/**
 * A page that JS talks to through the bridge.
 */
public interface JsBridge {

    default String getBridgeName() {
        return null;
    }
}

package com.cy.ads;

/**
 * The native-data side of the SDK's own ads, registered by AdManager while its switch is on.
 */
public class FineData {

    private static FineData sInstance = new FineData();

    public static FineData getInstance() {
        return sInstance;
    }

    private FineData() {
    }
}

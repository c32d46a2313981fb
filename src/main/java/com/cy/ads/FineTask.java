package com.cy.ads;

/**
 * The task side of the SDK's own ads, registered by AdManager while its switch is on.
 */
public class FineTask {

    private static FineTask sInstance = new FineTask();

    public static FineTask getInstance() {
        return sInstance;
    }

    private FineTask() {
    }
}

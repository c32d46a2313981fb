/*
 * Only the two shared instances exist, because the constructor is private, so callers can compare
 * them by identity; toString gives the bare message for logs.
 */
package com.cy.pelbeza;

/**
 * Why a self ad could not be loaded.
 */
public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("network error");
    public static final AdError NO_FILL = new AdError("no fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}

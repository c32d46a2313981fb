package com.adjust.sdk.purchase;

/**
 * Stand-in for the Adjust purchase SDK's verification result (the real SDK can't be had here).
 */
public class ADJPVerificationInfo {
    private final ADJPVerificationState state;
    private final String message;

    public ADJPVerificationInfo(ADJPVerificationState state, String message) {
        this.state = state;
        this.message = message;
    }

    public ADJPVerificationState getVerificationState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}

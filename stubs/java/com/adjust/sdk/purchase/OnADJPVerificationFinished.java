package com.adjust.sdk.purchase;

/**
 * Stand-in for the Adjust purchase SDK's verification callback (the real SDK can't be had here).
 */
public interface OnADJPVerificationFinished {
    void onVerificationFinished(ADJPVerificationInfo info);
}

package com.adjust.sdk.purchase;

/**
 * Stand-in for the Adjust purchase SDK's verification states (the real SDK can't be had here).
 */
public enum ADJPVerificationState {
    ADJPVerificationStatePassed,
    ADJPVerificationStateFailed,
    ADJPVerificationStateUnknown,
    ADJPVerificationStateNotVerified
}

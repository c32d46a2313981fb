package com.adjust.sdk.purchase;

/**
 * Stand-in for the Adjust purchase SDK's log levels (the real SDK can't be had here).
 */
public enum ADJPLogLevel {
    VERBOSE
}

package com.fyber.inneractive.sdk.external;

/** Stand-in for the Fyber/Inneractive SDK's error codes. */
public enum InneractiveErrorCode {
    NO_FILL, SDK_NOT_INITIALIZED
}

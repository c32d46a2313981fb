package com.heyzap.internal;

/** Stand-in for the Heyzap SDK's logger switch; the stand-in logs nothing, so it does nothing. */
public final class Logger {
    public static void setDebugLogging(boolean enabled) {
    }
}

package com.heyzap.internal;

/** Stand-in for the Heyzap SDK's logger switch; it only keeps the value. */
public final class Logger {
    private static boolean debug;

    public static void setDebugLogging(boolean enabled) {
        debug = enabled;
    }
}

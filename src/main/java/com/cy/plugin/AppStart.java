package com.cy.plugin;

import android.app.Application;

/**
 * The host application and the SDK's prefs, set once when the application starts.
 */
public class AppStart {
    public static Application app;
    public static PrefsStore prefs;

    /**
     * Seconds after the launch during which no ad is shown; the config sets it, 0 shows at once.
     */
    public static int adDelaySec = 0;

    public static void init(Application application) {
        app = application;
        prefs = new PrefsStore();
    }

    /**
     * Whether the launch-delay period, in which no ad is shown, still runs.
     */
    public static boolean isAdDelayed() {
        return System.currentTimeMillis() - SdkConfig.launchTime < adDelaySec * 1000L;
    }
}

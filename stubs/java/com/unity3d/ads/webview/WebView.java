package com.unity3d.ads.webview;

/** Stand-in for the Unity Ads SDK's WebView; the debugging switch is only kept, for a test to read. */
public class WebView {
    public static boolean contentsDebuggingEnabled;

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        contentsDebuggingEnabled = enabled;
    }
}

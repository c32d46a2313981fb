package com.unity3d.ads.webview;

/** Stand-in for the Unity Ads SDK's WebView; the debugging switch does nothing here. */
public class WebView {
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }
}

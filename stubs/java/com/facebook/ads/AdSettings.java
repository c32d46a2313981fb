package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's settings; its ads serve anyone, so a test device changes nothing. */
public final class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}

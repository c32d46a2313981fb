package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Facebook Audience Network SDK's settings; test devices are only kept. */
public final class AdSettings {
    static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}

package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK's version constant, read by reflection. */
public final class BuildConfig {
    public static final String VERSION_NAME = "2.3.0";
}

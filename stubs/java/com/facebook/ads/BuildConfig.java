package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's version constant, read by reflection. */
public final class BuildConfig {
    public static final String VERSION_NAME = "4.99.1";
}

package com.cy.ads.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings in static fields; every reader and writer shares the same values.
 */
public final class AdSettings2
{

    public static String channel;
    public static String appKey;
    public static boolean initialized;
    /**
     * One map shared by the whole process; its contents can change, but the reference is fixed.
     */
    public static final Map<String, String> extras = new HashMap<>();
    public static boolean enableVideo = false;
    public static boolean enableInterstitial = false;
    public static boolean enableNative = false;
    public static String rewardedVideoType = "rewardedVideo";
    public static String interstitialType = "intterstitial";
    public static String adPlacement = "";
    public static String adSource = "";
    public static boolean enableBanner = false;
    public static int sampleRate = 1;
    public static boolean enableSplash = false;
    public static int retryCount = 0;
    public static boolean enableLog = false;
    public static int mode = 0;
	public static boolean enableReward=true;
	public static boolean enableCache=true;
}

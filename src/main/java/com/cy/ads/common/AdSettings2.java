/*
 * Static, process-wide ad settings with no methods; code elsewhere reads and sets the fields
 * directly, and the defaults below apply until it does.
 */
package com.cy.ads.common;

import java.util.HashMap;
import java.util.Map;

public final class AdSettings2
{

    public static String admobTestId;
    public static String facebookTestId;
    public static boolean initialized;
    /**
     * The reference is final, so the map object is never replaced, but entries can still be added
     * or removed.
     */
    public static final Map<String, String> extras = new HashMap<>();
    public static boolean transparentNavBar = false;
    public static boolean fullScreenCtrl = false;
    public static boolean noActivity = false;
    public static String unityZoneId = "rewardedVideo";
    public static String unityInterstitialZoneId = "intterstitial";
    public static String mobvistaRewardId = "";
    public static String vungleAppId = "";
    public static boolean enableBanner = false;
    public static int umengAnalyticsType = 1;
    public static boolean facebookAnalytics = false;
    public static int screenDirection = 0;
    public static boolean enableLog = false;
    public static int nativeBackgroundColor = 0;
	public static boolean homeShowInterstitial=true;
	public static boolean versionCheckEnabled=true;
}

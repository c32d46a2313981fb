/*
 * String constants for ad types (TYPE_) and page or placement names (PAGE_). These are compared by
 * value, as when AdStrategy checks TYPE_INTERSTITIAL and TYPE_NATIVE or VideoManager passes
 * TYPE_VIDEO.
 */
package com.cy.ads.common;

public class AdType
{

    /**
     * Same text as the "default" fallback key used in the strategy and rule maps.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_AUTODOWN = "autodown";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_SELFNATIVE = "selfnative";
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_SWITCHIN = "switchin";
    /**
     * Same value as TYPE_GIFT, so the string alone does not tell a page from a type.
     */
    public static final String PAGE_GIFT = "gift";
    public static final String PAGE_PASS = "pass";
    public static final String PAGE_FAIL = "failed";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_APPOUT = "appout";
    public static final String PAGE_OTHER = "other";
    public static final String PAGE_LOADING="loading";
}

/*
 * Location strings passed as showLocationType; TaskAgent defaults dialogs to POP_WINDOW and
 * queries data with SDK_BANNER, SDK_NATIVE and SDK_INTERSTITIAL.
 */
package com.cy.task;

public class TaskShowLocationType {
    public static final String ALL = "all";
    public static final String LIST = "list";
    public static final String POP_WINDOW = "popwindow";
    public static final String NONE = "none";
    public static final String SDK_BANNER = "sdk_banner";
    public static final String SDK_ICON = "sdk_icon";
    public static final String SDK_INTERSTITIAL = "sdk_inter";
    public static final String SDK_EXIST = "sdk_exit";
    public static final String SDK_NATIVE = "sdk_native";
}

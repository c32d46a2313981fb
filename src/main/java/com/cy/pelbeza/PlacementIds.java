/*
 * Names the placement keys passed to ad gating, selection and logging, such as SelfAgent.adCtrl
 * and SelfAdManager. The fields are mutable statics, not constants.
 */
package com.cy.pelbeza;

/**
 * Used to identify the physical location of ad.
 */
public class PlacementIds {

    public static String installPlacement = "install";

    public static String followPlacement = "follow";

    /**
     * SelfAgent.adCtrl uses this as the flow label when it logs that a self ad can't be shown.
     */
    public static String pelbezaPlacement = "pelbeza";

    public static String bannerPlacement = "banner";

    public static String iconPlacement = "icon";

    public static String nativePlacement = "native";

    public static String interstitialPlacement = "interstitial";

    public static String videoPlacement = "video";

    public static String morePlacement = "more";

    public static String offerPlacement = "offer";

    public static String pushPlacement = "push";

    public static String selfNativePlacement = "selfnative";

    public static String interstitialVideoPlacement = "interstitial_video";

    public static String taskPlacement = "task";

    /**
     * taskFollow and taskInstall hold the same strings as followPlacement and installPlacement.
     */
    public static String taskFollow = "follow";

    public static String taskInstall = "install";

    public static String largeImagePlacement = "largeimage";

}

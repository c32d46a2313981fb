/*
 * Holds process-wide mutable settings as static fields, read and written from other classes such
 * as SelfAgent's setters and its startup code.
 */
package com.cy.pelbeza;

/**
 * 全局配置。
 */
public class AdConfig2 {

    public static String templateDir;
    public static String cacheDir;
    public static boolean hasSelfData = false;
    public static boolean pushEnabled = true;
    public static boolean fromNotification = false;

    public static String coinUnit = "coins";
    public static boolean offerShowsCoins = true;
    public static float coinCurrency = 1.0f;

}

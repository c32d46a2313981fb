/*
 * String values passed as enterType to TaskAgent's showTaskByDialog and showTaskList, naming where
 * a task display was entered from.
 */
package com.cy.task;

public class TaskEnterType {
    public static final String OFFER = "offer";
    public static final String OFFER_ON_GAME_OVER = "offer_on_gameover";
    public static final String OFFER_ON_GAME_START = "offer_on_gamestart";
    public static final String OFFER_ON_MORE = "offer_on_more";
    public static final String OFFER_ON_SHOP = "offer_on_shop";
    public static final String ONE_TASK = "oneTask";
    public static final String SDK_BANNER = "sdk_banner";
    /**
     * Spelled differently from TaskShowLocationType.SDK_ICON's "sdk_icon", so compare by constant.
     */
    public static final String SDK_ICON = "skd_icon";
    /**
     * Not the same string as the location "sdk_inter" used by TaskAgent.hasInterstitialTaskData.
     */
    public static final String SDK_INTERSTITIAL = "sdk_interstitial";
    public static final String SDK_NATIVE = "sdk_native";
    public static final String UN_KNOW = "un_know";
    public static final String GAME_START = "gamestart";
    public static final String SHOP = "shop";
    public static final String MORE = "more";
    public static final String GAME_OVER = "gameover";
}

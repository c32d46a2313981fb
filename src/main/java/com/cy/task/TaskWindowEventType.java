/*
 * Event name strings for TaskAgent.statisticalWindowEvent, which hands them to TaskReporter's
 * window-event report exactly as spelled.
 */
package com.cy.task;

public class TaskWindowEventType {
    public static final String UN_KONW = "unKnow";
    public static final String PRE_SHOW_WINDOW = "Pre_ShowWindow";
    public static final String PRE_SHOW_WINDOW_NO_TASK = "Pre_ShowWindow_NoTask";
    public static final String PRE_CLICK_OFFER = "Pre_ClickOffer";
    public static final String PRE_CLICK_VIDEO = "Pre_ClickVideo";
    public static final String PRE_CLICK_CLOSE = "Pre_ClickClose";
}

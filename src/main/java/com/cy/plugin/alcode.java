package com.cy.plugin;

/**
 * The gate in front of every network ad: closed while the launch-delay period runs, as the
 * matching gate in front of the self ads (AppStart.isAdDelayed).
 */
public class alcode {

    public static boolean isActivated() {
        return AppStart.isAdDelayed();
    }
}

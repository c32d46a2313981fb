/*
 * Bridge calls of the "more" JS module, each handed the MorePage: page data out as text, an item
 * tap by list index, and close.
 */
package com.cy.pelbeza.module;

import com.cy.pelbeza.interstitial.MorePage;
import com.cy.util.bridge.BridgeModule;

/**
 * JS module "more" of the MoreBridge (morewall.htm).
 */
public class MoreModule implements BridgeModule {

    public static String getPageData(MorePage page, String arg) {
        return page.buildPageData().toString();
    }

    /**
     * The index arrives as decimal text; text that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public static void itemClick(MorePage page, String index) {
        page.onItemClick(Integer.parseInt(index));
    }

    public static void close(MorePage page, String arg) {
        page.finishPage();
    }

    @Override
    public String getModuleName() {
        return "more";
    }
}

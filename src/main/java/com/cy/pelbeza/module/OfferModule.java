/*
 * Bridge calls of the wall's "offer" JS module, each handed the OfferWallPage: wall data and the
 * current task's detail data as text, taps and detail opening by list index, back and close.
 * Unlike DetailModule, back reloads the wall and keeps the page, while close finishes it.
 */
package com.cy.pelbeza.module;

import com.cy.pelbeza.interstitial.OfferWallPage;
import com.cy.util.bridge.BridgeModule;

/**
 * JS module "offer" of the OfferBridge on the offer wall (offerwall.htm, and taskdetail.htm
 * opened from it: the detail calls are DetailModule's).
 */
public class OfferModule implements BridgeModule {

    public static String getPageData(OfferWallPage page, String arg) {
        return page.buildPageData().toString();
    }

    /**
     * Both index calls parse decimal text, so "3" picks entry 3; text that is not a number throws
     * NumberFormatException.
     */
    public static void offerClick(OfferWallPage page, String index) {
        page.onOfferClick(Integer.parseInt(index));
    }

    public static void openDetail(OfferWallPage page, String index) {
        page.openTaskDetail(Integer.parseInt(index));
    }

    public static String getDetailData(OfferWallPage page, String arg) {
        return page.buildTaskDetailData().toString();
    }

    /**
     * Acts on the offer that openDetail last opened, not on an index.
     */
    public static void detailClick(OfferWallPage page, String arg) {
        page.clickCurrentOffer();
    }

    public static void back(OfferWallPage page, String arg) {
        page.reloadOfferWall();
    }

    public static void close(OfferWallPage page, String arg) {
        page.finishPage();
    }

    @Override
    public String getModuleName() {
        return "offer";
    }
}

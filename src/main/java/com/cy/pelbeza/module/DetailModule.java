package com.cy.pelbeza.module;

import com.cy.pelbeza.interstitial.TaskDetailPage;
import com.cy.util.bridge.BridgeModule;

/**
 * JS module "offer" of the OfferBridge on a task detail shown alone (taskdetail.htm); its calls
 * are named as OfferModule's detail calls.
 */
public class DetailModule implements BridgeModule {

    public static String getDetailData(TaskDetailPage page, String arg) {
        return page.buildPageData().toString();
    }

    public static void detailClick(TaskDetailPage page, String arg) {
        page.trackClick();
    }

    public static void back(TaskDetailPage page, String arg) {
        page.finishPage();
    }

    @Override
    public String getModuleName() {
        return "offer";
    }
}

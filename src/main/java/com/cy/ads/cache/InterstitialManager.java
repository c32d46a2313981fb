/*
 * Chooses and shows interstitial ads for pages, either in one call or in a two-call position
 * protocol driven by AdStrategy2's positionConfig. A show first passes the AdsAgent block check
 * and the level and gap rules from BaseManager. An AdSimpleData is then picked from AdStrategy2,
 * or built for the self-promoted ad, and the matching AdInterstitialBase is looked up by name in
 * AdManager.interstitialAds. The chosen data and ad stay in fields between calls, and release
 * clears the ad so that pending posted shows are dropped.
 */
package com.cy.ads.cache;

import com.cy.util.AdMatcher;
import com.cy.util.AppLog;
import com.cy.plugin.GdprManager;
import com.cy.ads.AdsAgent;
import com.cy.ads.AdManager;
import com.cy.ads.ad.AdInterstitialBase;
import com.cy.ads.ad.fineadboost.FinePelbeZaInterstitial;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;
import com.cy.ads.model.AdSimpleData;

//ad manager
public final class InterstitialManager extends BaseManager {

    /**********************************************
     *          Member Variable
     **********************************************/
    //ad name, type
    private AdSimpleData adInfo;
    /**
     * Set when the position-1 call has already shown or skipped the ad, so that the position-2
     * call does nothing; showByType also sets it when it skips.
     */
    private boolean shown;
    AdInterstitialBase ad = null;
    public static boolean ready;
    /**
     * Read by hasGapControl, which seeds it with the launch time while it is 0.
     */
    public static long lastShowTime = 0;

    private static InterstitialManager instance = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return instance;
    }

    /**
     * Interstitial main call method
     *
     * @param page     page name
     * @param showType 0, 1 or 2; 2 prefers the self-promoted ad when it is open for the page
     */
    public void showByType(final String page, int showType) {
        // The gap rule runs only when the level rule says skip, so a show the level rule allows
        // leaves the gap state untouched. The page switchin bypasses both rules.
        if (!"switchin".equals(page) && this.hasLevelControl("interstitial", page) && this.hasGapControl("interstitial", page)) {
            shown = true;
        } else if (!AdsAgent.isAdBlocked("interstitial", page)) {
            // For any showType other than 0, 1 or 2, adInfo keeps the value from an earlier call.
            if (showType == 0) {
                adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, true);
            } else if (showType == 1) {
                adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, false);
            } else if (showType == 2) {
                if (AdConfig2.getInstance().isSelfAdOpen("interstitial", page)) {
                    adInfo = new AdSimpleData();
                    adInfo.type = "interstitial";
                    adInfo.name = "fineadboost";
                    adInfo.page = page;
                } else {
                    adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, false);
                }
            }
            if (adInfo != null) {
                ad = AdManager.interstitialAds.get(adInfo.name);
                if (ad != null) {
                    // The stored data takes the ad object's own name in place of the lookup key.
                    adInfo.name = ad.getName();
                    AppLog.logDetail(this.getClass().getSimpleName(), "showInterstitial", adInfo.name, adInfo.type, null, "==>will show!");
                    try {
                        // The self-promoted interstitial is shown on the calling thread; the
                        // others are posted to the main handler.
                        if (ad instanceof FinePelbeZaInterstitial) {
                            ad.show(page);
                        } else {
                            // The Runnable shows picked but checks the field, so a later call that
                            // replaces ad with another ad still lets this show run.
                            final AdInterstitialBase picked = ad;
                            GdprManager.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // release() clears ad, which drops a show still pending here.
                                        if (ad != null) {
                                            picked.show(page);
                                        }
                                    } catch (Exception e) {
                                        AppLog.logError("showInterstitial e", e);
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        AppLog.logError("showInterstitial e", e);
                    }
                }
            }
        }
    }


    /**
     * Interstitial main call method
     *
     * @param page              page name
     * @param interstitialIndex start position, 1 selects the ad, 2 shows the selected ad
     * @param showType          0, 1 or 2; 2 prefers the self-promoted ad when it is open for the page
     */
    public void showWithDelay(boolean isGap, int interstitialIndex, final String page, int showType) {
        // Same as showAtPosition with no fallback delay, so a position-2 delay of -1 becomes 0 ms.
        showAtPosition(isGap, interstitialIndex, 0, page, showType);
    }

    /**
     * Interstitial main call method
     *
     * @param page              page name
     * @param interstitialIndex start position, 1 selects the ad, 2 shows the selected ad
     * @param delayMill         delay in milliseconds used when no delay is configured
     * @param showType          0, 1 or 2; 2 prefers the self-promoted ad when it is open for the page
     */
    public void showAtPosition(boolean isGap, int interstitialIndex, int delayMill, final String page, int showType) {

        // Stays 0 except on the position-2 path, so every other path posts the show with no delay.
        int delayTime = 0;

        AppLog.logDetail(this.getClass().getSimpleName(), "showInterstitial", null, "interstitial", page, "intersitital isgap=" + isGap + ",startpos=" + interstitialIndex + ",page=" + page + ",type=" + showType);
        if (AdsAgent.isAdBlocked("interstitial", page)) {
            return;
        }
        // Without positionConfig no rule runs and no ad is picked; the adInfo and ad left by an
        // earlier call are shown at once.
        if (AdStrategy2.getInstance().positionConfig != null) {
            if (interstitialIndex == 1) {
                // With isGap the call is skipped only when both rules say so; without it, the
                // level rule alone decides.
                if (isGap) {
                    if (this.hasLevelControl("interstitial", page) && this.hasGapControl("interstitial", page)) {
                        shown = true;
                        return;
                    }
                } else if (this.hasLevelControl("interstitial", page)) {
                    shown = true;
                    return;
                }

                if (showType == 0) {
                    adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, true);
                } else if (showType == 1) {
                    adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, false);
                } else if (showType == 2) {
                    if (AdConfig2.getInstance().isSelfAdOpen("interstitial", page)) {
                        adInfo = new AdSimpleData();
                        adInfo.type = "interstitial";
                        adInfo.name = "fineadboost";
                        adInfo.page = page;
                    } else {
                        adInfo = AdStrategy2.getInstance().getAdData("interstitial", page, false);
                    }
                }

                if (adInfo != null) {
                    ad = AdManager.interstitialAds.get(adInfo.name);
                    if (ad != null) {
                        adInfo.name = ad.getName();
                    }
                    // A veto leaves shown false so that the position-2 call shows the ad later.
                    // When the position is allowed, shown is set and execution falls through to
                    // show the ad now with no delay.
                    if (!AdStrategy2.getInstance().positionConfig.shouldShow(adInfo.name)) {
                        shown = false;
                        return;
                    } else {
                        shown = true;
                    }
                }
            } else if (interstitialIndex == 2) {
                // Example: if position 1 showed or skipped the ad, shown is true and this call
                // only clears it. If position 1 was vetoed, shown is false and the ad is shown
                // after the configured delay, or after delayMill when getDelay returns -1.
                if (adInfo != null) {
                    if (shown) {
                        shown = false;
                        return;
                    } else {
                        shown = false;
                    }
                    delayTime = AdStrategy2.getInstance().positionConfig.getDelay(adInfo.name);
                    if (delayTime == -1) {
                        delayTime = delayMill;
                    }
                }
            }
        }
        AppLog.logDetail(this.getClass().getSimpleName(), "showInterstitial", null, "interstitial", page, "interstitial page=" + page + ",delayMill=" + delayMill + ",delayTime=" + delayTime + ",startpos=" + interstitialIndex + ",type=" + showType);

        // An ad that has not finished loading is not shown by this call, and the call does not
        // retry it.
        if (adInfo != null && ad != null) {
            if (ad.isLoaded()) {
                AppLog.logDetail(this.getClass().getSimpleName(), "showInterstitial", adInfo.name, adInfo.type, page, "==>will show!");
                final AdInterstitialBase picked = ad;
                GdprManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // release() clears ad, which drops a show still pending here.
                            if (ad != null) {
                                picked.show(page);
                            }
                        } catch (Exception e) {
                            AppLog.logError("showInterstitial e", e);
                        }
                    }
                }, delayTime);
            }
        }
    }

    /**
     * Unlike showByType, no page bypasses the level and gap rules here.
     */
    public void showGift(final String page) {
        // Suppressed when the ad is blocked, or when both the level and gap rules apply.
        if (AdsAgent.isAdBlocked("interstitial", page)
                || (this.hasLevelControl("interstitial", page)
                && this.hasGapControl("interstitial", page))) {
            return;
        }
        
        // Uses getAdData with true, the same choice as showType 0; the ad field is replaced even
        // on the gift-control branch.
        AdSimpleData ad0 = AdStrategy2.getInstance().getAdData("interstitial", page, true);
        if (ad0 != null) {
            ad = AdManager.interstitialAds.get(ad0.name);
            // When gifts are not allowed, the self-promoted ad passes the gift to finePelbeZa
            // instead of being shown.
            if (ad != null && ad instanceof FinePelbeZaInterstitial && !AdMatcher.isGiftAllowed()) {
                AppLog.logDetail(this.getClass().getSimpleName(), "showInterstitialGift", ad0.name, ad0.type, page, "interstitial gift ctrl");
                if (AdManager.finePelbeZa != null) {
                    AdManager.finePelbeZa.handleGiftControl("interstitial");
                }
            } else if (ad != null) {
                ad0.name = ad.getName();
                // The show callback fires before the posted show runs, including when release
                // later drops that show.
                AdsAgent.adCallbacks.onAdShow(ad0);
                final AdInterstitialBase picked = ad;
                try {
                    GdprManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // release() clears ad, which drops a show still pending here.
                                if (ad != null) {
                                    picked.show(page);
                                }
                            } catch (Exception e) {
                                AppLog.logError("showInterstitial e", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    /**
     * Whether an interstitial is available for the page
     */
    public boolean hasAd(String page) {
        try {
            // Returns false when the ad is blocked for the page or the check throws.
            if (!AdsAgent.isAdBlocked("interstitial", page)) {
                return AdManager.hasInterstitial(page);
            }
        } catch (Exception e) {
            AppLog.logError("hasInterstitial e", e);
        }
        return false;
    }

    //==========================Release Interstitial==================================//
    public void release() {
        try {
            if (this.ad != null) {
                // If destroy throws, the exception is logged and ad keeps its reference.
                this.ad.destroy(GdprManager.currentActivity);
                this.ad = null;
            }
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }
}

/*
 * Shows video ads and reports whether one is available. showVideo returns early when level control
 * or blocking applies, asks AdStrategy2 for the ad data of the placement, and looks up the
 * presenter by name in AdManager.videoAds. It then posts that presenter's show call to the main
 * handler. hasVideo only asks AdManager, unless video ads are blocked.
 */
package com.cy.ads.cache;

import com.cy.ads.AdManager;
import com.cy.ads.AdsAgent;
import com.cy.ads.ad.BaseVideoAd;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.common.AdType;
import com.cy.ads.model.AdSimpleData;
import com.cy.plugin.GdprManager;
import com.cy.util.AppLog;

public final class VideoManager extends BaseManager
{

    /**
     * Overwritten by each showVideo call that gets ad data, so it holds the presenter picked most
     * recently.
     */
    private BaseVideoAd adPresenter;
    /**
     * Eager singleton, built when the class loads, so getInstance never returns a new object.
     */
    private static VideoManager INSTANCE = new VideoManager();

    public static VideoManager getInstance()
    {
        return INSTANCE;
    }

    public void showVideo(final String placement)
    {
        // Either check alone is enough to drop the request silently, before any ad data is
        // fetched.
        if(hasLevelControl(AdType.TYPE_VIDEO, placement) || AdsAgent.isAdBlocked(AdType.TYPE_VIDEO, placement))
            return;
        AdSimpleData adSimpleData = AdStrategy2.getInstance().getAdData(AdType.TYPE_VIDEO, placement, true);
        if(adSimpleData == null)
        {
            AppLog.logInfo("showVideo adData is null");
            return;
        }
        adPresenter = AdManager.videoAds.get(adSimpleData.name);
        // Replaces the strategy's name with the presenter's own name, so the log below reports the
        // presenter actually used.
        adSimpleData.name = adPresenter.getAdName();
        try
        {
            AppLog.logDetail("VideoManager", "showVideo", adSimpleData.name, adSimpleData.type, null, "==>will show!");
            // The ad is shown on the main thread.
            final BaseVideoAd picked = adPresenter;
            GdprManager.mainHandler.post(new Runnable() {

                @Override
                public void run()
                {
                    // show runs later on the main thread, outside the outer try, so its exceptions
                    // need this catch of their own.
                    try
                    {
                        // The presenter this call picked, even if a later call replaced the field.
                        picked.show(placement);
                    }
                    catch(Exception e)
                    {
                        AppLog.logError("showVideo e", e);
                    }
                }
            });
        }
        catch(Exception e1)
        {
            AppLog.logError("showVideo e", e1);
        }
    }

    /**
     * Returns false when isAdBlocked is true or when anything throws.
     */
    public boolean hasVideo(String placement)
    {
        boolean isValid = false;
        try
        {
            // Blocking is checked for the video type with a null placement, not with the placement
            // passed in.
            if(!AdsAgent.isAdBlocked(AdType.TYPE_VIDEO, null))
            {
                isValid = AdManager.hasVideo(placement);
            }
        }
        catch(Exception e)
        {
            AppLog.logError("hasVideo e", e);
        }
        return isValid;
    }

}

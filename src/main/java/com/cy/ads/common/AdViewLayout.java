/*
 * Sizes a banner ad view and its icon and text from the banner style and AdSize, scaling dp values
 * by AdSize.density.
 */
package com.cy.ads.common;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdViewLayout
{

    public RelativeLayout.LayoutParams layoutParams;
    public ViewGroup.LayoutParams iconParams;
    public TextView titleView;
    public TextView descView;

    public static void applyLayout(AdViewLayout al)
    {
        // Style 0 gives a fixed 320x50 dp box whatever the ad size; other styles are full width
        // with a height that depends on AdSize.adSize.
        if(com.cy.ads.model.AdConfig2.getInstance().bannerStyle == 0)
        {
            // The caller must have set iconParams, titleView and descView already. Only
            // layoutParams is replaced; iconParams is changed in place. At density 2 this gives
            // 640x100 px and an 84 px icon.
            al.layoutParams = new RelativeLayout.LayoutParams((int)(320F * AdSize.density), (int)(50F * AdSize.density));
            al.iconParams.height = (int)(42F * AdSize.density);
            al.iconParams.width = (int)(42F * AdSize.density);
            al.titleView.setTextSize(12F);
            al.descView.setTextSize(10F);
        } else
        if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728)
        {
            // A width of -1 is MATCH_PARENT, so the banner fills the parent's width.
            al.layoutParams = new RelativeLayout.LayoutParams(-1, (int)(90F * AdSize.density));
            al.iconParams.height = (int)(82F * AdSize.density);
            al.iconParams.width = (int)(82F * AdSize.density);
            al.titleView.setTextSize(16F);
            al.descView.setTextSize(14F);
        } else
        if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_468)
        {
            al.layoutParams = new RelativeLayout.LayoutParams(-1, (int)(60F * AdSize.density));
            al.iconParams.height = (int)(52F * AdSize.density);
            al.iconParams.width = (int)(52F * AdSize.density);
            al.titleView.setTextSize(14F);
            al.descView.setTextSize(12F);
        } else
        {
            // Any other ad size uses the 50 dp height, with the same icon and text sizes as style
            // 0.
            al.layoutParams = new RelativeLayout.LayoutParams(-1, (int)(50F * AdSize.density));
            al.iconParams.height = (int)(42F * AdSize.density);
            al.iconParams.width = (int)(42F * AdSize.density);
            al.titleView.setTextSize(12F);
            al.descView.setTextSize(10F);
        }
    }
}

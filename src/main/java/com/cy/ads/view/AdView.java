package com.cy.ads.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds one network banner view, centred.
 */
public class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }

    /** Puts the banner in place of the one held before. */
    public void setBanner(View banner) {
        removeAllViews();
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                banner.getLayoutParams() != null ? banner.getLayoutParams().width : LayoutParams.MATCH_PARENT,
                banner.getLayoutParams() != null ? banner.getLayoutParams().height : LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(banner, params);
    }

    /** Takes the given size in px, the banner staying centred in it. */
    public void reSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}

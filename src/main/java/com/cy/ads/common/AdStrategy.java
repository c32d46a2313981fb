/*
 * Reads per-placement strategy maps to choose a display mode, a weighted index from 1 to 3, and a
 * show-or-skip decision. Each lookup tries the placement key first, then the "default" key. A
 * missing map, an empty value or a malformed value gives a fixed fallback instead of a random
 * pick.
 */
package com.cy.ads.common;

import android.text.TextUtils;

import java.util.Map;
import java.util.Random;

public class AdStrategy
{

    /**
     * Values are "show|skip" weights used by shouldShow.
     */
    public Map<String, String> rateMap;
    /**
     * Values are three weights, "a|b|c", used by pickWeightedIndex.
     */
    public Map<String, String> weightMap;
    /**
     * Values are mode numbers; only 0 to 5 are accepted.
     */
    public Map<String, String> styleMap;

    public int getDisplayMode(String placement, String type)
    {
        // Any type other than interstitial or native gets mode 4 without a styleMap lookup.
        return AdType.TYPE_INTERSTITIAL.equals(type) ? getInterstitialMode(placement) : AdType.TYPE_NATIVE.equals(type) ? getNativeMode(placement) : 4;
    }

    private int getInterstitialMode(String placement)
    {
        int mode = 4;
        if(styleMap != null)
        {
            String value = null;
            if(styleMap.containsKey(placement))
                value = styleMap.get(placement);
            else
                value = styleMap.get("default");
            // A missing or empty value keeps the default mode.
            if(!TextUtils.isEmpty(value))
            {
                mode = Integer.parseInt(value);
                // An out-of-range value such as "7" falls back to 4, the interstitial default.
                if(mode < 0 || mode > 5)
                    mode = 4;
            }
        }
        return mode;
    }

    private int getNativeMode(String placement)
    {
        int mode = 0;
        if(styleMap != null)
        {
            String value = null;
            if(styleMap.containsKey(placement))
                value = styleMap.get(placement);
            else
                value = styleMap.get("default");
            if(!TextUtils.isEmpty(value))
            {
                mode = Integer.parseInt(value);
                // Native modes fall back to 0 rather than 4.
                if(mode < 0 || mode > 5)
                    mode = 0;
            }
        }
        return mode;
    }

    // Picks 1, 2 or 3 at random, weighted by the "a|b|c" entry for the placement.
    public int pickWeightedIndex(String placement)
    {
        int index = 1;
        String value;
        if(weightMap == null)
            return index;
        if(weightMap.containsKey(placement))
            value = weightMap.get(placement);
        else
            value = weightMap.get("default");
        if(TextUtils.isEmpty(value))
            return index;
        String weights[] = value.split("\\|");
        if(weights == null || weights.length != 3)
            return index;
        int total = 0;
        for(String weight : weights)
        {
            total += Integer.parseInt(weight);
        }

        // A zero or negative total would make nextInt throw, so index 1 is returned instead.
        if(total <= 0)
            return index;
        int nextInt = (new Random()).nextInt(total);
        int sum = 0;
        for(int i = 0; i < weights.length; i++)
        {
            int weightInt = Integer.parseInt(weights[i]);
            // Weights that are zero or negative never add to sum, so they are never picked. For
            // "2|0|3" the total is 5: nextInt 0 or 1 gives 1, and 2 to 4 gives 3.
            if(weightInt > 0)
            {
                sum += weightInt;
                if(nextInt < sum)
                    return i + 1;
            }
        }

        return index;
    }

    // Decides at random by the "show|skip" ratio for the placement.
    public boolean shouldShow(String placement)
    {
        boolean isShow = false;
        String value;
        if(rateMap == null)
            return isShow;
        if(rateMap.containsKey(placement))
            value = rateMap.get(placement);
        else
            value = rateMap.get("default");
        if(TextUtils.isEmpty(value))
        {
            return isShow;
        } else
        {
            String weights[] = value.split("\\|");
            if(weights == null || weights.length != 2)
                return isShow;
            int isInt = Integer.parseInt(weights[0]);
            int noInt = Integer.parseInt(weights[1]);
            int total = isInt + noInt;
            // A total that is zero or below means no show, and nextInt is not called.
            if(total <= 0)
                return isShow;
            int nextInt = (new Random()).nextInt(total);
            // For "1|3": total 4, and only nextInt 0 shows, so one call in four shows.
            return isInt > nextInt;
        }
    }
}

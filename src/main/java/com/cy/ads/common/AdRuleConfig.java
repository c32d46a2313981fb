/*
 * Holds per-placement rules for showing an ad and for its delay. Each lookup tries the placement
 * key first, then the "default" key. shouldShow first uses up remainingSkips, then decides at
 * random by a "show|skip" ratio. getDelay reads a "min-max" range from countMap and applies the
 * delay type from getDelayType.
 */
package com.cy.ads.common;

import com.cy.util.InfoUtils;

import java.util.Map;
import java.util.Random;

public class AdRuleConfig
{

    /**
     * Count of shouldShow calls still answered by defaultShow; each such call lowers it by one.
     */
    public int remainingSkips;
    /**
     * Values are "show|skip" weights, as in "3|1".
     */
    public Map<String, String> rateMap;
    /**
     * Values are "min-max" delay ranges, as in "500-2000".
     */
    public Map<String, String> countMap;
    public Map<String, String> rangeMap;
    public boolean defaultShow;

    public boolean shouldShow(String placement)
    {
        boolean show = true;
        // With remainingSkips 2, the first two calls return defaultShow and the third uses the
        // rates.
        if(remainingSkips > 0)
        {
            remainingSkips--;
            return defaultShow;
        }
        if(rateMap == null)
            return (new Random()).nextInt(100) < 50;
        String str = null;
        if(rateMap.containsKey(placement))
            str = rateMap.get(placement);
        else
            str = rateMap.get("default");
        String groups[] = str.split("\\|");
        if(groups == null || groups.length != 2)
            return defaultShow;
        int isInt = Integer.parseInt(groups[0]);
        int noInt = Integer.parseInt(groups[1]);
        int total = isInt + noInt;
        // For "3|1": total 4, nextInt gives 0..3, and 0, 1 and 2 mean show, so three calls in four
        // show.
        int nextInt = (new Random()).nextInt(total);
        show = nextInt < isInt;
        return show;
    }

    /**
     * Returns 0 when rangeMap is null; otherwise the type is read from rangeMap and must parse as
     * an int.
     */
    public int getDelayType(String placement)
    {
        if(rangeMap == null)
            return 0;
        String type = null;
        if(rangeMap.containsKey(placement))
            type = rangeMap.get(placement);
        else
            type = rangeMap.get("default");
        return Integer.parseInt(type);
    }

    // The "min-max" entry is used according to the delay type: 0 none, 1 random, 2 max, 3 -1.
    public int getDelay(String placement)
    {
        int delay = 0;
        if(countMap == null)
            return (new Random()).nextInt(2000) % 1501 + 500;
        int type = getDelayType(placement);
        String groups[] = null;
        String value = null;
        if(countMap.containsKey(placement))
            value = countMap.get(placement);
        else
            value = countMap.get("default");
        groups = value.split("-");
        if(groups == null || groups.length != 2)
            return delay;
        int min = Integer.parseInt(groups[0]);
        int max = Integer.parseInt(groups[1]);
        switch(type)
        {
        case 0:
            delay = 0;
            break;

        case 1:
            // The random value is reduced modulo the range width and shifted by min; for
            // "500-2000" the width is 1501, so a non-negative value lands in 500..2000.
            delay = InfoUtils.nextInt(max) % (max - min + 1) + min;
            break;

        case 2:
            delay = max;
            break;

        case 3:
            delay = -1;
            // A type other than 0 to 3 leaves delay at 0.
            break;
        }
        return delay;
    }
}

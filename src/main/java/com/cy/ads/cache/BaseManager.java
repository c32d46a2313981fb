/*
 * Holds the two skip rules shared by the ad managers. The level rule lets one call in every
 * ad_level calls through, and the gap rule blocks shows until the configured interstitial gap has
 * passed. Level counts live in AdStrategy2 when the params carry ad_condition_index, and otherwise
 * in the per-page levelCounts map. A gap check that lets a show through resets both.
 */
package com.cy.ads.cache;

import com.cy.plugin.SdkConfig;
import com.cy.util.AppLog;
import com.cy.ads.common.AdStrategy2;
import com.cy.ads.model.AdConfig2;

import java.util.HashMap;
import java.util.Map;

//Ad manager
public class BaseManager {
    //time interval between two ad show
    protected int gapMillis = -1;
    private Map<String, Integer> levelCounts = new HashMap<>();

    //Whether this show is skipped by the ad_level / ad_index rule
    public boolean hasLevelControl(String type, String page) {
        boolean flag = false;
        // Interstitials on the home page are never skipped by this rule and are not counted.
        if (!"interstitial".equals(type) || !"home".equals(page)) {
            int adShowTimes, adConditionIndex;

            Map<String, Integer> map = AdStrategy2.getInstance().getAdShowParams(type, page);
            if (map.containsKey("ad_condition_index")) {
                adConditionIndex = map.get("ad_condition_index");
                adShowTimes = map.get("ad_show_times");
            } else {
                adConditionIndex = 0;
                if (levelCounts.containsKey(page)) {
                    adShowTimes = levelCounts.get(page);
                } else {
                    adShowTimes = 1;
                }
            }

            //Get ad_level, ad_index value
            int adLevel = map.get("ad_level");
            int adIndex = map.get("ad_index");


            //check ad_level and  ad_index
            if (adIndex > adLevel || adIndex < 1) {
                adIndex = adLevel;
            }


            int currentLevelIndex = adShowTimes % adLevel;
            AppLog.logDetail("BaseManager", "hasLevelsCtrl", null, type, page, " ad_level = " + adLevel + ", ad_index = " + adIndex + ", current showIndex = " + (currentLevelIndex == 0 ? adLevel : currentLevelIndex));

            // Example with ad_level 3 and ad_index 2: calls 1 to 5 give 2, 3, 4, 5 and 6 mod 3, so
            // only calls 2 and 5 go through. The count advances on every call either way, and an
            // ad_level of 1 or less never skips.
            if (adLevel > 1 && (adShowTimes + adLevel - adIndex) % adLevel != 0) {
                flag = true;
                if (map.containsKey("ad_condition_index")) {
                    AdStrategy2.getInstance().recordShowCount(type, page, adConditionIndex, adShowTimes + 1);
                } else {
                    levelCounts.put(page, adShowTimes + 1);
                }
            } else {
                if (map.containsKey("ad_condition_index")) {
                    AdStrategy2.getInstance().recordShowCount(type, page, adConditionIndex, adShowTimes + 1);
                } else {
                    levelCounts.put(page, adShowTimes + 1);
                }
            }
        }

        return flag;
    }

    //Whether the ad interval time is less than configured value
    public boolean hasGapControl(String type, String page) {
        boolean flag = true;

        // The gap always comes from the interstitial setting, in seconds, whatever the type; the
        // last show time is shared through InterstitialManager.
        gapMillis = AdConfig2.getInstance().getAdGap("interstitial") * 1000;

        if (InterstitialManager.lastShowTime == 0) {
            InterstitialManager.lastShowTime = SdkConfig.launchTime;
        }

        long currentGapTime = System.currentTimeMillis() - InterstitialManager.lastShowTime;

        AppLog.logDetail("BaseManager", "hasGapCtrl", null, type, page, " gap = " + (gapMillis / 1000) + ", current Intervals =  " + (currentGapTime / 1000L));

        // Example: a 30 s gap with 12000 ms since the last show returns true. An elapsed time of
        // zero or less counts as the gap having passed.
        if (currentGapTime > 0 && currentGapTime < gapMillis) {
            flag = true;
        } else {
            flag = false;
            AdStrategy2.getInstance().recordShowCount(type, page, -1, 1);
            levelCounts = new HashMap<>();
        }

        return flag;
    }
}
